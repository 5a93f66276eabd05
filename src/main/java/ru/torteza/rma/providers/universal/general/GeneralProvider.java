/*
 * Runs the universal payment screen for one menu item. It builds a GeneralPanel, links the income
 * and outcome sum fields so that editing one recalculates the other, and fills form fields from
 * init parameters, prefill, the last payment or an edited record. init must run before the panel
 * is shown; it resets values, formContext, the additional field maps and the button states. The
 * fields shown depend on the outcome sum against the sum1 and sum2 thresholds, on identification
 * and budget-account flags, and on server requests for more fields. Printing validates fields with
 * checkFields, may verify with the server, builds currentJob with getJob and queues a print; the
 * print callback then enables the pay button, which sends currentJob to payment.
 */
package ru.torteza.rma.providers.universal.general;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.FocusManager;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

import rmai18n.LocBundle;

import ru.torteza.input.model.InputElement;
import ru.torteza.input.model.ModelEnvironment;
import ru.torteza.input.model.field.Field;
import ru.torteza.input.model.field.IdentityField;
import ru.torteza.input.model.field.InitException;
import ru.torteza.input.model.field.selector.SelectorField;
import ru.torteza.input.model.field.selector.SelectorItem;
import ru.torteza.input.model.field.selector.custom.SequenceCustomData;
import ru.torteza.input.model.field.text.TextField;
import ru.torteza.input.model.form.Form;
import ru.torteza.rma.Environment;
import ru.torteza.rma.RmaAppContext;
import ru.torteza.rma.RmaCancelOperationDialog;
import ru.torteza.rma.RmaPaymentJob;
import ru.torteza.rma.app.Configuration;
import ru.torteza.rma.app.components.MultipleMaskTextField;
import ru.torteza.rma.app.docs.LetterNumberDocument;
import ru.torteza.rma.app.docs.SumDocument;
import ru.torteza.rma.app.docs.listener.SumIncomeListener;
import ru.torteza.rma.app.docs.listener.SumOutcomeListener;
import ru.torteza.rma.connector.model.CurrentUser;
import ru.torteza.rma.connector.model.MenuItem;
import ru.torteza.rma.connector.model.References;
import ru.torteza.rma.connector.ws.stub.VerifyResult;
import ru.torteza.rma.connector.ws.stub.VerifyResultType;
import ru.torteza.rma.model.add.BankRecord;
import ru.torteza.rma.model.add.PD4Fields;
import ru.torteza.rma.model.keeperpayments.KeeperPayment;
import ru.torteza.rma.persistence.DocType;
import ru.torteza.rma.persistence.PersistenceException;
import ru.torteza.rma.persistence.Record;
import ru.torteza.rma.persistence.RmaAttribute;
import ru.torteza.rma.persistence.State;
import ru.torteza.rma.persistence.v2.PersistenceManager;
import ru.torteza.rma.print.PrintMode;
import ru.torteza.rma.print.queue.RequestData;
import ru.torteza.rma.providers.FildsChangedListener;
import ru.torteza.rma.providers.InitData;
import ru.torteza.rma.providers.PrintCallBackListener;
import ru.torteza.rma.providers.ProviderHelper;
import ru.torteza.rma.providers.VerifyResultListener;
import ru.torteza.rma.providers.panels.PrintCheckBoxsPanel;
import ru.torteza.rma.providers.panels.SumPanelHelper;
import ru.torteza.rma.providers.universal.ChildProvider;
import ru.torteza.rma.providers.universal.form.SetField;
import ru.torteza.rma.shift.ShiftManager;
import ru.torteza.rma.utils.ConvertUtils;
import ru.torteza.rma.utils.EditFieldsParser;
import ru.torteza.rma.utils.GuiUtils;
import ru.torteza.rma.utils.IM7FormUtils;
import ru.torteza.rma.utils.RSParser;
import ru.torteza.rma.utils.SumFormatter;

/**
 * Serves as the panel's provider and also as a verification listener: when the context reports a
 * verify result to this instance, onVerifyResult builds a stamped job and sends it straight to
 * payment.
 */
public class GeneralProvider implements ChildProvider, VerifyResultListener
{
	private RmaAppContext context;
	private MenuItem menuItem;
	private SumDocument sumIncomeDocument;
	private SumIncomeListener sumIncomeListener;
	private SumDocument sumOutcomeDocument;
	private SumOutcomeListener sumOutcomeListener;
	private Form form;
	private GeneralPanel panel;
	/**
	 * Maps each shown field to its value: a String, a SelectorItem, or whatever object the init
	 * parameters held. It is cleared in init, filled there, remapped by formFields when a field is
	 * swapped for an additional-form field, and passed to the panel by onChange.
	 */
	private Map<Field, Object> values;

	private InterfaceListener interfaceListener;
	/**
	 * Holds the last result of panel.showFields, combined with showCardFields when card fields
	 * apply; checkFields refuses to build elements while it is false.
	 */
	private boolean showAll;
	private Logger log;

	private ProcessActionListener processActionListener;

	private References references;
	private Map<String, BankRecord> bankRecords;

	private boolean needIdentification;
	private javax.swing.JPanel printContentPanel;

	/**
	 * Starts as the point's cash source type in init; onVerifyResult changes it only when that
	 * type is 0, to 2 when fioORCardId is filled, or to 1 after the cashier confirms cash.
	 */
	private short typeCashSourcePayment;
	/**
	 * Outcome threshold for the sum1 fields, parsed from the property and multiplied by 100 to
	 * match the parsed outcome sum. For example, "1000" gives 100000. It stays null when the
	 * property is missing or not a number, and null turns the threshold off.
	 */
	private Integer sum1;
	private Integer sum2;
	/**
	 * Elements from the last successful verification. A "#need-more-fields" key in them makes
	 * getCurrentFields use the sum3 fields. init and any failed verification reset it to null.
	 */
	private Map<String, Object> verifiedIElements;

	/**
	 * Init parameters plus prefill values. Entries matched to a form field in init are removed,
	 * and getJob copies whatever is left into the record's attributes.
	 */
	private Map<String, Object> formContext;

	/**
	 * Set when the service's bank account, or a recipient_acc SetField value, passes
	 * RSParser.checkBudgetRS; getCurrentFields then merges accFields into the field list.
	 */
	private boolean needBudgetFields;

	/**
	 * Fields of the first screen of the main form, with init appending a SetField for each
	 * screen-sequence input element.
	 */
	private List<IdentityField> formFields;

