/*
 * Loads the PD4 form definition from the application home, fills it with values drawn from the job
 * record's attributes, and shows it in a dialog whose Print and Cancel buttons are wired to the
 * inner listeners. When Print is pressed, checkFields walks the dialog's controls in order. It
 * validates text and selector inputs, expands set-field templates, and fills three maps keyed by
 * field id. checkBikAccount then checks the BIK and account pair against the bank record map. The
 * results overwrite the job record's attributes before the view prints, and on any failure the
 * dialog stays open with Print enabled again. The dialog is built on the first process call that
 * gets past form loading and is reused after that.
 */
package ru.torteza.rma;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

import rmai18n.LocBundle;

import ru.torteza.input.model.InputElement;
import ru.torteza.input.model.field.Field;
import ru.torteza.input.model.field.IdentityField;
import ru.torteza.input.model.field.selector.SelectorField;
import ru.torteza.input.model.field.selector.SelectorItem;
import ru.torteza.input.model.field.text.TextField;
import ru.torteza.input.model.form.Form;
import ru.torteza.rma.model.add.BankRecord;
import ru.torteza.rma.model.add.PD4Fields;
import ru.torteza.rma.persistence.RmaAttribute;
import ru.torteza.rma.providers.universal.form.SetField;
import ru.torteza.rma.providers.universal.general.ControlData;
import ru.torteza.rma.providers.universal.general.PD4Dialog;
import ru.torteza.rma.utils.BikAccountVerifier;
import ru.torteza.rma.utils.GuiUtils;
import ru.torteza.rma.utils.IM7FormUtils;
import ru.torteza.rma.utils.PathUtils;

public class PrintCopyPayment {

	/**
	 * Created lazily in process and kept, so the listeners and bank records are attached to it
	 * only once.
	 */
	private PD4Dialog pd4Dialog;
	private RmaAppContext context;
	private Logger log = Logger.getLogger("app");	
	/**
	 * Keyed by BIK, as checkBikAccount looks records up by the entered BIK value; handed to the
	 * dialog as well.
	 */
	private Map<String, BankRecord> bankRecords;
	/**
	 * Its record's attributes are both the source of the prefilled values and the target of the
	 * validated ones.
	 */
	private RmaPaymentJob job;
	
	public PrintCopyPayment(RmaAppContext context, Map<String, BankRecord> bankRecords, RmaPaymentJob job) {
		// log4j returns one shared logger per name, so turning off additivity stops events of the
		// whole "app" logger from also reaching ancestor appenders.
		log.setAdditivity(false);
		this.context = context;
		this.bankRecords = bankRecords;
		this.job = job;
	}

	@SuppressWarnings("unchecked")
	public void process(){
		Form pd4Form = IM7FormUtils.tryToLoadForm(
				new File(PathUtils.getAppHome() + File.separator + "resources" + File.separator + "addforms" + File.separator + "pd4.xml")
				, log);
		// A missing or unparsable file, or a form with no fields, only logs a message; no dialog
		// is shown.
		if (pd4Form == null || IM7FormUtils.getFieldsFromForm(pd4Form) == null || IM7FormUtils.getFieldsFromForm(pd4Form).isEmpty()) {
			log.info(LocBundle.getMessageEx("rma.payment.nopd4found"));
			return;
		}		
		// Field ids become the lookup keys that getPD4Values receives alongside the attribute map.
		Map<String, IdentityField> pd4Fields = new HashMap<String, IdentityField>();	
		for (IdentityField ff : IM7FormUtils.getFieldsFromForm(pd4Form)) {
			pd4Fields.put(ff.getId(), ff);
		}
		// Each record attribute becomes an InputElement under its own key; LinkedHashMap keeps the
		// record's iteration order.
		Map<String, Object> form = new LinkedHashMap<String, Object>(); 
		for (String key : job.getRecord().getAttributes().keySet()) {
			RmaAttribute attr = job.getRecord().getAttributes().get(key);
			InputElement element =  new InputElement(key, attr.getKeyTitle(), 
				attr.getValue(), attr.getValueTitle(), 0);
			form.put(key, element);
		}
		Map<Field, Object> values = PD4Fields.getPD4Values(
				job.getMenuItem(), pd4Fields, form);
		// Listeners are added only on first use; adding them on every call would run each handler
		// once per registration per click.
		if (pd4Dialog == null) {
			pd4Dialog = new PD4Dialog(
				context.getMainFrame(), true);
			pd4Dialog.getCancelButton().addActionListener(
					new PD4CancelActionListener());
			pd4Dialog.getPrintButton().addActionListener(
					new PD4PrintActionListener());
			pd4Dialog.setLocationRelativeTo(context.getMainFrame());
			// записываем в диалог список БИК<->Корсчет для проверки
			pd4Dialog
					.setBankRecords(bankRecords);
		}


		pd4Dialog.showFields(IM7FormUtils.getFieldsFromForm(pd4Form),
				values);
		// Print is left disabled after a successful print hides the dialog, so it must be enabled
		// again before reshowing.
		pd4Dialog.getPrintButton().setEnabled(true);
		pd4Dialog.setVisible(true);		
	}
	