	// Fields of the additional forms: sum1.xml, sum2.xml, terr.xml, recipient_acc.xml, card.xml.
	private Map<String, IdentityField> sum1Fields = new LinkedHashMap<String, IdentityField>();
	private Map<String, IdentityField> sum2Fields = new LinkedHashMap<String, IdentityField>();
	/**
	 * Fields used instead of the sum thresholds when verification asks for more fields.
	 */
	private Map<String, IdentityField> sum3Fields = new LinkedHashMap<String, IdentityField>();
	/**
	 * Fields merged on top of the chosen list when budget fields are needed.
	 */
	private Map<String, IdentityField> accFields = new LinkedHashMap<String, IdentityField>();
	/**
	 * Left empty by init when the point's cash source type is 1, so no card fields are shown.
	 */
	private Map<String, IdentityField> cardFields = new LinkedHashMap<String, IdentityField>();

	//Печатающие поля и функциональность
	private RmaPaymentJob currentJob = null;

	private PrintCallBackListener printResultListener;
	/**
	 * Set by the print callback. When true it enables the pay button, requires a reason for
	 * cancelling, and makes later field edits count as changes.
	 */
	private boolean isPrinted;
	/**
	 * True only for edits made after a successful print; a true value makes the next print ask for
	 * a reason.
	 */
	private boolean isFieldsChanged;

	/**
	 * Builds the panel and wires all button and sum-field listeners once. Everything that depends
	 * on the menu item is set later in init.
	 */
	public GeneralProvider()
	{
		interfaceListener = new LocalInterfaceListener();
		panel = new GeneralPanel();
		panel.addListener(interfaceListener);

		//Обработчик на кнопку проверки
		panel.getSumPanel().getCheckButton().addActionListener(new LocalCheckListener());

		// The income field's listener is given the outcome and commission fields, so typing an
		// income updates them.
		sumIncomeListener = new SumIncomeListener(panel.getSumPanel().getSumOutcomeField(), panel.getSumPanel().
				getSumCommField());
		sumIncomeDocument = new SumDocument();
		sumIncomeDocument.addDocumentListener(sumIncomeListener);
		panel.getSumPanel().getSumIncomeField().setDocument(sumIncomeDocument);

		// Mirrors the income wiring: typing an outcome updates the income and commission fields.
		sumOutcomeListener = new SumOutcomeListener(panel.getSumPanel().getSumIncomeField(), panel.getSumPanel().
				getSumCommField());
		sumOutcomeDocument = new SumDocument();
		sumOutcomeDocument.addDocumentListener(sumOutcomeListener);
		panel.getSumPanel().getSumOutcomeField().setDocument(sumOutcomeDocument);

		// Each sum listener is given the other one, because the two fields update each other.
		sumIncomeListener.setSumOutcomeListener(sumOutcomeListener);
		sumOutcomeListener.setSumIncomeListener(sumIncomeListener);

		// One shared runnable receives changes from both sum listeners, so threshold crossings are
		// detected whichever sum field the cashier edits.
		LocalSumOutcomeFieldsListener sumFiledsListener = new LocalSumOutcomeFieldsListener();
		sumIncomeListener.setChangeListener(sumFiledsListener);
		sumOutcomeListener.setChangeListener(sumFiledsListener);

		panel.getSumPanel().
				getCommentField().setDocument(new LetterNumberDocument(100));

		panel.getSumPanel()
				.getCancelButton().addActionListener(new CancelActionListener());

		this.processActionListener = new ProcessActionListener();
		panel.getSumPanel().getPayButton().addActionListener(processActionListener);


		panel.getSumPanel().getPrintButton().addActionListener(new LocalPrintRequestListener());

		values = new HashMap<Field, Object>();

		formContext = new HashMap<String, Object>();
		// Additivity is turned off so that entries on the "pay" logger do not also go to parent
		// log4j appenders.
		log = Logger.getLogger("pay");
		log.setAdditivity(false);
		needIdentification = false;

		// A missing property makes parseInt throw on null, and the catch then leaves the threshold
		// null.
		try
		{
			sum1 = Integer.parseInt(Environment.getInstance().getProperty("sum1")) * 100;
		}
		catch (Exception ex)
		{
			log.info("Не удалось распарсить sum1. Использую null");
			sum1 = null;
		}
		try
		{
			sum2 = Integer.parseInt(Environment.getInstance().getProperty("sum2")) * 100;
		}
		catch (Exception ex)
		{
			log.info("Не удалось распарсить sum2. Использую null");
			sum2 = null;
		}
		// After a successful print, Print is disabled and Pay enabled. After a failed print, Print
		// stays enabled and Pay disabled, so the cashier can print again.
		printResultListener = new PrintCallBackListener()
		{
			public void onPrintResult(boolean isPrinted)
			{
				GeneralProvider.this.isPrinted = isPrinted;
				panel.getSumPanel().getPrintButton().setEnabled(!isPrinted);
				panel.getSumPanel().getPayButton().setEnabled(isPrinted);
			}
		};
	}

	public void init(InitData initData, Form form, Form pd4, Form sum1, Form sum2, Form sum3, Form card, Form acc)
	{
		log.info(LocBundle.getMessageLog("rma.univers.gotopaygen")+" " + menuItem);
		this.references = initData.getReferences();
		// Cleared so that a "#need-more-fields" result from an earlier payment does not switch
		// this form to the sum3 fields.
		verifiedIElements = null;

		typeCashSourcePayment = references.getPoint().getTypeCashSourcePoint();

		this.form = form;
		putFields(sum1Fields, sum1);
		putFields(sum2Fields, sum2);
		putFields(sum3Fields, sum3);
		putFields(accFields, acc);
		// A cash source type of 1 passes a null form, which leaves cardFields empty.
		putFields(cardFields, references.getPoint().getTypeCashSourcePoint() != 1 ? card : null);

		// The last stored payment supplies fio, adr and client_tel when the context has no value
		// for them.
		Record last = KeeperPayment.getInstanse().getLastRecord();

		values.clear();
		formContext.clear();

		formFields = form.getScreenSequence().getScreens().get(0).getSequence().getFields();
		if (form.getScreenSequence().getFields() != null)
		{

			// Each input element of the screen sequence becomes a fixed-value SetField appended to
			// the field list, and checkFields later expands its ${id} placeholders.
			for (InputElement ie : form.getScreenSequence().getFields())
			{
				SetField sf = new SetField();
				sf.setId(ie.getKey());
				sf.setValue(ie.getValue());
				sf.setMessage("");
				sf.setTitle(ie.getKeyTitle());
				formFields.add(sf);
			}
		}

		if (initData.getParams() != null)
		{
			this.formContext.putAll(initData.getParams());
		}

		ProviderHelper.prefillStore(form.getPrefillItem(), initData.getReferences(), formContext);

		// This whole prefill pass runs only when parameters or prefill left something in
		// formContext. With an empty context, neither SetField values nor last-payment values are
		// put into values here.
		if (!this.formContext.isEmpty())
		{
			for (IdentityField field : formFields)
			{
				if (field instanceof SetField)
				{
					values.put(field, ((SetField) field).getValue());
					continue;
				}

				// An InputElement is reduced to its value, and other objects are stored as they
				// are. The entry is then removed, so getJob does not also copy it into the
				// attributes from formContext.
				if (this.formContext.get(field.getId()) != null)
				{
					Object param = this.formContext.get(field.getId());
					if (param instanceof String)
					{
						values.put(field, this.formContext.get(field.getId()));
					}
					else if (param instanceof InputElement)
					{
						values.put(field, ((InputElement) this.formContext.get(field.getId())).getValue());
					}
					else
					{
						values.put(field, this.formContext.get(field.getId()));
					}
					this.formContext.remove(field.getId());
					continue;
				}
				if ("fio".equals(field.getId()) || "adr".equals(field.getId()) || "client_tel".equals(field.getId()))
				{
					if (last != null)
					{
						// Если значения полей соответвуют последнему платежу, то заполняем предыдущим значением
						if (last.getAttributes().get(field.getId()) != null)
						{
							values.put(field, last.getAttributes().get(field.getId()).getValue());
						}
					}
				}
			}
		}
		try
		{
			// Field initialisation gets the init parameters, or an empty map when there are none;
			// an InitException is only logged.
			Map<String, Object> data = initData.getParams() != null ? initData.getParams() : new HashMap<String, Object>();
			form.getScreenSequence().getScreens().get(0).getSequence().initFields(
					new ModelEnvironment(data, null, 0.0D, null));
		}
		catch (InitException ex)
		{
			log.error(ex, ex);
		}

		context = initData.getContext();
		panel.setBankRecords(initData.getBankRecords());
		bankRecords = initData.getBankRecords();
		menuItem = initData.getMenuItem();
		sumIncomeListener.init(menuItem, null);
		sumOutcomeListener.init(menuItem, null);

		panel.initPanel(initData.getReferences());
		// Editing an existing record: the sum listeners are detached while the stored sums are
		// written, so that setText does not recalculate the other sums, and are attached again
		// afterwards.
		if (initData.getRecord() != null)
		{
			panel.getSumPanel().getSumIncomeField().getDocument().removeDocumentListener(sumIncomeListener);
			panel.getSumPanel().getSumOutcomeField().getDocument().removeDocumentListener(sumOutcomeListener);

			panel.getSumPanel().getCommentField().setText(initData.getRecord().getComment());
			panel.getSumPanel().getSumCommField().setText(SumFormatter.format(initData.getRecord().getSumComm()));
			panel.getSumPanel().getSumIncomeField().setText(SumFormatter.format(initData.getRecord().getSumIncome()));
			panel.getSumPanel().getSumOutcomeField().setText(SumFormatter.format(initData.getRecord().getSumOutcome()));

			panel.getSumPanel().getSumIncomeField().getDocument().addDocumentListener(sumIncomeListener);
			panel.getSumPanel().getSumOutcomeField().getDocument().addDocumentListener(sumOutcomeListener);

			// A null values map makes getCurrentFields skip remapping values, and initFields then
			// loads the record's values into the chosen fields.
			initFields(initData, getCurrentFields(null));
		}
		else
		{
			// PD4 records are offered only when references exist and the service has a null or
			// blank bank BIK; otherwise the panel gets null.
			if (PD4Fields.isPD4InForm(IM7FormUtils.getFieldsFromForm(form)))
			{
				log.info(">>> setPD4f");
				panel.setPD4Records(references != null
						&& (menuItem.getService().getBankBik() == null
						|| menuItem.getService().getBankBik().trim().isEmpty()) ? references.getPd4Records() : null);
			}
			else
			{
				panel.setPD4Records(null);
			}
		}
		if (initData.isReadMode())
		{
			panel.setPD4Records(null);
		}
		panel.getSumPanel().getHelpLabelPanel().setVisible(false);

		// needIdentification and needBudgetFields are computed after the field values, so the
		// onChange call below already sees them.
		needIdentification = RSParser.getInstance().checkRS(initData.getMenuItem().getService().getBankRs());
		needBudgetFields = RSParser.getInstance().checkBudgetRS(initData.getMenuItem().getService().getBankRs());
		for (IdentityField ff : formFields)
		{
			if (!(ff instanceof SetField))
			{
				continue;
			}
			if (!"recipient_acc".equals(ff.getId()))
			{
				continue;
			}
			// A budget recipient account in any SetField turns budget fields on even when the
			// service account does not; the flag is never turned off here.
			needBudgetFields |= RSParser.getInstance().checkBudgetRS(((SetField) ff).getValue());
		}

		panel.getSumPanel().getPayButton().setEnabled(true);

		// Shows the fields for the loaded values; the actual showing is deferred to the event
		// queue by LocalInterfaceListener.
		interfaceListener.onChange(values);
		panel.getSumPanel().getCommentField().setEditable(!initData.isReadMode());
		panel.getSumPanel().getSumCommField().setEditable(!initData.isReadMode());
		panel.getSumPanel().getSumIncomeField().setEditable(!initData.isReadMode());
		panel.getSumPanel().getSumOutcomeField().setEditable(!initData.isReadMode());
		panel.getSumPanel().getPayButton().setEnabled(!initData.isReadMode());
		panel.getSumPanel().getCheckButton().setEnabled(!initData.isReadMode());
		if (printContentPanel instanceof PrintCheckBoxsPanel)
		{
			PrintCheckBoxsPanel pchb = ((PrintCheckBoxsPanel) printContentPanel);
			pchb.getPrintRequestCheckBox().setEnabled(false);
			pchb.getPrintRequestCheckBox().setSelected(false);
			pchb.getPrintDocumentCheckBox().setEnabled((initData.getPrintDocument() != null));
			pchb.getPrintDocumentCheckBox().setSelected(Boolean.TRUE.equals(initData.getPrintDocument()));

			// This overrides the enable set just above. In read mode the box is disabled;
			// otherwise it is enabled unless the print setting is forbidden to change.
			pchb.getPrintDocumentCheckBox()
					.setEnabled(initData.isReadMode() ? !initData.isReadMode() : !initData.isPrintForbidChange());
			pchb.getPrintRequestCheckBox()
					.setEnabled(initData.isReadMode() ? !initData.isReadMode() : !initData.isPrintForbidChange());
		}
		panel.getClearAllButton().setEnabled(!initData.isReadMode());

		// Every payment starts with printing: Print is enabled and Pay disabled until the print
		// callback reports success.
		panel.getSumPanel().getPrintButton().setEnabled(true);
		panel.getSumPanel().getPayButton().setEnabled(false);
		this.isPrinted = false;

		panel.setContext(context);

		// This decides the check button last, so a verify type of 0 or 1, or a processing type of
		// 2, enables it even in read mode.
		if (menuItem.getService().getVerifyType() == 0 || menuItem.getService().getVerifyType() == 1 || menuItem.
				getService().getProcessingType() == 2)
		{
			panel.getSumPanel().getCheckButton().setEnabled(true);
		}
		else
		{
			panel.getSumPanel().getCheckButton().setEnabled(false);
		}
		this.isFieldsChanged = false;

		// A new changed-fields listener is set on every init, with isFieldsChanged reset just
		// before.
		panel.getSumPanel().setChangedListener(new LocalChangedFieldsListener());
	}