	private class PD4PrintActionListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			// Disabled at once so further clicks are ignored while this handler runs; every path
			// below either enables it again or hides the dialog.
			pd4Dialog.getPrintButton().setEnabled(false);
			Map<String, String> form = new LinkedHashMap<String, String>();
			Map<String, String> views = new LinkedHashMap<String, String>();
			Map<String, String> titles = new LinkedHashMap<String, String>();
			try {

				// Throws on the first invalid control, so no record attribute is changed unless
				// every field passes.
				checkFields(form, views, titles, true, pd4Dialog.getData());
				// дополнительная проверка БИК+корсчет
				checkBikAccount(pd4Dialog.getData());

				// Each value overwrites or adds the attribute with the same key, and record
				// attributes absent from the dialog are kept. A selector whose item has value
				// "643" and title "RUB" gives setValue("643") and setValueTitle("RUB").
				for (String key : form.keySet()) {
					RmaAttribute attribute = new RmaAttribute();
					attribute.setKey(key);
					attribute.setKeyTitle(titles.get(key));
					attribute.setValue(form.get(key));
					attribute.setValueTitle(views.get(key));
					job.getRecord().getAttributes().put(key, attribute);
				}
				// The context must be an RmaView, or the cast fails into the catch below. A false
				// result keeps the dialog open for another try.
				if (!((RmaView) context).toPrintPD4(job)) {
					pd4Dialog.getPrintButton().setEnabled(true);
				} else {
					pd4Dialog.setVisible(false);
				}
			} catch (final Exception ex) {
				// Validation failures arrive here with their localized message, which is logged
				// and shown in an error box queued after this handler returns.
				pd4Dialog.getPrintButton().setEnabled(true);
				log.info(LocBundle.getMessageLog("rma.adv.dopayerr") + " "
						+ ex.getMessage());
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						JOptionPane.showMessageDialog(pd4Dialog, ex
								.getMessage(), LocBundle
								.getMessage("rma.adv.dopayerr"),
								JOptionPane.ERROR_MESSAGE);
					}
				});
			}
		}
	};	
	
	/**
	 * Two passes are needed because set fields may refer to any text or selector field, including
	 * ones placed after them. The first pass gathers raw values into textValues, and the second
	 * validates and writes form, views and titles, where views and titles may be null.
	 */
	@SuppressWarnings("unchecked")
	private void checkFields(Map<String, String> form, Map<String, String> views, Map<String, String> titles, boolean userReplaces, List<ControlData> data) throws Exception {
		log.info(LocBundle.getMessageLog("rma.univers.workflds") + " ");
		Map<String, String> textValues = new HashMap<String, String>();
		for(ControlData control : data){
			Field field = control.getField();
			if(field instanceof TextField){
				TextField inputField = (TextField)field;
				textValues.put(inputField.getId(), (String)control.getData());
			} else if (field instanceof SelectorField){
				SelectorField textSelector = (SelectorField)field;
				SelectorItem selectedItem = (SelectorItem)control.getData();
				// An empty selector gives "" for template use here, although the second pass
				// rejects it.
				textValues.put(textSelector.getId(), selectedItem == null ? "" : selectedItem.getValue());
			}
		}
		String number;
		
		for(ControlData control : data){
			log.info("\t" + control);
			Field field = control.getField();
			if(field instanceof TextField){
				TextField inputField = (TextField)field;
				number = (String)control.getData();
				boolean valid = true;
				// A text field without a validator accepts any value, null included.
				if (inputField.getValidator() != null) {
					valid = inputField.getValidator().validate(number);
				} 
				if (!valid) {
					GuiUtils.requestFocus(control.getComponent());
					// The message that also shows an example is used only when the field has a
					// non-blank example value.
					if(inputField.getExampleValue() != null && !inputField.getExampleValue().trim().isEmpty()){
						throw new Exception(MessageFormat.format(
								LocBundle.getMessageEx("rma.prov.wrongnumb2"),
								inputField.getTitle(), inputField.getExampleValue()));					
					} else {
						throw new Exception(MessageFormat.format(
								LocBundle
										.getMessageEx("rma.prov.wrongnumb"),
										inputField.getTitle()));
					}
				}	
				form.put(inputField.getId(), number);				
				if(views != null){
					views.put(inputField.getId(), number);
				}
				if(titles != null){
					titles.put(inputField.getId(), inputField.getTitle());
				}
			} else if (field instanceof SelectorField){
				SelectorField textSelector = (SelectorField)field;
				// An empty selector is reported with the same message key as an invalid number and
				// receives focus.
				if(control.getData() == null){
					GuiUtils.requestFocus(control.getComponent());
					throw new Exception(MessageFormat.format(
							LocBundle.getMessageEx("rma.prov.wrongnumb"),
							textSelector.getTitle()));	
				}
				SelectorItem selectedItem = (SelectorItem)control.getData();
				// The form gets the item's value, while views gets its title.
				form.put(textSelector.getId(), selectedItem.getValue());
				if(views != null){
					views.put(textSelector.getId(), selectedItem.getTitle());
				}
				if(titles != null){
					titles.put(textSelector.getId(), textSelector.getTitle());
				}
			} else if (field instanceof SetField){
				SetField setField = (SetField)field;
				String val = setField.getValue() == null ? "" : setField.getValue();
				// подставляем значения полей вместо ${id}
				for(String key : textValues.keySet()){
					// With textValues {num=42}, the template "Invoice ${num}" becomes "Invoice
					// 42". Placeholders naming no text or selector field stay as literal text.
					val = val.replace("${" + key + "}", textValues.get(key));
				}
				// обрезаем значения id1/id2 до 40 символов
				if("id1".equals(setField.getId()) || "id2".equals(setField.getId())){
					// For id1 and id2 only, a 55-character result keeps its first 40 characters,
					// indexes 0 to 39.
					if(val.length() > 40){
						val = val.substring(0, 40);
					}
				}				
				form.put(setField.getId(), val);
				if(views != null){
					views.put(setField.getId(), val);
				}
				if(titles != null){
					titles.put(setField.getId(), setField.getTitle());
				}
			}
		}

		log.info(LocBundle.getMessageLog("rma.univers.resform"));
		for(String key : form.keySet()){
			log.info("\t" + key + "->" + form.get(key) + (views != null ? ",view=" + views.get(key) : "") + (titles != null ? ",title=" + titles.get(key) : ""));
		}
	}
	
	
	/**
	 * Takes the last recipient_acc and corr_bik text values. If either is absent it only logs an
	 * error and returns normally, so printing goes on unchecked.
	 */
	private void checkBikAccount(List<ControlData> data) throws Exception{
		String bik = null, account = null;
		JComponent accountComponent = null;
		for(ControlData control : data){
			Field field = control.getField();
			if(field instanceof TextField){
				TextField inputField = (TextField)field;
				if("recipient_acc".equals(inputField.getId())){
					account = (String)control.getData();
					accountComponent = control.getComponent();
				}
				if("corr_bik".equals(inputField.getId())){
					bik = (String)control.getData();
				}				
			}		
		}
		if(bik!= null && account != null){
			try {
				// Mode 1 is passed only when a record exists for this BIK and its Ks is null or
				// blank. An unknown BIK, or one with a Ks, gets mode 2.
				BankRecord bankRecord = bankRecords.get(bik);
				if (!BikAccountVerifier.verify(bik, account,
						bankRecord != null
								&& (bankRecord.getKs() == null || bankRecord
										.getKs().trim().isEmpty()) ? 1 : 2)) {
					throw new Exception(
							LocBundle
									.getMessageEx("provider.pd4.bikaccountnotvalid"));
				}				
			} catch (Exception e){
				// Focus moves to the account field whether the check returned false or the
				// verifier threw, and the exception goes on to the print handler.
				GuiUtils.requestFocus(accountComponent);
				throw e;
			}
		} else {
			log.error(LocBundle.getMessageLog("provider.pd4.bikorrsnotfound"));
		}
	}
	
	
	private class PD4CancelActionListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			// Only hides the dialog; it is kept and reused by the next process call.
			pd4Dialog.setVisible(false);
		}
	};	

	/**
	 * Null until a process call has loaded a usable form.
	 */
	public PD4Dialog getPd4Dialog() {
		return pd4Dialog;
	}

	public RmaPaymentJob getJob() {
		return job;
	}
	
	
}