	public JPanel getPanel()
	{
		return panel;
	}

	/**
	 * Replaces the map contents with the form's fields keyed by id. A null field list leaves the
	 * map empty. With a duplicate id, the later field replaces the earlier one but keeps the first
	 * position.
	 */
	private void putFields(Map<String, IdentityField> fields, Form addForm)
	{
		fields.clear();
		if (IM7FormUtils.getFieldsFromForm(addForm) != null)
		{
			for (IdentityField ff : IM7FormUtils.getFieldsFromForm(addForm))
			{
				fields.put(ff.getId(), ff);
			}
		}
	}

	/**
	 * Loads an edited record into values. id1 and id2 come from the record's two account fields,
	 * and other ids come from the record's attributes. Text fields are made read-only unless
	 * EditFieldsParser allows the service code and field id, and selectors get the item whose
	 * value matches, ignoring case.
	 */
	private void initFields(InitData initData, List<IdentityField> fields)
	{
		Record rec = initData.getRecord();
		EditFieldsParser eparser = new EditFieldsParser();
		for (IdentityField field : fields)
		{
			if (field instanceof TextField)
			{
				TextField tfield = (TextField) field;
				tfield.setReadOnly(!eparser.checkField(initData.getMenuItem().getService().getCode() + "",
						tfield.getId()));
				tfield.setSecure(showAll);
				if (tfield.getId().equalsIgnoreCase("id1"))
				{
					values.put(field, rec.getAccount());
				}
				else
				{
					if (tfield.getId().equalsIgnoreCase("id2"))
					{
						values.put(field, rec.getAccount2());
					}
					else
					{
						if (rec.getAttributes() != null && rec.getAttributes().get(tfield.getId()) != null)
						{
							values.put(field, rec.getAttributes().get(tfield.getId()).getValue());
						}
					}
				}
			}
			else if (field instanceof SelectorField)
			{
				SelectorField tfield = (SelectorField) field;
				for (SelectorItem tsi : tfield.getItems())
				{
					// Every item is compared, so with several matches the last matching item is
					// kept.
					if (tfield.getId().equalsIgnoreCase("id1")
							&& rec.getAccount().equalsIgnoreCase(tsi.getValue()))
					{
						values.put(field, tsi);
					}
					else
					{
						if (tfield.getId().equalsIgnoreCase("id2")
								&& rec.getAccount2().equalsIgnoreCase(tsi.getValue()))
						{
							values.put(field, tsi);
						}
						else
						{
							if (rec.getAttributes() != null && rec.getAttributes().get(tfield.getId()) != null)
							{
								if (rec.getAttributes().get(tfield.getId()).getValue().
										equalsIgnoreCase(tsi.getValue()))
								{
									values.put(field, tsi);
								}
							}
						}
					}
					// An item carrying a "#sequence" has its own nested fields, which get the
					// record's values recursively when its first screen has any.
					if (tsi.getCustomData().get("#sequence") != null)
					{
						if (!((SequenceCustomData) tsi.getCustomData().get("#sequence"))
								.getScreenSequence().getScreens().get(0).getSequence().getFields().isEmpty())
						{
							initFields(initData, ((SequenceCustomData) tsi.getCustomData().get(
									"#sequence")).getScreenSequence().getScreens().get(0).getSequence().getFields());
						}
					}
				}
			}
		}
	}

	/**
	 * Chooses the field list from the thresholds. With sum1=100000 and sum2=1500000: outcome
	 * 1500000 uses the sum2 fields; 200000 uses the sum1 fields; 50000 uses the sum1 fields only
	 * when identification is needed; otherwise the main fields. With sum1 null, needIdentification
	 * alone changes nothing. Budget account fields are merged on top of whichever list was chosen.
	 */
	private List<IdentityField> getCurrentFields(Map<Field, Object> values)
	{
		// A verification that asked for more fields overrides the threshold logic completely, and
		// budget fields are not merged in that case.
		if (verifiedIElements != null && verifiedIElements.get("#need-more-fields") != null)
		{
			return formFields(formFields, sum3Fields, values);
		}

		boolean needFields1 = false;
		boolean needFields2 = false;
		int sumOutcome = SumFormatter.parce(panel.getSumPanel().getSumOutcomeField().getText(), 0);

		if (sum2 != null && sumOutcome >= sum2.intValue())
		{
			needFields2 = true;
		}
		else if (sum1 != null && (sumOutcome >= sum1.intValue() || needIdentification))
		{
			needFields1 = true;
		}
		List<IdentityField> fields = null;
		if (needFields2)
		{
			fields = formFields(formFields, sum2Fields, values);
		}
		else if (needFields1)
		{
			fields = formFields(formFields, sum1Fields, values);
		}
		else
		{
			fields = formFields(formFields, null, values);
		}
		if (needBudgetFields)
		{
			fields = formFields(fields, accFields, values);
		}
		return fields;
	}

	/**
	 * Merges an additional form into the main fields. A main TextField that is not a SetField is
	 * replaced by the additional field with the same id. SetFields and selectors stay. Additional
	 * fields not yet present are appended in their map order. A null map returns a copy of the
	 * main list.
	 */
	private List<IdentityField> formFields(Collection<IdentityField> formMain, Map<String, IdentityField> mapAdditionally,
			Map<Field, Object> values)
	{
		List<IdentityField> result = new LinkedList<IdentityField>();

		if (mapAdditionally != null)
		{
			for (IdentityField ff : formMain)
			{
				if (!(ff instanceof SetField) && (ff instanceof TextField))
				{
					if (mapAdditionally.get(ff.getId()) != null)
					{
						result.add(mapAdditionally.get(ff.getId()));
						continue;
					}
					result.add(ff);
					continue;
				}
				result.add(ff);
			}
			for (IdentityField additional : mapAdditionally.values())
			{
				if (!result.contains(additional))
				{
					result.add(additional);
				}
			}
		}
		else
		{
			result.addAll(formMain);
		}
		//Парсинг value на предмет по-идентификатору sequence и equals с тем которое в result
		if (values != null)
		{
			Map<Field, Object> tmpMap = new HashMap<Field, Object>();
			for (Field valueField : values.keySet())
			{
				for (Field fld : result)
				{
					if (fld instanceof IdentityField)
					{
						IdentityField fieldIdentity = (IdentityField) fld;
						IdentityField valueIdentity = (IdentityField) valueField;
						if (fieldIdentity.getId().equals(valueIdentity.getId()))
						{
							if (!fld.equals(valueField))
							{
								tmpMap.put(fld, values.get(valueField));
							}
						}
					}
				}
			}
			values.putAll(tmpMap);
		}
		return result;
	}

	private Map<Field, Object> getCurrentValues(Map<Field, Object> values)
	{
		return values;
	}

	public void onVerifyResultError(String error)
	{
		log.error("Ошибка проверки: " + error);
		panel.getSumPanel().getPayButton().setEnabled(true);
	}

	/**
	 * On OK, stores the elements, settles the cash source type, builds a stamped job and hands it
	 * to payment. A failed handover or an exception re-enables Pay, and exceptions are also shown
	 * in a dialog queued on the event thread. Any other result clears verifiedIElements and
	 * re-enables Pay.
	 */
	public void onVerifyResult(VerifyResult result, Map<String, Object> ielements)
	{
		if ((result != null) && (result.getRt() == VerifyResultType.OK))
		{
			int sumIncome = SumFormatter.parce(panel.getSumPanel().getSumIncomeField().getText(), 0);
			int sumOutcome = SumFormatter.parce(panel.getSumPanel().getSumOutcomeField().getText(), 0);
			int sumCome = SumFormatter.parce(panel.getSumPanel().getSumCommField().getText(), 0);

			verifiedIElements = ielements;
			try
			{
				// Only a point with cash source type 0 asks how to pay: a filled fioORCardId means
				// type 2; otherwise the cashier confirms cash (type 1) or refuses, which returns
				// without building a job.
				if (references.getPoint().getTypeCashSourcePoint() == 0)
				{
					if ((ielements.get("fioORCardId") != null)
							&& !((InputElement) ielements.get("fioORCardId")).getValue().isEmpty())
					{
						typeCashSourcePayment = 2;
					}
					else
					{
						int res = JOptionPane.showConfirmDialog(context.getMainFrame(),
								"Оплата наличными?",
								"Подтвердите оплату наличными", JOptionPane.YES_NO_OPTION,
								JOptionPane.INFORMATION_MESSAGE);
						if (res == JOptionPane.YES_OPTION)
						{
							typeCashSourcePayment = 1;
						}
						else
						{
							return;
						}
					}
				}
				RmaPaymentJob job = getJob(ielements, sumIncome, sumOutcome, sumCome);
				job.getRecord().setTypeCashSource(typeCashSourcePayment);
				if (!context.toPayment(job))
				{
					panel.getSumPanel().getPayButton().setEnabled(true);
				}
			}
			catch (final Exception ex)
			{
				panel.getSumPanel().getPayButton().setEnabled(true);
				log.info(LocBundle.getMessageLog("rma.adv.dopayerr")+" " + ex.getMessage(), ex);
				SwingUtilities.invokeLater(new Runnable()
				{

					public void run()
					{
						JOptionPane.showMessageDialog(context.getMainFrame(), ex.getMessage(),
								LocBundle.getMessage("rma.adv.dopayerr"), JOptionPane.ERROR_MESSAGE);
					}
				});
			}
		}
		else
		{
			verifiedIElements = null;
			panel.getSumPanel().getPayButton().setEnabled(true);
		}
	}

	/**
	 * Turns the panel's control data into InputElements keyed by field id, throwing with a
	 * localized message on the first bad field. A first pass collects every text and selector
	 * value by id, so SetField ${id} placeholders can be filled no matter what order the fields
	 * come in.
	 */
	private void checkFields(Map<String, Object> ielements, boolean userReplaces, List<ControlData> data)
			throws Exception
	{

		if (!showAll)
		{
			throw new Exception(LocBundle.getMessageEx("rma.prov.feelall"));
		}

		log.info(LocBundle.getMessageLog("rma.univers.workflds")+" ");

		Map<String, String> textValues = new HashMap<String, String>();

		for (ControlData cd : data)
		{
			Field ff = cd.getField();
			if (ff instanceof TextField)
			{
				TextField inputField = (TextField) ff;
				textValues.put(inputField.getId(), (String) cd.getData());
			}
			else if (ff instanceof SelectorField)
			{
				SelectorField textSelector = (SelectorField) ff;
				SelectorItem tsi = (SelectorItem) cd.getData();
				textValues.put(textSelector.getId(), tsi == null ? "" : tsi.getValue());
			}
		}

		for (ControlData cd : data)
		{
			String number;
			log.info("	" + cd);
			Field ff = cd.getField();
			if (ff instanceof TextField)
			{
				TextField inputField = (TextField) ff;
				number = (String) cd.getData();
				boolean valid = false;
				// A text field without a validator counts as invalid. An invalid value that
				// matches the field's failRegex is still accepted, but it marks the whole set with
				// "#invalid"; getJob leaves such "#" keys out of the attributes.
				if (inputField.getValidator() != null)
				{
					valid = inputField.getValidator().validate(number);
				}
				if (!valid)
				{
					if ((inputField.getFailRegex() == null) || inputField.getFailRegex().isEmpty()
							|| !number.matches(inputField.getFailRegex()))
					{
						// Focus moves to the offending control before the throw, so the cashier
						// lands on it after the error dialog. The message includes the example
						// value when the field has a non-blank one.
						GuiUtils.requestFocus(cd.getComponent());
						if ((inputField.getExampleValue() != null) && !inputField.getExampleValue().trim().isEmpty())
						{
							throw new Exception(MessageFormat.format(
									LocBundle.getMessageEx("rma.prov.wrongnumb2"), inputField.getTitle(),
									inputField.getExampleValue()));
						}
						throw new Exception(MessageFormat.format(LocBundle.getMessageEx("rma.prov.wrongnumb"),
								inputField.getTitle()));
					}
					ielements.put("#invalid", new InputElement("#invalid", "#invalid", "true"));
				}
				// The component of a text field is cast to MultipleMaskTextField, and its text
				// title becomes the element's value title.
				ielements.put(inputField.getId(), new InputElement(inputField.getId(), inputField.getTitle(), number,
						((MultipleMaskTextField) cd.getComponent()).getTextTitle(), inputField.getFlags()));
			}
			else if (ff instanceof SelectorField)
			{
				SelectorField textSelector = (SelectorField) ff;
				if (cd.getData() == null)
				{
					GuiUtils.requestFocus(cd.getComponent());
					throw new Exception(MessageFormat.format(LocBundle.getMessageEx("rma.prov.wrongnumb"),
							textSelector.getTitle()));
				}
				SelectorItem tsi = (SelectorItem) cd.getData();
				ielements.put(textSelector.getId(), new InputElement(textSelector.getId(), textSelector.getTitle(),
						tsi.getValue(), tsi.getTitle(), textSelector.getFlags()));
			}
			else if (ff instanceof SetField)
			{
				// Placeholders are replaced by plain text, so with acc="123" the value "${acc}-01"
				// becomes "123-01". A null SetField value becomes "". id1 and id2 are cut to their
				// first 40 characters.
				SetField sf = (SetField) ff;
				String val = sf.getValue() == null ? "" : sf.getValue();

				for (String key : textValues.keySet())
				{
					val = val.replace("${" + key + "}", textValues.get(key));
				}

				if (("id1".equals(sf.getId()) || "id2".equals(sf.getId())) && val.length() > 40)
				{
					val = val.substring(0, 40);
				}
				ielements.put(sf.getId(), new InputElement(sf.getId(), sf.getTitle(), val, val, sf.getFlags()));
			}
		}
		log.info(LocBundle.getMessageLog("rma.univers.resform"));
		log.info("	" + ielements);
	}

	/**
	 * Returns to the main menu. If a document was already printed for currentJob, it first asks
	 * for a reason and stores the record as cancelled by the dealer. Cancelling that dialog aborts
	 * the whole action, and a persistence error is only logged before returning to the menu.
	 */
	public class CancelActionListener implements ActionListener
	{

		public void actionPerformed(ActionEvent e)
		{
			log.info("Универсальный провайдер, Флаг печати = " + isPrinted);
			if ((isPrinted) && (currentJob != null))
			{
				RmaCancelOperationDialog dialog = new RmaCancelOperationDialog(context.getMainFrame(), true);
				dialog.setTitle(LocBundle.getMessage("rma.canseloperating.postprintchanges"));
				dialog.setVisible(true);
				if (dialog.isCanselled())
				{
					log.info("Универсальный провайдер, Кассир отказался от отмены операции");
					return;
				}
				String comment = dialog.getComment();
				log.info("Универсальный провайдер, Кассир ввёл "+comment);
				try
				{
					currentJob.getRecord().setComment(comment);
					currentJob.getRecord().setState(State.Error);
					currentJob.getRecord().setSubstate(State.ErrorCancelByDealer);
					PersistenceManager.getInstance().canselByCart(currentJob.getRecord(),
							CurrentUser.getInstance().getUserId());

					context.clearPrintedOperationData();
				}
				catch (PersistenceException ex)
				{
					log.error(
							"Универсальный провайдер, Произошла ошибка при отмене операции от отказе",
							ex);
				}
			}

			context.toMainMenu();
		}
	}

	/**
	 * Pays with the job built at print time, not with the current field values. Without a printed
	 * job it raises an error, which is shown in a dialog. If SumPanelHelper.verify rejects the
	 * sums, the buttons flip back to Print so the document is printed again.
	 */
	private class ProcessActionListener implements ActionListener
	{

		public void actionPerformed(ActionEvent e)
		{
			log.info(MessageFormat.format(LocBundle.getMessageLog("rma.hk.trytopay"), "",
					panel.getSumPanel().getSumIncomeField().getText(), panel.getSumPanel().getSumOutcomeField().
					getText()));
			try
			{
				if (currentJob == null)
				{
					throw new IllegalArgumentException("Необходимо распечатать документ");
				}
				if (!SumPanelHelper.verify(context.getMainFrame(), menuItem, panel.getSumPanel()))
				{
					panel.getSumPanel().getPayButton().setEnabled(false);
					panel.getSumPanel().getPrintButton().setEnabled(true);
					return;
				}

				context.toPayment(currentJob);
				context.clearPrintedOperationData();
			}
			catch (final Exception ex)
			{
				panel.getSumPanel().getPayButton().setEnabled(true);
				log.info(LocBundle.getMessageLog("rma.adv.dopayerr")+" " + ex.getMessage(), ex);
				SwingUtilities.invokeLater(new Runnable()
				{

					public void run()
					{
						JOptionPane.showMessageDialog(context.getMainFrame(), ex.getMessage(),
								LocBundle.getMessage("rma.adv.dopayerr"), JOptionPane.ERROR_MESSAGE);
					}
				});
			}
		}
	}

	/**
	 * Receives the server verification started by the print button. On OK it builds the job from
	 * the returned elements, applies the cashier's change reason if one was given, stores it as
	 * currentJob and queues it for printing with the print callback. Other results leave
	 * currentJob unchanged.
	 */
	private class VerifyAfterPayResultListener implements VerifyResultListener
	{

		String comment;

		public VerifyAfterPayResultListener(String comment)
		{
			this.comment = comment;
		}

		public void onVerifyResultError(String error)
		{
		}

		public void onVerifyResult(VerifyResult result, Map<String, Object> ielements)
		{
			if (result.getRt() == VerifyResultType.OK)
			{
				log.info("С сервера вернулся успех, переношу в корзину");

				int sumIncome = SumFormatter.parce(panel.getSumPanel().getSumIncomeField().getText(), 0);
				int sumOutcome = SumFormatter.parce(panel.getSumPanel().getSumOutcomeField().getText(), 0);
				int sumCome = SumFormatter.parce(panel.getSumPanel().getSumCommField().getText(), 0);

				RmaPaymentJob job = getJob(ielements, sumIncome, sumOutcome, sumCome, null);

				job.setPrintMode(PrintMode.Default);
				job.getRecord().setPrintInfo(3);
				currentJob = job;
				if (comment != null)
				{
					currentJob.getRecord().setComment(comment);
				}
				context.addRequestPrint(new RequestData(job, references), printResultListener);
			}
		}
	}

	/**
	 * Builds a job with DocType.Stamp passed as its document type; onVerifyResult uses this form.
	 */
	private RmaPaymentJob getJob(Map<String, Object> ielements, int sumIncome, int sumOutcome, int sumComm)
	{
		return getJob(ielements, sumIncome, sumOutcome, sumComm, DocType.Stamp);
	}

	/**
	 * Builds a new Record from the menu item, the elements and the sum fields. id1 and id2 go to
	 * the account fields and are removed from the caller's map. The other keys not starting with
	 * "#" become attributes in map order, and leftover formContext entries follow, replacing
	 * attributes with the same key.
	 */
	private RmaPaymentJob getJob(Map<String, Object> ielements, int sumIncome, int sumOutcome, int sumComm, DocType docType)
	{
		RmaPaymentJob job = new RmaPaymentJob();
		Record record = new Record();
		record.setProviderName(menuItem.getService().getProv().getName());
		job.setRecord(record);

		record.setServiceId(menuItem.getService().getId());
		record.setServiceName(menuItem.getService().getName());
		record.setCommissionId(menuItem.getCommission().getId());
		InputElement id1 = (InputElement) ielements.get("id1");
		InputElement id2 = (InputElement) ielements.get("id2");
		record.setAccount(id1 != null ? id1.getValue() : null);
		record.setAccountTitle(id1 != null ? id1.getKeyTitle() : null);
		record.setAccountValueTitle(id1 != null ? id1.getValueTitle() : null);
		record.setAccount2(id2 != null ? id2.getValue() : null);
		record.setAccount2Title(id2 != null ? id2.getKeyTitle() : null);
		record.setAccount2ValueTitle(id2 != null ? id2.getValueTitle() : null);
		record.setCreated(new Date());
		ielements.remove("id1");
		ielements.remove("id2");
		Map<String, RmaAttribute> attrs = new LinkedHashMap<String, RmaAttribute>();
		for (String key : ielements.keySet())
		{
			if (key.startsWith("#"))
			{
				continue;
			}
			RmaAttribute atr = new RmaAttribute();
			atr.setKey(key);
			atr.setKeyTitle(((InputElement) ielements.get(key)).getKeyTitle());
			atr.setValue(((InputElement) ielements.get(key)).getValue());
			atr.setValueTitle(((InputElement) ielements.get(key)).getValueTitle());
			attrs.put(key, atr);
		}
		attrs.putAll(ConvertUtils.inpElmMap2AtrMap(formContext));

		record.setAttributes(attrs);

		record.setSumIncome(sumIncome);
		record.setSumOutcome(sumOutcome);
		// The commission is stored as income minus outcome: income 10500 and outcome 10000 give
		// 500.
		record.setSumComm(record.getSumIncome() - record.getSumOutcome());

		record.setComment(panel.getSumPanel().getCommentField().getText());
		record.setDocType(Configuration.getInstance().getData().getDocType());
		record.setIdShift(ShiftManager.getInstance().getShiftId());
		job.setPrintDocument(panel.getSumPanel().getPrintDocumentCheckBox().isSelected());
		job.setPrintRequest(panel.getSumPanel().getPrintRequestCheckBox().isSelected());

		job.setMenuItem(menuItem);
		job.setOperatorName(CurrentUser.getInstance().getKassirFio());
		return job;
	}

	/**
	 * Starts the print step: checks the sums, asks for a reason when fields changed after a print,
	 * validates the fields, then either verifies with the server (verify type 0) or prints at
	 * once. The sums are read before validation and used only on the direct-print path.
	 */
	private class LocalPrintRequestListener implements ActionListener
	{

		public void actionPerformed(ActionEvent e)
		{
			String comment = null;
			// A rejected sum keeps the cashier at the print step, with Pay disabled.
			if (!SumPanelHelper.verify(context.getMainFrame(), menuItem, panel.getSumPanel()))
			{
				panel.getSumPanel().getPrintButton().setEnabled(true);
				panel.getSumPanel().getPayButton().setEnabled(false);
				return;
			}
			//Если данные на форме изменены, то требуем указать причину измения
			if (isFieldsChanged)
			{
				RmaCancelOperationDialog dialog = new RmaCancelOperationDialog(context.getMainFrame(), true);
				dialog.setTitle(LocBundle.getMessage("rma.canseloperating.postprintchanges"));
				dialog.setVisible(true);
				if (dialog.isCanselled())
				{
					log.info("Универсальный провайдер, Кассир отказался вводить причины изменени");
					return;
				}
				comment = dialog.getComment();
			}

			log.info(LocBundle.getMessageLog("rma.beginprintrequest"));

			int sumIncome = SumFormatter.parce(panel.getSumPanel().getSumIncomeField().getText(), 0);
			int sumOutcome = SumFormatter.parce(panel.getSumPanel().getSumOutcomeField().getText(), 0);
			int sumComm = SumFormatter.parce(panel.getSumPanel().getSumCommField().getText(), 0);
			Map<String, Object> ielements = new HashMap<String, Object>();
			try
			{
				checkFields(ielements, false, panel.getData());
			}
			catch (Exception ex)
			{
				JOptionPane.showMessageDialog(context.getMainFrame(), ex.getMessage(),
						LocBundle.getMessageLog("rma.view.verifyerr"), JOptionPane.ERROR_MESSAGE);
				return;
			}
			if (menuItem.getService().getVerifyType() == 0)
			{
				log.info("Делаю запрос проверки");
				context.toVerify(menuItem.getService().getId(), ielements, new VerifyAfterPayResultListener(comment),
						true);
			}
			else
			{
				log.info("Печатаю без проверки");
				RmaPaymentJob job = getJob(ielements, sumIncome, sumOutcome, sumComm, null);
				if (comment != null)
				{
					job.getRecord().setComment(comment);
				}
				job.setPrintMode(PrintMode.Default);
				job.getRecord().setPrintInfo(3);
				// The job is stored before printing, so Pay can use it once the print callback
				// enables the button.
				currentJob = job;
				context.addRequestPrint(new RequestData(job, references), printResultListener);
			}
		}
	}

	/**
	 * Rebuilds the panel fields only when the outcome crosses sum1 or sum2. value holds the
	 * outcome at the last rebuild: with sum1=100000 and value 0, 50000 does nothing, 120000
	 * rebuilds and stores 120000, and a later 90000 rebuilds again.
	 */
	private class LocalSumOutcomeFieldsListener implements Runnable
	{

		private int value;

		public LocalSumOutcomeFieldsListener()
		{
			value = 0;
		}

		public void run()
		{
			if ((sum1 == null) && (sum2 == null))
			{
				return;
			}
			int sumOutcome = SumFormatter.parce(panel.getSumPanel().getSumOutcomeField().getText(), 0);

			// Either threshold may be unset; only configured thresholds are compared
			boolean needReinit = (sum1 != null
					&& (((value < sum1.intValue()) && (sumOutcome >= sum1.intValue()))
					|| ((value >= sum1.intValue()) && (sumOutcome < sum1.intValue()))))
					|| (sum2 != null
					&& (((value < sum2.intValue()) && (sumOutcome >= sum2.intValue()))
					|| ((value >= sum2.intValue()) && (sumOutcome < sum2.intValue()))));

			if (needReinit)
			{
				value = sumOutcome;
				// Focus is saved before panel.reinitFields and asked back afterwards, so typing in
				// a sum field is not interrupted.
				Component focusOwner = FocusManager.getCurrentManager().getFocusOwner();
				panel.reinitFields(null);
				if (focusOwner instanceof JComponent)
				{
					GuiUtils.requestFocus((JComponent) focusOwner);
				}
			}
		}
	}

	/**
	 * Runs the check button's server verification. Its listener does nothing visible with the
	 * result, so the check does not build a job or change the pay buttons.
	 */
	private class LocalCheckListener implements ActionListener
	{

		public void actionPerformed(ActionEvent e)
		{
			log.info(LocBundle.getMessageLog("rma.mobile.ndonlinever"));

			if (!SumPanelHelper.verify(context.getMainFrame(), menuItem, panel.getSumPanel()))
			{
				panel.getSumPanel().getPayButton().setEnabled(false);
				panel.getSumPanel().getPrintButton().setEnabled(true);
				return;
			}
			Map<String, Object> ielements = new HashMap<String, Object>();
			try
			{
				checkFields(ielements, false, panel.getData());
			}
			catch (Exception ex)
			{
				JOptionPane.showMessageDialog(context.getMainFrame(), ex.getMessage(),
						LocBundle.getMessageLog("rma.view.verifyerr"), JOptionPane.ERROR_MESSAGE);
				return;
			}
			context.toVerify(menuItem.getService().getId(), ielements, new VerifyClientListener(), false);
		}
	}

	private class VerifyClientListener implements VerifyResultListener
	{

		public void onVerifyResultError(String error)
		{
		}

		public void onVerifyResult(VerifyResult result, Map<String, Object> ielements)
		{
			if ((result != null) && (result.getRt() == VerifyResultType.OK))
			{
				System.out.println("ОК");
			}
		}
	}

	private class LocalInterfaceListener implements InterfaceListener
	{

		/**
		 * A selector item carrying a purchase sum fixes the outcome to that sum and disables both
		 * sum fields. If several selectors carry sums, the last one iterated wins. Showing the
		 * fields is queued on the event queue, so it runs after the current event.
		 */
		public void onChange(final Map<Field, Object> values)
		{
			Logger logUni = Logger.getLogger("uni");
			logUni.info(LocBundle.getMessageLog("rma.univers.newctrlsst")+" ");
			Integer sumPurchase = null;
			for (Field ff : values.keySet())
			{
				logUni.info("	" + ff + "->" + values.get(ff));
				if (ff instanceof SelectorField)
				{
					SelectorItem tsi = (SelectorItem) values.get(ff);
					if (tsi.getData() != null && tsi.getData().getSum() != null)
					{
						sumPurchase = tsi.getData().getSum().getSum();
						log.info(LocBundle.getMessageLog("rma.univers.setnewsumm")+" " + sumPurchase);
					}
				}
			}
			panel.getSumPanel().getSumOutcomeField().setEnabled(sumPurchase == null);
			panel.getSumPanel().getSumIncomeField().setEnabled(sumPurchase == null);

			if (sumPurchase != null)
			{
				log.info(LocBundle.getMessageLog("rma.univers.summtoscr")+" " + SumFormatter.format(sumPurchase.intValue()));
				panel.getSumPanel().getSumOutcomeField().setText(SumFormatter.format(sumPurchase.intValue()));
			}

			EventQueue.invokeLater(new Runnable()
			{

				public void run()
				{
					log.info("Вывожу поля");
					showAll = panel.showFields(getCurrentFields(values), getCurrentValues(values));
					// Card fields matter only when the point's cash source type is not 1, and then
					// they must all be shown too for showAll to be true.
					if (references.getPoint().getTypeCashSourcePoint() != 1)
					{
						showAll = showAll && panel.showCardFields(cardFields.values(), getCurrentValues(values));
					}

					log.debug(showAll ? LocBundle.getMessageLog("rma.univers.showallflds") : LocBundle.getMessageLog("rma.univers.showntallflds"));
				}
			});
		}

		/**
		 * The flag is only stored; it takes effect the next time getCurrentFields runs.
		 */
		public void setNeedIdentification(boolean _needIdentification)
		{
			needIdentification = _needIdentification;
		}

		public void setNeedBudgetFields(boolean _needBudgetFields)
		{
			needBudgetFields = _needBudgetFields;
			log.info(">>> [GeneralProvider - listener] needBudgetFields=" + needBudgetFields);
		}

		/**
		 * Sends a single client field to verification, with an id1 element whose value is the
		 * literal "id1" as a placeholder account.
		 */
		public void onChangeClientField(String idField, String valueField)
		{
			log.info(LocBundle.getMessageLog("rma.mobile.ndonlineverfio"));
			Map<String, Object> ielements = new HashMap<String, Object>();
			ielements.put(idField, new InputElement(idField, idField, valueField, valueField, 0));
			ielements.put("id1", new InputElement("id1", "id1", "id1", "id1", 0));
			context.toVerify(menuItem.getService().getId(), ielements, new VerifyClientListener(), true);
		}
	}

	public class LocalChangedFieldsListener implements FildsChangedListener
	{

		/**
		 * An edit before printing resets the flag to false, while any edit after a successful
		 * print sets it, so the next print asks for a reason.
		 */
		public void fieldsChanged()
		{
			isFieldsChanged = (isPrinted);
		}
	}
}
