/*
 * Runs one payment operation whose screens and actions come from an XML scenario chosen by the
 * menu item's service code. The constructor wires the screens, the sum panel and its listeners
 * once, and init resets the per-operation state, parses the scenario and opens its begin screen.
 * Screen actions run through ActionContext with a local Environment whose callbacks merge results
 * into the shared data map and navigate through showScreen. The special "pay" screen shows the sum
 * panel, where the cashier prints a request (optionally after a server check) that becomes
 * currentJob. Only after printResultListener reports success is the pay button enabled, and it
 * hands currentJob to the application context.
 */
package ru.torteza.rma.providers.advanced;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.zip.CRC32;

import javax.swing.FocusManager;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.swingx.JXErrorPane;
import org.jdesktop.swingx.error.ErrorInfo;

import rmai18n.LocBundle;

import ru.torteza.input.model.Data;
import ru.torteza.input.model.InputElement;
import ru.torteza.input.model.StoreHelper;
import ru.torteza.input.model.TransactionSum;
import ru.torteza.input.model.advanced.AdvancedCommissionCalculator;
import ru.torteza.input.model.advanced.AdvancedHardwareApi;
import ru.torteza.input.model.advanced.AdvancedScreenDescription;
import ru.torteza.input.model.advanced.AsyncTask;
import ru.torteza.input.model.advanced.Environment;
import ru.torteza.input.model.advanced.MethodType;
import ru.torteza.input.model.advanced.OpenUrlTarget;
import ru.torteza.input.model.advanced.PaymentParams;
import ru.torteza.input.model.advanced.Printer;
import ru.torteza.input.model.advanced.Scenario;
import ru.torteza.input.model.advanced.SimpleEnvironment;
import ru.torteza.input.model.advanced.actions.Action;
import ru.torteza.input.model.advanced.actions.ActionContext;
import ru.torteza.input.model.advanced.actions.ContextHelper;
import ru.torteza.input.model.advanced.actions.dialog.DialogAction;
import ru.torteza.input.model.advanced.actions.hdw.CardDispenserHandler;
import ru.torteza.input.model.advanced.actions.hdw.CardReaderHandler;
import ru.torteza.input.model.advanced.actions.hdw.SmartCardHandler;
import ru.torteza.input.model.advanced.actions.request.ServerConnector;
import ru.torteza.input.model.field.Field;
import ru.torteza.input.model.field.IdentityField;
import ru.torteza.input.model.field.InitException;
import ru.torteza.input.model.field.selector.SelectorField;
import ru.torteza.input.model.field.selector.SelectorItem;
import ru.torteza.input.model.field.text.TextField;
import ru.torteza.input.model.form.Form;
import ru.torteza.input.model.screen.description.ScreenDescription;
import ru.torteza.parser.ParseException;
import ru.torteza.parser.adv.Parser;
import ru.torteza.rma.RmaApp;
import ru.torteza.rma.RmaAppContext;
import ru.torteza.rma.RmaCancelOperationDialog;
import ru.torteza.rma.RmaPaymentJob;
import ru.torteza.rma.app.CommissionCalculator;
import ru.torteza.rma.app.Configuration;
import ru.torteza.rma.app.components.MultipleMaskTextField;
import ru.torteza.rma.app.docs.SumDocument;
import ru.torteza.rma.app.docs.listener.SumIncomeListener;
import ru.torteza.rma.app.docs.listener.SumOutcomeListener;
import ru.torteza.rma.connector.model.CurrentUser;
import ru.torteza.rma.connector.model.MenuItem;
import ru.torteza.rma.connector.model.References;
import ru.torteza.rma.connector.ws.stub.VerifyResult;
import ru.torteza.rma.connector.ws.stub.VerifyResultType;
import ru.torteza.rma.model.add.BankRecord;
import ru.torteza.rma.persistence.DocType;
import ru.torteza.rma.persistence.LocalState;
import ru.torteza.rma.persistence.PersistenceException;
import ru.torteza.rma.persistence.Record;
import ru.torteza.rma.persistence.RmaAttribute;
import ru.torteza.rma.persistence.State;
import ru.torteza.rma.persistence.v2.PersistenceManager;
import ru.torteza.rma.print.PrintMode;
import ru.torteza.rma.print.queue.CustomData;
import ru.torteza.rma.print.queue.RequestData;
import ru.torteza.rma.providers.FildsChangedListener;
import ru.torteza.rma.providers.InitData;
import ru.torteza.rma.providers.PrintCallBackListener;
import ru.torteza.rma.providers.ProviderHelper;
import ru.torteza.rma.providers.ServiceProvider;
import ru.torteza.rma.providers.VerifyResultListener;
import ru.torteza.rma.providers.advanced.panels.Dialog;
import ru.torteza.rma.providers.advanced.screen.AdvancedScreen;
import ru.torteza.rma.providers.advanced.screen.AdvancedScreenListener;
import ru.torteza.rma.providers.advanced.screen.BarcodeScreen;
import ru.torteza.rma.providers.advanced.screen.BasketScreen;
import ru.torteza.rma.providers.advanced.screen.ConfirmScreen;
import ru.torteza.rma.providers.advanced.screen.InfoScreen;
import ru.torteza.rma.providers.advanced.screen.MessageScreen;
import ru.torteza.rma.providers.advanced.screen.SelectorScreen;
import ru.torteza.rma.providers.advanced.screen.TableScreen;
import ru.torteza.rma.providers.advanced.screen.UniversalScreen;
import ru.torteza.rma.providers.advanced.screen.VoidScreen;
import ru.torteza.rma.providers.panels.SumPanelHelper;
import ru.torteza.rma.providers.universal.form.SetField;
import ru.torteza.rma.providers.universal.general.ControlData;
import ru.torteza.rma.providers.universal.general.GeneralPanel;
import ru.torteza.rma.providers.universal.general.InterfaceListener;
import ru.torteza.rma.shift.ShiftManager;
import ru.torteza.rma.utils.BikAccountVerifier;
import ru.torteza.rma.utils.DocSequence;
import ru.torteza.rma.utils.GuiUtils;
import ru.torteza.rma.utils.IM7FormUtils;
import ru.torteza.rma.utils.PathUtils;
import ru.torteza.rma.utils.RSParser;
import ru.torteza.rma.utils.SumFormatter;

/**
 * One instance is reused across operations: everything built in the constructor stays, and init
 * must run before each operation because it replaces context, menuItem, references, data and the
 * scenario, which the listeners read.
 */
public class AdvancedProvider implements ServiceProvider {
	
	private RmaAppContext context;
	private MenuItem menuItem;
	private Scenario scenario;
	/**
	 * Payment log category; LocalInterfaceListener writes its field dumps to the separate "uni"
	 * category.
	 */
	private Logger log = Logger.getLogger("pay");
	/**
	 * The only component handed out by getPanel; showPanel swaps its single child, so the same
	 * container shows scenario screens and the sum panel in turn.
	 */
	private JPanel main = new JPanel(new BorderLayout());
	private SumDocument sumIncomeDocument;
	private SumIncomeListener sumIncomeListener;
	private SumDocument sumOutcomeDocument;
	private SumOutcomeListener sumOutcomeListener;
	/**
	 * Scenario data shared by all screens and actions of the current operation. Keys starting with
	 * "#" are control entries (#sum, #from, #need-more-fields are read here) and are skipped when
	 * records are built; other entries are expected to be InputElement values. init and
	 * LocalEnviroment.showScreen replace the map rather than clearing it.
	 */
	private Map<String, Object> data;
	/**
	 * Callbacks given to every ActionContext; this is how scenario actions reach navigation,
	 * dialogs, tasks, the server connector and custom printing.
	 */
	private Environment environment = new LocalEnviroment();
	private Dialog dialog;
	private GeneralPanel sumPanel;
	/**
	 * Keyed by screen type after getScreenAlias; each key holds one screen object that is
	 * reinitialised for every scenario description of that type.
	 */
	private Map<String, AdvancedScreen> screens = new HashMap<String, AdvancedScreen>();
    private Form sum1Form;
    private Form sum2Form;
    private Form sum3Form;
    private Form cardForm;

    /**
     * Result of the last asynchronous showFields call; checkFields refuses to build anything while
     * it is false.
     */
    private boolean showAll;
    
    /**
     * Extra identification fields by id, loaded from the sum1, sum2 and terr forms; LinkedHashMap
     * keeps form order for display. On each "pay" entry they are rebuilt and ids already present
     * in data are removed.
     */
    private Map<String, IdentityField> sum1Fields;
    private Map<String, IdentityField> sum2Fields;
    private Map<String, IdentityField> sum3Fields;
    private Map<String, IdentityField> pd4Fields;
    private Map<String, IdentityField> cardFields;
    
    /**
     * Values remembered per extra-field object across onChange calls, so a value typed once
     * survives the panel being rebuilt when thresholds are crossed.
     */
    private Map<Field, Object> sum1Values;
    private Map<Field, Object> sum2Values;
    private Map<Field, Object> sum3Values;
    /**
     * Control values handed to interfaceListener.onChange; cleared each time the "pay" screen is
     * entered.
     */
    private Map<Field, Object> values;
    
	private InterfaceListener interfaceListener;
	private References references;
	
	/**
	 * One step of navigation history kept by showScreen; the back button on the sum panel returns
	 * to prevScreen, and the check button is visible only when it is set.
	 */
	private String prevScreen;
	private String currentScreen;
	
	/**
	 * Bank directory by BIK from InitData, passed to universal screens and looked up in
	 * checkBikAccount.
	 */
	private Map<String, BankRecord> bankRecords;
	
	/**
	 * Builds the parts that do not depend on an operation: one screen object per type, the sum
	 * panel with its button listeners, the paired income/outcome documents and the sum thresholds
	 * from the application environment.
	 */
	public AdvancedProvider() {
		AdvancedScreen as = new BarcodeScreen();
		as.addListener(new ScreenListener());
		screens.put("barcode", as);
		
		as = new UniversalScreen();
		as.addListener(new ScreenListener());
		screens.put("letter", as);
		as = new UniversalScreen();
		as.addListener(new ScreenListener());
		screens.put("digital", as);
		as = new UniversalScreen();
		as.addListener(new ScreenListener());
		screens.put("group", as);
		
		as = new ConfirmScreen();
		as.addListener(new ScreenListener());
		screens.put("confirm", as);
		as = new ConfirmScreen();
		as.addListener(new ScreenListener());
		screens.put("confirm/multiple", as);
		as = new VoidScreen();
		as.addListener(new ScreenListener());
		screens.put("void", as);
		as = new SelectorScreen();
		as.addListener(new ScreenListener());		
		screens.put("selector", as);
		as = new InfoScreen();
		as.addListener(new ScreenListener());
		screens.put("info", as);
		as = new BasketScreen();
		as.addListener(new ScreenListener());
		screens.put("communal", as);
		
		as = new TableScreen();
		as.addListener(new ScreenListener());
		screens.put("table", as);
		as = new MessageScreen();
		as.addListener(new ScreenListener());
		screens.put("message", as);
		
		// Maps scenario type names to registered screen keys; a scenario type "numeric" is shown
		// with the "digital" screen.
		aliases = new HashMap<String, String>();
		aliases.put("numeric", "digital");
		
		// The same listener is registered on the sum panel here and added to universal screens in
		// showScreen, so field changes from either place reach onChange.
		interfaceListener = new LocalInterfaceListener();
		sumPanel = new GeneralPanel();
		sumPanel.addListener(interfaceListener);
                
		// Typing in the income field drives a listener that holds the outcome and commission
		// fields, so the panel can derive the other two values from the one entered.
		sumIncomeListener = new SumIncomeListener(sumPanel.getSumPanel().getSumOutcomeField(), sumPanel.getSumPanel().getSumCommField());
		sumIncomeDocument = new SumDocument();
		sumIncomeDocument.addDocumentListener(sumIncomeListener);
		sumPanel.getSumPanel().getSumIncomeField().setDocument(sumIncomeDocument);
		
		// The mirror of the income wiring: the outcome document's listener holds the income and
		// commission fields.
		sumOutcomeListener = new SumOutcomeListener(sumPanel.getSumPanel().getSumIncomeField(), sumPanel.getSumPanel().getSumCommField());
		sumOutcomeDocument = new SumDocument();
		sumOutcomeDocument.addDocumentListener(sumOutcomeListener);
		sumPanel.getSumPanel().getSumOutcomeField().setDocument(sumOutcomeDocument);
		// Each listener gets a reference to the other only after both exist; the two documents are
		// linked both ways.
		sumIncomeListener.setSumOutcomeListener(sumOutcomeListener);
		sumOutcomeListener.setSumIncomeListener(sumIncomeListener);
                
		// One shared instance, because its threshold memory must be the same whichever sum field
		// the cashier edits.
		LocalSumOutcomeFieldsListener sumFiledsListener = new LocalSumOutcomeFieldsListener();
        sumIncomeListener.setChangeListener(sumFiledsListener);
        sumOutcomeListener.setChangeListener(sumFiledsListener);
		
        // The print-request button is relabelled with the "action.prev" resource and used as a
        // back button to the previous scenario screen.
        ResourceMap resMap = Application.getInstance(RmaApp.class).getContext().getResourceMap();
        sumPanel.getSumPanel().getPrintRequestButton().setText(resMap.getString("action.prev"));
        sumPanel.getSumPanel().getPrintRequestButton().addActionListener(new LocalSumPrevActionListener()); 
        sumPanel.getSumPanel().getPrintRequestButton().setVisible(true);
        
        // Check sends the fields for server verification, Pay submits the printed job, and Cancel
        // leaves the operation, asking for a reason when something was already printed.
        sumPanel.getSumPanel().getCheckButton().addActionListener(new LocalCheckButtonListener());
        sumPanel.getSumPanel().getPayButton().addActionListener(new ProcessActionListener());
		sumPanel.getSumPanel().getCancelButton().addActionListener(new ProcessExitListener());
		sumPanel.getSumPanel().setChangedListener(new LocalChangedFieldsListener());
		values = new HashMap<Field, Object>();
		
		
		sum1Values = new HashMap<Field, Object>();
		sum2Values = new HashMap<Field, Object>();
		sum3Values = new HashMap<Field, Object>();
                
		sum1Fields = new LinkedHashMap<String, IdentityField>();
		sum2Fields = new LinkedHashMap<String, IdentityField>();
		sum3Fields = new LinkedHashMap<String, IdentityField>();
		pd4Fields = new HashMap<String, IdentityField>();
                
		// needSplitPayments is recalculated by init from the scenario's payment parameters.
		needSplitPayments = false;
		needGroupPaymentDividedCommission = false;
                
		cardFields = new HashMap<String, IdentityField>();
                
		sumPanel.getSumPanel().getPrintButton().addActionListener(new LocalPrintRequestListener());
		
		// The property is read as whole units and multiplied by 100 to match sums parsed by
		// SumFormatter, e.g. "5000" becomes 500000. A missing or non-numeric property throws
		// inside parseInt and leaves the threshold null, which switches off threshold fields in
		// getCurrentFields and LocalSumOutcomeFieldsListener.
		try {
			sum1 = Integer.parseInt(ru.torteza.rma.Environment.getInstance().getProperty("sum1"))*100;
		} catch(Exception ex) {
			log.info("Не удалось распарсить sum1=null");
			sum1 = null;
		}
		
		try {
			sum2 = Integer.parseInt(ru.torteza.rma.Environment.getInstance().getProperty("sum2"))*100;
		} catch(Exception ex) {
			log.info("Не удалось распарсить sum2=null");
			sum2 = null;
		}
                
		
		// Receives the outcome of each queued request print. On success printing is disabled and
		// paying enabled; on failure the reverse, so the cashier can print again. isPrinted also
		// decides whether leaving or re-entering "pay" requires a reason.
		printResultListener = new PrintCallBackListener() {

			@Override
			public void onPrintResult(boolean isPrinted) {
				AdvancedProvider.this.isPrinted = isPrinted;
				AdvancedProvider.this.sumPanel.getSumPanel().getPrintButton().setEnabled(!isPrinted);
				AdvancedProvider.this.sumPanel.getSumPanel().getPayButton().setEnabled(isPrinted);
			}
		};
	
		
		
	}
	
	/**
	 * Starts a new operation. Context, menu item and references are taken first because every
	 * later step reads them; forms must load or the cashier is sent back to the main menu. Then
	 * data is reset, the scenario is parsed and the begin screen shown, and only afterwards are
	 * button states, the identification flag, prefilled data and the check button set up. An early
	 * return leaves the provider without a scenario for this operation.
	 */
	@Override
	public void init(InitData initData) {
		context = initData.getContext();
                
		menuItem = initData.getMenuItem();                                  
       
        references = initData.getReferences();
		
		// Gives the sum listeners the current menu item, so commission follows this service.
		sumIncomeListener.init(menuItem, null);
		sumOutcomeListener.init(menuItem, null);
		// Clears the previous verification result, so getCurrentFields stops seeing its
		// #need-more-fields entry.
		verifiedIElements = null;
		
		typeCashSourcePayment = references.getPoint().getTypeCashSourcePoint();
                
		// All four forms are read from resources/addforms under the application home;
		// tryToLoadForm can return null, which the checks below handle.
		sum1Form = IM7FormUtils.tryToLoadForm(new File(PathUtils.getAppHome()+File.separator+"resources"+File.separator+"addforms"+File.separator+"sum1.xml"), log);
        sum2Form = IM7FormUtils.tryToLoadForm(new File(PathUtils.getAppHome()+File.separator+"resources"+File.separator+"addforms"+File.separator+"sum2.xml"), log);
        sum3Form = IM7FormUtils.tryToLoadForm(new File(PathUtils.getAppHome()+File.separator+"resources"+File.separator+"addforms"+File.separator+"terr.xml"), log);
        cardForm = IM7FormUtils.tryToLoadForm(new File(PathUtils.getAppHome()+File.separator+"resources"+File.separator+"addforms"+File.separator+"card.xml"), log);
		
		// Both sum1 and sum2 forms must load and have at least one field, otherwise the message is
		// shown and the cashier returns to the main menu.
		if (sum1Form == null || IM7FormUtils.getFieldsFromForm(sum1Form).isEmpty()
				|| sum2Form == null || IM7FormUtils.getFieldsFromForm(sum2Form) == null || IM7FormUtils.getFieldsFromForm(sum2Form).isEmpty()) {
			log.info(LocBundle.getMessageLog("rma.payment.nosumfldsfound"));
			JOptionPane.showMessageDialog(initData.getContext().getMainFrame(), LocBundle.getMessageEx("rma.payment.nosumfldsfound"), LocBundle.getMessage("rma.hk.erronaddpay"), JOptionPane.ERROR_MESSAGE);
			initData.getContext().toMainMenu();
			return;
		} else if (sum3Form == null || IM7FormUtils.getFieldsFromForm(sum3Form) == null || IM7FormUtils.getFieldsFromForm(sum3Form).isEmpty()) {
			log.info(LocBundle.getMessageLog("rma.payment.nosumfldsfound"));
			JOptionPane.showMessageDialog(initData.getContext().getMainFrame(), LocBundle.getMessageEx("rma.payment.nosumfldsfound"), LocBundle.getMessage("rma.hk.erronaddpay"), JOptionPane.ERROR_MESSAGE);
			initData.getContext().toMainMenu();
			return;
		}
                
		// Field maps are rebuilt from the forms on every init, and remembered values from the
		// previous operation are dropped.
		sum1Fields.clear();
		sum1Values.clear();    
                    
		for (IdentityField ff : IM7FormUtils.getFieldsFromForm(sum1Form)) {
			sum1Fields.put(ff.getId(), ff);
		}
		sum2Fields.clear();
		sum2Values.clear();
		
		for (IdentityField ff : IM7FormUtils.getFieldsFromForm(sum2Form)) {
			sum2Fields.put(ff.getId(), ff);
		}
		
		sum3Fields.clear();
		sum3Values.clear();
		for (IdentityField ff : IM7FormUtils.getFieldsFromForm(sum3Form)) {
			sum3Fields.put(ff.getId(), ff);
		}
		
		// Card fields are collected only for points whose cash source type is not 1 and only if
		// card.xml loaded; showScreen shows the card panel under the same point condition.
		if (references.getPoint().getTypeCashSourcePoint() != 1 && cardForm != null) {
			cardFields.clear();
			for (IdentityField ff : IM7FormUtils.getFieldsFromForm(cardForm)) {
				cardFields.put(ff.getId(), ff);
			}
		}

        // Temporary state; after the scenario starts, print is enabled and pay disabled until a
        // print succeeds.
        sumPanel.getSumPanel().getPayButton().setEnabled(true);
		sumPanel.getSumPanel().getCancelButton().setEnabled(true);
		
		sumPanel.getSumPanel().getSumIncomeField().setText("");
		sumPanel.getSumPanel().getSumOutcomeField().setText("");
		
		sumPanel.getSumPanel().getSumCommField().setText("");
		// Boolean.TRUE.equals turns a null flag from InitData into an unticked box.
		sumPanel.getSumPanel().getPrintRequestCheckBox().setSelected(Boolean.TRUE.equals(initData.getPrintRequest()));
		sumPanel.getSumPanel().getPrintDocumentCheckBox().setSelected(Boolean.TRUE.equals(initData.getPrintDocument()));
		
		// With currentScreen null, the first showScreen call leaves prevScreen null, so the begin
		// screen has no back target.
		currentScreen = null;				
		// A new map per operation, seeded with the caller's parameters, e.g. values passed by
		// openService from another service.
		data = new HashMap<String, Object>();
		if (initData.getParams() != null) {
			data.putAll(initData.getParams());
		}
                
		long startTime = System.currentTimeMillis();                                             
                
		try {
			// The scenario file is named after the service code: code "123" reads
			// resources/scenario/123.xml under the application home.
			String path = PathUtils.getAppHome()+File.separator+"resources"+File.separator+"scenario"+File.separator+initData.getMenuItem().getService().getCode()+".xml";
			log.info(LocBundle.getMessageLog("rma.adv.srparsing")+" "+path);
			scenario = Parser.parse(new File(path));
			log.info(MessageFormat.format(LocBundle.getMessageLog("rma.adv.timeparsing"), System.currentTimeMillis() - startTime));
			log.info(LocBundle.getMessageLog("rma.adv.result")+" "+scenario);
			
			// A scenario with payment parameters marks the operation for split payments; without
			// them both fields are reset so nothing carries over from the last service.
			if (scenario.getPaymentParams() != null) {
				paymentParams = scenario.getPaymentParams();
				needSplitPayments = true;
			} else {
				paymentParams = null;
				needSplitPayments = false;                                                      
			}
			
			log.info("---init needSplitPayments="+needSplitPayments);
			
			// Bank records must be set before showScreen, because a universal begin screen
			// receives them during its initialisation.
			bankRecords = initData.getBankRecords();
			showScreen(scenario.getBegin());                
		} catch (ParseException ex) {
			log.error(MessageFormat.format(LocBundle.getMessageLog("rma.adv.cntgetscr"), System.currentTimeMillis() - startTime), ex);
			ErrorInfo info = new ErrorInfo(LocBundle.getMessage("rma.adv.errparsing"), ex.getMessage(), null, null, ex, Level.ALL, null);
			JXErrorPane.showDialog(context.getMainFrame(), info);
			context.toMainMenu();
			return;
		}
		
		// Final initial button state: the request must be printed before paying is possible.
		sumPanel.getSumPanel().getPrintButton().setEnabled(true);
		sumPanel.getSumPanel().getPayButton().setEnabled(false);
		
		// History is cleared again after the begin screen, so any navigation made while it opened
		// leaves no back target.
		isPrinted = false;
		prevScreen = null;
		
                
		// Set from the service's bank account details; in getCurrentFields it requests the sum1
		// fields even below the sum1 threshold.
		needIdentification = RSParser.getInstance().checkRS(initData.getMenuItem().getService().getBankRs());
                
		// Prefill runs after the begin screen was shown, so that screen's initialisation sees only
		// the InitData parameters.
		ProviderHelper.prefillStore(scenario.getPrefillItem(), initData.getReferences(), data);
		System.out.println("data="+data);
		
		// Checking is allowed for verify types 0 and 1 and for processing type 2; other services
		// keep the button disabled.
		if (menuItem.getService().getVerifyType() == 0 || menuItem.getService().getVerifyType() == 1 || menuItem.getService().getProcessingType() == 2) {
			sumPanel.getSumPanel().getCheckButton().setEnabled(true);
		} else {
			sumPanel.getSumPanel().getCheckButton().setEnabled(false);
		}
		
		isFieldsChanged = false;
	}

	/**
	 * Returns the same container every time; its content changes as screens are shown.
	 */
	@Override
	public JPanel getPanel() {
		return main;
	}
	
	/**
	 * Navigates to a screen name from the scenario. "pay" builds the sum panel, "exit" and
	 * "previos" return to the main menu, and any other name is looked up as a scenario screen and
	 * shown through its registered screen object. Actions run by a screen can call back into this
	 * method, so navigation can nest.
	 */
	private void showScreen(String screenName) {
		// History moves one step, e.g. prev A, current B: showScreen("pay") gives prev B, current
		// pay. If the cashier refuses to give a reason below, current is restored to B and prev to
		// A.
		String oldPrev = prevScreen;
		prevScreen = currentScreen;
		currentScreen = screenName;
		
		log.info(LocBundle.getMessageLog("rma.adv.showscr")+" "+screenName);
        
		if ("pay".equals(screenName)) {
			
			// Returning to payment after a request was printed changes that operation, so a reason
			// is required and stored on the printed record.
			if (isPrinted && currentJob != null) {
				RmaCancelOperationDialog dialog = new RmaCancelOperationDialog(context.getMainFrame(), true); 
				dialog.setTitle(LocBundle.getMessage("rma.canseloperating.actuallycancel"));
				dialog.setVisible(true);
				if (dialog.isCanselled()) {
					log.info("Усовершенствованный провайдер, Кассир отказался вводить причины изменени");
					currentScreen = prevScreen;
					prevScreen = oldPrev;
					return;					
				} 
				
				String comment = dialog.getComment();
				log.info("Усовершенствованный провайдер, Кассир ввёл "+comment);
				currentJob.getRecord().setComment(comment);
			}
			
			// A TransactionSum under #sum fixes the amount. It and the #from marker are removed so
			// neither ends up in later records nor stays for the next visit.
			TransactionSum sum = (TransactionSum)data.get("#sum");
			log.info("---TransactionSum = "+sum);
			data.remove("#sum");
			data.remove("#from");
			// Starts with no control values; onChange below shows the extra fields for the current
			// sums.
			values.clear();
			
			// Maps are rebuilt on each entry because the loop below removed ids on a previous
			// entry and the data may differ now.
			sum1Fields.clear();
			sum1Values.clear();
			for (IdentityField ff : IM7FormUtils.getFieldsFromForm(sum1Form)) {
				sum1Fields.put(ff.getId(), ff);
			}
			sum2Fields.clear();
			sum2Values.clear();
			for (IdentityField ff : IM7FormUtils.getFieldsFromForm(sum2Form)) {
				sum2Fields.put(ff.getId(), ff);
			}
			
			sum3Fields.clear();
			sum3Values.clear();
			for (IdentityField ff : IM7FormUtils.getFieldsFromForm(sum3Form)) {
				sum3Fields.put(ff.getId(), ff);
			}
			
			// Fields the scenario already filled are not asked again: if data holds "phone", the
			// "phone" field is dropped from all three maps.
			for (String key : data.keySet()) {
				sum1Fields.remove(key);
				sum2Fields.remove(key);
				sum3Fields.remove(key);
			}
			
			// Triggers the asynchronous field display with the threshold and card fields for the
			// current sum.
			interfaceListener.onChange(values);
			
			// When "pay" is the first screen there is nothing to go back to, so the check button
			// is hidden.
			sumPanel.getSumPanel().getCheckButton().setVisible(prevScreen != null);
	        sumPanel.getSumPanel().getCardPanel().setVisible(references.getPoint().getTypeCashSourcePoint() != 1);
	        sumPanel.getSumPanel().setDefaultButtonState();
			showPanel(sumPanel);
			
			// A fixed sum locks both fields. Its text goes through sumOutcomeDocument and
			// therefore reaches its listener, which holds the income and commission fields.
			if (sum != null) {
                sumPanel.getSumPanel().getSumOutcomeField().setEnabled(false);
                sumPanel.getSumPanel().getSumIncomeField().setEnabled(false);
				sumPanel.getSumPanel().getSumOutcomeField().setText(SumFormatter.format(sum.getSum()));				
			} else {
			    sumPanel.getSumPanel().getSumOutcomeField().setEnabled(true);
				sumPanel.getSumPanel().getSumIncomeField().setEnabled(true);
			}
			
			// Focus starts on the income field, the first amount the cashier is expected to enter.
			GuiUtils.requestFocus(sumPanel.getSumPanel().getSumIncomeField());			
		} else if ("exit".equals(screenName) || "previos".equals(screenName)) {
			log.info(LocBundle.getMessageLog("rma.view.gotomainm"));
		    context.toMainMenu();
		    return;
		} else {
			log.info("---goto->"+screenName+" needSplitPayments="+needSplitPayments);
			
			// A name with no description, or a description with no type, is reported below and the
			// cashier returns to the main menu.
			AdvancedScreenDescription asd = scenario.getScreenById(screenName);
			
			if (asd != null && asd.getDescription() != null) {
				
				// The type is normalised so sub-types and aliases reach a registered screen, e.g.
				// "numeric" resolves to "digital".
				String type = getScreenAlias(asd.getDescription().getType());
				
				AdvancedScreen as = screens.get(type);
				if (as != null) {
					try {

						// Universal screens get the bank directory and the field listener each
						// time they are shown, so their field changes also reach onChange.
						if (as instanceof UniversalScreen) {                                                
							((UniversalScreen)as).setBankRecords(bankRecords);
							((UniversalScreen)as).addListener(interfaceListener);                                            
						}

						// init reports whether the screen has anything to show; when false, the
						// previously shown panel stays in place while the "before" action runs.
						boolean needShow = as.init(menuItem, asd, data);
						if (needShow)
							showPanel(as.getPanel());

						// The "before" action runs after the screen is initialised, with no cancel
						// listener; its sequence can navigate again through the environment.
						Action before = asd.getActionMap().getActionByType("before");

						if (before != null) {
							ActionContext cnt = new ActionContext(environment, null, before.getSequence(), data, menuItem.getService().getId());
							cnt.execute();
						}

					} catch (InitException ex) {
						ErrorInfo info = new ErrorInfo(LocBundle.getMessage("rma.adv.errscrinit")+" "+screenName, ex.getMessage(), null, null, ex, Level.ALL, null);
						JXErrorPane.showDialog(context.getMainFrame(), info);
						context.toMainMenu();
					}
				} else {
					ErrorInfo info = new ErrorInfo(LocBundle.getMessage("rma.adv.erropencsr"), LocBundle.getMessage("rma.adv.ntfndscrwtype")+" "+asd.getDescription().getType(), null, null, null, Level.ALL, null);
					JXErrorPane.showDialog(context.getMainFrame(), info);
					context.toMainMenu();
				}
			} else {
				ErrorInfo info = new ErrorInfo(LocBundle.getMessage("rma.adv.erropencsr"), LocBundle.getMessage("rma.adv.ntfndscrwtype")+" "+screenName, null, null, null, Level.ALL, null);
				JXErrorPane.showDialog(context.getMainFrame(), info);
				context.toMainMenu();
			}
		}
	}
	
	/**
	 * Cancel button. Before anything was printed it just leaves; after a print it requires a
	 * reason and records the operation as cancelled by the dealer before leaving.
	 */
	private class ProcessExitListener implements ActionListener {
		
        @Override
        public void actionPerformed(ActionEvent e) {
        	
        	log.info("Усовершенствованный провайдер, Флаг печати = "+isPrinted);
        	// currentJob is set only when a print is queued, and isPrinted only after the print
        	// callback reports success.
        	if (isPrinted && currentJob != null) {
        		RmaCancelOperationDialog dialog = new RmaCancelOperationDialog(context.getMainFrame(), true); 
        		dialog.setTitle(LocBundle.getMessage("rma.canseloperating.actuallycancel"));
        		dialog.setVisible(true);
        		// Refusing to give a reason keeps the cashier in the operation.
        		if (dialog.isCanselled()) {
        			log.info("Универсальный провайдер, Кассир отказался вводить причины изменени");
        			return;
        		}
        		String comment = dialog.getComment();
        		log.info("Усовершенствованный провайдер, Кассир ввёл "+comment);
        		
        		try {
        			currentJob.getRecord().setComment(comment);
                	currentJob.getRecord().setState(State.Error);
        	    	currentJob.getRecord().setSubstate(State.ErrorCancelByDealer);
                    // An absent account is replaced by an empty string before the record is
                    // stored.
                    if (currentJob.getRecord().getAccount() == null) {
                        currentJob.getRecord().setAccount("");
                    }
        	    	// Persists the cancellation for the current user, then clears the context's
        	    	// data about the printed operation.
        	    	PersistenceManager.getInstance().canselByCart(currentJob.getRecord(), CurrentUser.getInstance().getUserId());
        	    	
        			context.clearPrintedOperationData();
        			
				} catch (PersistenceException ex) {
					log.error("Усовершенствованный провайдер, Произошла ошибка при отмене операции от отказе", ex);
				}
        	}
        	context.toMainMenu();
        }

    }
	
	/**
	 * Marks fields as changed only after a successful print; before printing, edits keep the flag
	 * false, so the next print asks for a reason only for changes made after a print.
	 */
	public class LocalChangedFieldsListener implements FildsChangedListener{		
		@Override
		public void fieldsChanged() {			
			isFieldsChanged = isPrinted; 
		}
	}	
	
	/**
	 * Pay button. It needs the job produced by a successful print, re-checks sums and fields, then
	 * hands that printed job to the payment flow. The job is not rebuilt here, so values edited
	 * after printing reach payment only through a new print.
	 */
	private class ProcessActionListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {

            try {
                // Paying without a printed request fails here, and the exception handler shows
                // this message.
                if (currentJob == null) {
                    throw new IllegalArgumentException("Необходимо распечатать платёжный документ");
                }

                // When the sums no longer pass, the panel returns to the state where printing is
                // required again.
                if (!SumPanelHelper.verify(context.getMainFrame(), menuItem, sumPanel.getSumPanel())) {
                    sumPanel.getSumPanel().getPrintButton().setEnabled(true);
                    sumPanel.getSumPanel().getPayButton().setEnabled(false);
                    return;
                }

                Map<String, String> form = new LinkedHashMap<String, String>(); 		// <Текущий элемент, Валидный номер>
                Map<String, String> views = new LinkedHashMap<String, String>();		// <Текущий элемент, Отображаемое значение>
                Map<String, String> titles = new LinkedHashMap<String, String>();		// <Текущий элемент, Наименование>

                Map<String,Object> inputElements = new LinkedHashMap<String, Object>();
                // Used only as a gate: a failed field check throws, and the maps it fills are not
                // used afterwards.
                checkFields(inputElements, form, views, titles, true, sumPanel.getData());

                context.toPayment(currentJob);
                context.clearPrintedOperationData();
            } catch (final Exception ex) {
                sumPanel.getSumPanel().getPayButton().setEnabled(true);
                log.info(LocBundle.getMessageLog("rma.adv.dopayerr")+" ", ex);

                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        JOptionPane.showMessageDialog(context.getMainFrame(), ex.getMessage(), LocBundle.getMessage("rma.adv.dopayerr"), JOptionPane.ERROR_MESSAGE);
                    }
                });              
            }
        }
    }
	
	/**
	 * Continues a request print after server verification; it is created with the reason entered
	 * at print time, since the print click has already finished when the result arrives.
	 */
	private class VerifyAfterPayResultListener implements VerifyResultListener {
		
		String comment;
		
		public VerifyAfterPayResultListener(String comment) {
			this.comment = comment;
		}
		
		/**
		 * Only an OK result prints; other result types do nothing here.
		 */
		@Override
		public void onVerifyResult(VerifyResult result, Map<String, Object> ielements) {
			// Fields are checked again from the current panel, because the cashier could edit them
			// while verification was running.
			if (result.getRt() == VerifyResultType.OK) {
				log.info("С сервера вернулся успех, открываю возможность переноса в корзину");
				
				Map<String, String> form = new LinkedHashMap<String, String>(); 		// <Текущий элемент, Валидный номер>
                Map<String, String> views = new LinkedHashMap<String, String>();		// <Текущий элемент, Отображаемое значение>
                Map<String, String> titles = new LinkedHashMap<String, String>();		// <Текущий элемент, Наименование>
                Map<String, Object> inputElements = new LinkedHashMap<String, Object>();
                
                try {
					checkFields(inputElements, form, views, titles, false, sumPanel.getData());
				} catch (Exception ex) {
					JOptionPane.showMessageDialog(context.getMainFrame(), ex.getMessage(), LocBundle.getMessageLog("rma.view.verifyerr"), JOptionPane.ERROR_MESSAGE);
					return;
				}
				
				// Built exactly as the unverified print path builds it, with the same print mode
				// and print info settings.
				RmaPaymentJob job = getJob(form, views, titles, null);
				job.setPrintMode(PrintMode.PrintCopy);
				job.getRecord().setPrintInfo(3);

				// The job becomes current before the print result is known; pay stays disabled
				// until printResultListener reports success.
				currentJob = job;
                if (comment != null) {
                    currentJob.getRecord().setComment(comment);
                }

				context.addRequestPrint(new RequestData(job, references), printResultListener);				
				
			}
		}

		@Override
		public void onVerifyResultError(String error) {
			
		}
		
	}
	
	/**
	 * Environment given to scenario actions. The overrides used here navigate, show dialogs and
	 * errors, run tasks, reach the server and open services through the application context, and
	 * offer custom printing.
	 */
	private class LocalEnviroment extends SimpleEnvironment {
		
        @Override
        public AdvancedCommissionCalculator getCommissionCalculator() {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        @Override
        public InputElement getValue(String key) {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        @Override
        public String getOffer(String key) {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        @Override
        public Map<String, String> getPointParams() {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        @Override
        public Short getOperator(String key) {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        @Override
        public void handleError(Exception ex) {
            showError(ex);
        }

        @Override
        public void openUrl(String url, OpenUrlTarget target, MethodType methodType, String content, Map<String, String> params) {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        /**
         * One modal dialog is created on first use and reused; it is positioned and shown from the
         * event queue, so this method returns before the dialog closes.
         */
        public void showDialog(DialogAction dialogAction) {
			log.info(LocBundle.getMessageLog("rma.adv.showdlg"));
			
			if (dialog == null) {
				dialog = new Dialog(context.getMainFrame(), true);
			}
			
			EventQueue.invokeLater(new Runnable() {
				
				@Override
				public void run() {
					 dialog.setLocationRelativeTo(context.getMainFrame());
					 dialog.show(dialogAction);
				}
			});
		}

		/**
		 * Called by scenario actions to navigate with new data. A null screen does nothing, not
		 * even the merge. The new data is merged in, and keys whose value is null are dropped.
		 */
		public void showScreen(String screen, Map<String, Object> screenData) {
			printData(LocBundle.getMessageLog("rma.adv.dataafrscript")+" ", screenData);
			
			if (screen != null) {
				if (screenData != null) {
					// Putting a null value removes a key: data {a=1} with screenData {a=null, b=2}
					// becomes {b=2} after the rebuild below.
					data.putAll(screenData);
					
					// The rebuilt map replaces data, so later readers get the cleaned map.
					Map<String, Object> result = new LinkedHashMap<String, Object>();
					for (String key : data.keySet()) {
						if (data.get(key) != null) {
							result.put(key, data.get(key));
						}
					}
					data = result;
				}
				
				printData(LocBundle.getMessageLog("rma.adv.datagarr")+" ", data);
				AdvancedProvider.this.showScreen(screen);
			}
		}

		/**
		 * Errors from scripts are logged and shown; the cashier stays on the current screen.
		 */
		public void showError(Exception ex) {
			log.error(LocBundle.getMessageLog("rma.adv.waserr")+" ", ex);
			ErrorInfo info = new ErrorInfo(LocBundle.getMessage("rma.adv.errscript"), ex.getMessage(), null, null, ex, Level.ALL, null);
			JXErrorPane.showDialog(context.getMainFrame(), info);			
		}

		/**
		 * Scenario tasks run on the application's task executor, wrapped for the scenario's task
		 * interface.
		 */
		public void execute(AsyncTask task) {
			log.info(LocBundle.getMessageLog("rma.adv.dotask")+" "+task);
			context.getTaskExecutor().execute(new TaskAdapter(task));			
		}

		/**
		 * A new adapter around the application connector is made on each request.
		 */
		public ServerConnector getConnector() {
			return new ConnectorAdapter(context.getConnector());
		}

		public void openService(int serviceId) {
			context.openService(serviceId);
		}

		public void openService(short serviceId, Map<String, Object> map) {
			context.openService(serviceId, map);
		}

	
		/**
		 * No smart card, card reader or card dispenser handler is offered; the printer only queues
		 * custom templates.
		 */
		public AdvancedHardwareApi getHardwareApi() {
			return new AdvancedHardwareApi(){

				@Override
				public SmartCardHandler getSmartCardHandler() {
					return null;
				}

				@Override
				public CardReaderHandler getCardReaderHandler() {
					return null;
				}

				@Override
				public CardDispenserHandler getCardDispenserHandler() {
					return null;
				}

				@Override
				public Printer getPrinter() {
					return new Printer(){

						@Override
						public void printCustom(String templateName, Map<String, Object> data) {
							// The menu item travels with the template data so the print queue
							// knows which service printed it.
							CustomData customData = new CustomData(templateName, data);
							customData.setMenuItem(menuItem);
							context.addCustomPrint(customData);
						}
					};
				}
			};
		}
    }
	
	/**
	 * Hiding, replacing and showing the container makes Swing lay out and repaint the new content;
	 * main holds one child at a time.
	 */
	private void showPanel(JPanel panel) {
		main.setVisible(false);
		main.removeAll();
		main.add(panel);
		main.setVisible(true);
	}
	
	/**
	 * Runs the action a screen reports, on the shared environment, over the shared data merged
	 * with that screen's local input.
	 */
	private class ScreenListener implements AdvancedScreenListener {

		public void onAction(ScreenDescription screen, Runnable cancelListener, Action action, Map<String, Object> localData) {
			log.info(MessageFormat.format(LocBundle.getMessageLog("rma.adv.reqtask"), screen.getType(), action));
			
			// Records which screen started the action; "pay" removes this marker again.
			localData.put("#from", screen.getId());
			
			printData(LocBundle.getMessageLog("rma.adv.dataafrinput")+" ", localData);
			
			// The screen's cancel listener is passed on, so the sequence can return that screen to
			// its previous state.
			ActionContext context = new ActionContext(environment, cancelListener, action.getSequence(), ContextHelper.mergeData(data, localData), menuItem.getService().getId());
			context.execute();
		}
		
	}
	
	/**
	 * Dumps a data map to the payment log between separator lines.
	 */
	private void printData(String title, Map<String, Object> map) {
		log.info("===========================================================");
		log.info(title);
		for (String key : map.keySet()) {
			log.info("    "+key+" -> "+map.get(key));
		}
		log.info("====");
	}
	
	/**
	 * The job of the last queued request print; the pay button submits this object.
	 */
	private RmaPaymentJob currentJob;
	/**
	 * True after the print callback reports success; it decides whether cancelling or re-entering
	 * payment requires a reason.
	 */
	private boolean isPrinted;
	
	private PrintCallBackListener printResultListener;
	/**
	 * Sum thresholds scaled by 100; null when the property is missing or invalid.
	 */
	private Integer sum1;
	private Integer sum2;
	
	
	private RmaPaymentJob getJob(Map<String, String> form, Map<String, String> views, Map<String, String> titles) {
		return getJob(form, views, titles, DocType.PD4);
	}
	
	/**
	 * Builds a single-record job from the scenario data, the checked form values and the sums now
	 * shown on the panel. It removes #sum from data as a side effect.
	 */
	private RmaPaymentJob getJob(Map<String, String> form, Map<String, String> views, Map<String, String> titles, DocType docType) {
		log.info(LocBundle.getMessageLog("rma.adv.dopaywdata")); 
		
		// The fixed sum is no longer needed once a record is built, and removing it keeps it out
		// of the record.
		data.remove("#sum");
		
		// Only non-# keys holding InputElement values become record fields; every other entry,
		// including every # control key, is logged as an error and skipped.
		List<InputElement> fields = new LinkedList<InputElement>();
		for (String key : data.keySet()) {
			Object obj = data.get(key);
			if (!key.startsWith("#") && (obj instanceof InputElement)) {
				InputElement ie = (InputElement)obj;
				log.info(key+"->"+ie);
				fields.add((InputElement)obj);
			} else {
				log.error(LocBundle.getMessageLog("rma.adv.datawrongtype")+" "+key+"->"+obj);
			}
		}
		
		// Empty or unparseable sum fields count as 0, so a record can carry zero sums.
		int sumIncome = SumFormatter.parce(sumPanel.getSumPanel().getSumIncomeField().getText(), 0);
		int sumOutcome = SumFormatter.parce(sumPanel.getSumPanel().getSumOutcomeField().getText(), 0);
		int sumComm = SumFormatter.parce(sumPanel.getSumPanel().getSumCommField().getText(), 0);
                                                                                                                                               
		RmaPaymentJob job = new RmaPaymentJob();
		
		Record record = new Record();
		
		record.setProviderName(menuItem.getService().getProv().getName());
		
		job.setRecord(record);
		
		
		record.setServiceId(menuItem.getService().getId());
		record.setServiceName(menuItem.getService().getName());
		record.setCommissionId(menuItem.getCommission().getId());
		
		Map<String, RmaAttribute> attrs = new LinkedHashMap<String, RmaAttribute>();
		// id1 and id2 fill the record's account slots; other elements with a key and value become
		// attributes, and incomplete elements are logged and dropped.
		for (InputElement field : fields) {
		
			if ("id1".equals(field.getKey()) && field.getValue() != null) {
				record.setAccount(field.getValue());
				record.setAccountTitle(field.getKeyTitle());
				record.setAccountValueTitle(field.getValueTitle());
			} else if ("id2".equals(field.getKey()) && field.getValue() != null) {
				record.setAccount2(field.getValue());
				record.setAccount2Title(field.getKeyTitle());
				record.setAccount2ValueTitle(field.getValueTitle());
			} else if (field.getKey() != null && field.getValue() != null) {
				RmaAttribute atr = new RmaAttribute();
				atr.setKey(field.getKey());
				atr.setKeyTitle(field.getKeyTitle());
				atr.setValue(field.getValue());		
				atr.setValueTitle(field.getValueTitle());
				
				attrs.put(atr.getKey(), atr);
			} else {
				log.error("Некооректный атрибут: "+field);
			}
		}

		
		// Form values go in after the data attributes, so the same key from the form wins: data
		// "addr"=A and form "addr"=B give attribute B. An "id1" key in the form becomes an
		// attribute, not the account.
		if (form != null && views != null && titles != null) {
			for (String key : form.keySet()) {
				RmaAttribute atr = new RmaAttribute();
				atr.setKey(key);
				atr.setKeyTitle(titles.get(key));
				atr.setValue(form.get(key));		
				atr.setValueTitle(views.get(key));
						
				attrs.put(key, atr);
			}                                                            
		}
		
		record.setAttributes(attrs);		
		record.setSumIncome(sumIncome);
		record.setSumOutcome(sumOutcome);
		record.setSumComm(sumComm);
		// The comment field's text; callers replace it with the reason when one was given.
		record.setComment(sumPanel.getSumPanel().getCommentField().getText());
		// The document type comes from the application configuration, not from the docType
		// argument.
		record.setDocType(Configuration.getInstance().getData().getDocType());                                
		record.setCreated(new Date());
		record.setIdShift(ShiftManager.getInstance().getShiftId());              

		job.setPrintDocument(sumPanel.getSumPanel().getPrintDocumentCheckBox().isSelected());
		job.setPrintRequest(sumPanel.getSumPanel().getPrintRequestCheckBox().isSelected());

		job.setMenuItem(menuItem);
		job.setOperatorName(CurrentUser.getInstance().getKassirFio());
                	
		return job;		
	}	
	
	private short typeCashSourcePayment;
	private Map<String, String> aliases;
	
	/**
	 * Reacts to field changes from the sum panel and universal screens by recomputing which extra
	 * fields the sum panel shows.
	 */
	private class LocalInterfaceListener implements InterfaceListener { 
		
		/**
		 * Values are logged on the calling thread; the panel is rebuilt later on the event queue.
		 * Selector values must be SelectorItem objects, since they are cast without a check.
		 */
		@Override
		public void onChange(Map<Field, Object> values) {
            Logger logUni = Logger.getLogger("uni");
            logUni.info(LocBundle.getMessageLog("rma.univers.newctrlsst")+" "); 
            
			Integer sumPurchase = null;
			for (Field ff : values.keySet()) {
                logUni.info("\t"+ff+"->"+values.get(ff));
				if (ff instanceof SelectorField) {
					SelectorItem tsi = (SelectorItem)values.get(ff);

					if (tsi.getData() != null && tsi.getData().getSum() != null) {
						sumPurchase = tsi.getData().getSum().getSum();
						log.info(LocBundle.getMessageLog("rma.univers.setnewsumm")+" "+sumPurchase);
					}
				}
			}
			
			// Field display runs on the event queue, so showAll is updated only after this call
			// returns.
			EventQueue.invokeLater(new Runnable() {
				
				@Override
				public void run() {
					log.info("Вывожу поля");
					// getCurrentValues also adds the remembered extra-field values into the same
					// map, so fields shown again keep their entries.
					showAll = sumPanel.showFields(getCurrentFields(), getCurrentValues(values));
					// At points with cash source type 1 only the extra fields count; otherwise the
					// card fields must be complete too.
					if(references.getPoint().getTypeCashSourcePoint() != 1)
						showAll = showAll && sumPanel.showCardFields(cardFields.values(), getCurrentValues(values));
					log.debug(showAll ? LocBundle.getMessageLog("rma.univers.showallflds") : LocBundle.getMessageLog("rma.univers.showntallflds"));
				}
			});
		}

		public void setNeedIdentification(boolean _needIdentification) {
            needIdentification = _needIdentification;            
        }
		
		/**
		 * Starts an online check of one client field. A placeholder id1 element is always sent; if
		 * the changed field is "id1" itself, the second put replaces it.
		 */
		@Override
		public void onChangeClientField(String idField, String valueField) {
            log.info(LocBundle.getMessageLog("rma.mobile.ndonlineverfio"));

			Map<String, Object> ielements = new HashMap<String, Object>();
			ielements.put("id1", new InputElement("id1", "id1", "id1", "id1", 0));
			ielements.put(idField, new InputElement(idField, idField, valueField, valueField, 0));
			// The result goes to VerifyClientListener; the last argument is false here, while a
			// request print passes true.
			context.toVerify(menuItem.getService().getId(), ielements, new VerifyClientListener(), false);
		}
		
		@Override
        public void setNeedBudgetFields(boolean _needBudgetFields) {
			needBudgetFields = _needBudgetFields;
		}

		
	}
	
	private boolean needIdentification;
	private boolean needBudgetFields;
	
	/**
	 * Check button: the same sum and field checks as printing, then a server verification with no
	 * listener for the result.
	 */
	private class LocalCheckButtonListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			// Failing sums push the panel back to the state where printing is required.
			if (!SumPanelHelper.verify(context.getMainFrame(), menuItem, sumPanel.getSumPanel())) {
	        	sumPanel.getSumPanel().getPayButton().setEnabled(false);
		    	sumPanel.getSumPanel().getPrintButton().setEnabled(true);
	        	return;
	        }
	    	
	    	Map<String, String> form = new LinkedHashMap<String, String>(); 		// <Текущий элемент, Валидный номер>
			Map<String, String> views = new LinkedHashMap<String, String>();		// <Текущий элемент, Отображаемое значение>
			Map<String, String> titles = new LinkedHashMap<String, String>();		// <Текущий элемент, Наименование>
			Map<String, Object> inputElements = new LinkedHashMap<String, Object>();
			
			try {
				// Any invalid field stops the check, showing the message; checkFields has already
				// focused the bad control.
				checkFields(inputElements, form, views, titles, false, sumPanel.getData());
			} catch (Exception ex) {
				JOptionPane.showMessageDialog(context.getMainFrame(), ex.getMessage(), LocBundle.getMessageLog("rma.view.verifyerr"), JOptionPane.ERROR_MESSAGE);
				return;
			}
	    	
	    	log.info(LocBundle.getMessageLog("rma.mobile.ndonlineverfio"));
			
			context.toVerify(menuItem.getService().getId(), inputElements, null, false);
		}
	}
	
	/**
	 * Listener for the single-field checks started by onChangeClientField.
	 */
	private class VerifyClientListener implements VerifyResultListener {
		
		@Override
		public void onVerifyResultError(String error) {
			// The verifier has already shown the error to the cashier.
			log.error("Ошибка проверки: " + error);
		}

		@Override
		public void onVerifyResult(VerifyResult result, Map<String, Object> ielements) {
			
		}
		
	}
	
    /**
     * True when fields changed after a successful print and no reason has been given since; the
     * print button then asks for one.
     */
    private boolean isFieldsChanged;
	
	/**
	 * Result of a previous verification; init resets it, and getCurrentFields reads its
	 * #need-more-fields entry.
	 */
	private Map<String, Object> verifiedIElements;

	private boolean needSplitPayments;
	private boolean needGroupPaymentDividedCommission;

	
	private DocSequence docSequence;	
	

	private PaymentParams paymentParams;
	
	/**
	 * Chooses the extra fields for the sum panel. A #need-more-fields marker in data or in the
	 * verification result selects the terr form; otherwise the outcome sum is compared with the
	 * thresholds, and at most one of the sum1 and sum2 sets is returned.
	 */
	private List<IdentityField> getCurrentFields() {
		if (data.get("#need-more-fields") != null || (verifiedIElements != null && verifiedIElements.get("#need-more-fields") != null)) {
			System.out.println("#need-more-fields");
			List<IdentityField> flds = new LinkedList<IdentityField>();
			
			flds.addAll(sum3Fields.values());
			return flds;
		} else {
			boolean fields1 = false;
			boolean fields2 = false;
                                     
			// The outcome field is read on every call, so the result follows the amount currently
			// typed, with empty text counting as 0.
			int sumOutcome = SumFormatter.parce(sumPanel.getSumPanel().getSumOutcomeField().getText(), 0);
			
			// With sum1=100000 and sum2=500000: outcome 600000 selects only the sum2 fields,
			// 200000 the sum1 fields, and 50000 none, unless needIdentification is set, which also
			// selects the sum1 fields.
			if (sum2 != null && sumOutcome >= sum2) {
				fields2 = true;
			} else if (sum1 != null && (sumOutcome >= sum1 || needIdentification)) {
				fields1 = true;
			}
			
			List<IdentityField> flds = new LinkedList<IdentityField>();
		
			if (fields2) {
				flds.addAll(sum2Fields.values());
			} else if (fields1) {
				flds.addAll(sum1Fields.values());
			}
			
			return flds;
		}
	}
    
    /**
     * Copies values entered anywhere into the matching extra fields by id, so a field already
     * filled on a scenario screen shows its value on the sum panel. Form values persist across
     * calls in the sumN maps; card values come from this call only. The passed map is filled in
     * place and returned.
     */
    private Map<Field, Object> getCurrentValues(Map<Field, Object> values) {
		Field ff1;  
		Map<Field, Object> cardValues = new HashMap<Field, Object>();
		// Only IdentityField keys can be matched, because the match is by id.
		for (Field ff : values.keySet()) {
			if (ff instanceof IdentityField) {
				IdentityField iff = (IdentityField)ff;
				// The key stored is the form's own field object, so the result holds both the
				// incoming field and its form twin.
				ff1 = sum1Fields.get(iff.getId());
				if (ff1 != null) {
					sum1Values.put(ff1, values.get(ff));
				}
				ff1 = sum2Fields.get(iff.getId());
				if (ff1 != null)
					sum2Values.put(ff1, values.get(ff));
				ff1 = sum3Fields.get(iff.getId());
				if (ff1 != null) {
					sum3Values.put(ff1, values.get(ff));
				}
				ff1 = cardFields.get(iff.getId());
				if (ff1 != null)
					cardValues.put(ff1, values.get(ff));
			}
		}
		// The later putAll calls win when a field object appears in more than one map.
		values.putAll(sum1Values);
		values.putAll(sum2Values);
		values.putAll(sum3Values);
		values.putAll(cardValues);
		
		return values;
	}
	
	private RmaPaymentJob _splitPayments(Map<String, String> form, Map<String, String> views, Map<String, String> titles, DocType docType) throws Exception {
        sumPanel.getSumPanel().getPayButton().setEnabled(false); 

		List<Record> records = new LinkedList<Record>();
		List<InputElement> fields = new LinkedList<InputElement>();
		for (String key : data.keySet()) {
			Object obj = data.get(key);
			if (!key.startsWith("#") && (obj instanceof InputElement)) {
				InputElement ie = (InputElement)obj;
				log.info(key+"->"+ie);
				fields.add((InputElement)obj);
			} else {
				log.error(LocBundle.getMessageLog("rma.adv.datawrongtype")+" "+key+"->"+obj);
			}
		}
		
		List<Data> nd = getNestedData();
		
		int sumIncome = SumFormatter.parce(sumPanel.getSumPanel().getSumIncomeField().getText(), 0);
		int sumOutcome = SumFormatter.parce(sumPanel.getSumPanel().getSumOutcomeField().getText(), 0);

		if (!SumPanelHelper.verify(context.getMainFrame(), menuItem, sumPanel.getSumPanel())) {
        	sumPanel.getSumPanel().getPayButton().setEnabled(true);
        	return null;
        }
                
        short serviceId = menuItem.getService().getId();
        short commissionId = menuItem.getCommission().getId();
        menuItem.getService().getProvider();
        Date date = new Date();
        
        String serviceName = menuItem.getService().getName();
        
        if (docSequence == null) {
        	docSequence = new DocSequence(""+references.getPoint().getId());
        }
        
        short doc = docSequence.nextDoc();

        Map<String, InputElement> mapFields = StoreHelper.convert(fields);
        
        String control = ""+(mapFields.get("id1") != null ? mapFields.get("id1").getValue() : "")+new SimpleDateFormat("ddMMyyyHHmmss").format(date)+SumFormatter.format(sumIncome)+SumFormatter.format(sumOutcome)+SumFormatter.format(sumIncome - sumOutcome);
                
        CRC32 cs = new CRC32();
        
        cs.reset();
        cs.update(control.getBytes());
        
        long crc = cs.getValue();
        
        int count=0;
        
    	int sumOutAll = 0;
    	int sumCommAll = 0;
        
		for (Data d : nd) {
			count++;
		
			Map<String, InputElement> map = StoreHelper.convert(d.getElements());        	
			
			if (map.get("selected") != null && "1".equals(map.get("selected").getValue())) {
				Record record = new Record();
				
				record.setServiceId(serviceId);
				record.setServiceName(serviceName);
				record.setCommissionId(commissionId);
				record.setDoc(doc);
				record.setCreated(date);
				    
                record.setIdShift(ShiftManager.getInstance().getShiftId());                
				
				Map<String, RmaAttribute> attrs = new LinkedHashMap<String, RmaAttribute>();
				for (InputElement field : fields) {
			
					if ("id1".equals(field.getKey()) && field.getValue() != null) {
						record.setAccount(field.getValue());
						record.setAccountTitle(field.getKeyTitle());
						record.setAccountValueTitle(field.getValueTitle());
					} else if ("id2".equals(field.getKey()) && field.getValue() != null) {
						record.setAccount2(field.getValue());
						record.setAccount2Title(field.getKeyTitle());
						record.setAccount2ValueTitle(field.getValueTitle());
					} else if (field.getKey() != null && field.getValue() != null) {
						RmaAttribute atr = new RmaAttribute();
						atr.setKey(field.getKey());
						atr.setKeyTitle(field.getKeyTitle());
						atr.setValue(field.getValue());		
						atr.setValueTitle(field.getValueTitle());
						
						attrs.put(atr.getKey(), atr);
					} else {
						log.error("Некооректный атрибут: "+field);
					}
				}
				
				if (form != null && views != null && titles != null) {
					for (String key : form.keySet()) {
						RmaAttribute atr = new RmaAttribute();
						atr.setKey(key);
						atr.setKeyTitle(titles.get(key));
						atr.setValue(form.get(key));		
						atr.setValueTitle(views.get(key));
								
						attrs.put(key, atr);
					}
				}
				
				boolean overwrite = paymentParams != null ? paymentParams.isFirstParamsContext() : false;
				
				for (InputElement ie : d.getElements()) {
					if ("summ".equals(ie.getKey()) && ie.getValue() != null) {
						record.setSumOutcome(SumFormatter.parce(ie.getValue().replace(",", ".")));
					} else if (ie.getKey() != null && ie.getValue() != null) {
						if ("id1".equals(ie.getKey()) && overwrite) {
							record.setAccount(ie.getValue());
							record.setAccountTitle(ie.getKeyTitle());
							record.setAccountValueTitle(ie.getValueTitle());
						} else if ("id2".equals(ie.getKey()) && overwrite) {
							record.setAccount2(ie.getValue());
							record.setAccount2Title(ie.getKeyTitle());
							record.setAccount2ValueTitle(ie.getValueTitle());
						} else {
							if (attrs.get(ie.getKey()) == null) {
								RmaAttribute atr = new RmaAttribute();
								atr.setKey(ie.getKey());
								atr.setKeyTitle(ie.getKeyTitle());
								atr.setValue(ie.getValue());		
								atr.setValueTitle(ie.getValueTitle());
								
								attrs.put(atr.getKey(), atr);
							} else if (overwrite) {
								RmaAttribute atr = new RmaAttribute();
								atr.setKey(ie.getKey());
								atr.setKeyTitle(ie.getKeyTitle());
								atr.setValue(ie.getValue());		
								atr.setValueTitle(ie.getValueTitle());
								
								attrs.put(atr.getKey(), atr);
							}
						}
					}
				}
				
				if (needGroupPaymentDividedCommission) {					
					record.setSumIncome(CommissionCalculator.calculateIncome(record.getSumOutcome(), menuItem.getCommission(), menuItem.getService().getCommission(), menuItem.getService().getMinCommission(), null, null));
					record.setSumComm(record.getSumIncome() - record.getSumOutcome());
				} else {
					if (count == 1) {
						int sumIncomeForFirstPayment = 0;
						int sumCommForPayment = sumIncome - sumOutcome;
						sumIncomeForFirstPayment = record.getSumOutcome() + sumCommForPayment;
						
						record.setSumIncome(sumIncomeForFirstPayment);
						record.setSumComm(sumCommForPayment);
					} else {
						record.setSumIncome(record.getSumOutcome());
						record.setSumComm(0);
					}
				}
				
				record.setAttributes(attrs);		
				
				
				record.setComment(sumPanel.getSumPanel().getCommentField().getText());
				record.setDocType(Configuration.getInstance().getData().getDocType());
				record.setState(State.New);
				record.setSubstate(State.NewRecord);
				record.setLocalState(LocalState.NOT_COMMITED);
				record.setId(-1L);
				
				record.setSumFee(menuItem.getFee() != null ? CommissionCalculator.calculateFee(record.getSumOutcome(), menuItem.getFee()) : 0L);
				record.setCrc(crc);
				
				records.add(record);
				
            	sumOutAll += record.getSumOutcome();
            	sumCommAll += record.getSumComm();
			}
		}
		
		RmaPaymentJob job = new RmaPaymentJob(records);
		
		job.setPrintDocument(sumPanel.getSumPanel().getPrintDocumentCheckBox().isSelected());
		job.setPrintRequest(sumPanel.getSumPanel().getPrintRequestCheckBox().isSelected());

		job.setMenuItem(menuItem);
		
		job.setSumOutAll(sumOutAll);
		job.setSumCommAll(sumCommAll);
		
		RmaPaymentJob tempJob = getJob(form, views, titles);
		tempJob.getRecord().setCrc(crc);
		tempJob.getRecord().setDocType(Configuration.getInstance().getData().getDocType());
		tempJob.getRecord().setCreated(date);
		tempJob.getRecord().setDoc(doc);
		tempJob.getRecord().setSumComm(tempJob.getRecord().getSumIncome() - tempJob.getRecord().getSumOutcome());
		tempJob.getRecord().setSumFee(menuItem.getFee() != null ? CommissionCalculator.calculateFee(tempJob.getRecord().getSumOutcome(), menuItem.getFee()) : 0L );
		
		job.setRecord(tempJob.getRecord());
		
		return job;
	}
	
	@SuppressWarnings("unchecked")
    private List<Data> getNestedData() {
    	return (List<Data>)data.get("#services");
    }
    
    /**
     * Validates the sum panel controls and fills the output maps: inputElements for verification,
     * form with raw values, views with display values and titles with field names. The parameter
     * named data is the control list and hides the scenario map. form must not be null, while
     * views and titles may be.
     */
    private void checkFields(Map<String, Object> inputElements, Map<String, String> form, Map<String, String> views, Map<String, String> titles, boolean userReplaces, List<ControlData> data) throws Exception {
        	
		// showAll is false until every required extra field is shown; nothing is built in that
		// state.
		if (!showAll ) { // если не заданы все поля
			throw new Exception(LocBundle.getMessageEx("rma.prov.feelall"));
		}
		
		log.info(LocBundle.getMessageLog("rma.univers.workflds")+" ");
		
		// First pass: every text and selector value by id, used below to fill ${id} placeholders
		// in set fields.
		Map<String, String> tvs = new HashMap<String, String>();
		
		for (ControlData cd : data) {
			Field ff = cd.getField();
			if (ff instanceof TextField) {	
				TextField inputField = (TextField)ff;
                tvs.put(inputField.getId(), (String)cd.getData());
			} else if (ff instanceof SelectorField) {
				SelectorField textSelector = (SelectorField)ff;
                SelectorItem tsi = (SelectorItem)cd.getData();
                // An unselected selector contributes an empty string to the placeholders.
                tvs.put(textSelector.getId(), tsi == null ? "" : tsi.getValue());
			}                                                              
		}
                
		// Second pass stops at the first invalid control, focuses it and throws with its title.
		for (ControlData cd : data) {
			log.info("\t"+cd);
			
			Field ff = cd.getField();
			
			if (ff instanceof TextField) {	
				TextField inputField = (TextField)ff;
				String number = (String)cd.getData();
				
				// A text field without a validator counts as invalid, so every text field needs
				// one to pass.
				boolean valid = false;
				if (inputField.getValidator() != null) {
					valid = inputField.getValidator().validate(number); 
				}
				
				// The message includes the field's example value when it has a non-blank one.
				if (!valid) {
					GuiUtils.requestFocus(cd.getComponent());
					if (inputField.getExampleValue() != null && !inputField.getExampleValue().trim().isEmpty()) {	
						throw new Exception(MessageFormat.format(LocBundle.getMessageEx("rma.prov.wrongnumb2"), inputField.getTitle(), inputField.getExampleValue()));
					} else {
						throw new Exception(MessageFormat.format(LocBundle.getMessageEx("rma.prov.wrongnumb"), inputField.getTitle()));
					}				
				}
			
				// Text controls must be MultipleMaskTextField components; their text title becomes
				// the element's display value.
				inputElements.put(inputField.getId(), new InputElement(inputField.getId(), inputField.getTitle(), number, ((MultipleMaskTextField)cd.getComponent()).getTextTitle(), inputField.getFlags()));
					
				form.put(inputField.getId(), number);
				
				if (views != null) {
					views.put(inputField.getId(), number);
				}
				
				if (titles != null) {
					titles.put(inputField.getId(), inputField.getTitle());
				}
			} else if (ff instanceof SelectorField) {
				SelectorField textSelector = (SelectorField)ff;
				
                SelectorItem tsi = (SelectorItem)cd.getData();

                // A selector with nothing selected is an error, reported with the same message as
                // a bad number.
                if (cd.getData() == null) {
					GuiUtils.requestFocus(cd.getComponent());
					throw new Exception(MessageFormat.format(LocBundle.getMessageEx("rma.prov.wrongnumb"), textSelector.getTitle()));
				}
                
                inputElements.put(textSelector.getId(), new InputElement(textSelector.getId(), 
							textSelector.getTitle(), 
							tsi.getValue(), 
							tsi.getTitle(), textSelector.getFlags()));
									
				form.put(textSelector.getId(), tsi.getValue());
				
				if (views != null) {
					views.put(textSelector.getId(), tsi.getTitle());
				}
				
				if (titles != null) {
					titles.put(textSelector.getId(), textSelector.getTitle());
				}
			} else if (ff instanceof SetField) {
				SetField sf = (SetField) ff;
				
				form.put(sf.getId(), sf.getValue());
				if (views != null) {
					views.put(sf.getId(), sf.getValue());
				}
				if (titles != null) {
					titles.put(sf.getId(), sf.getTitle());
				}
				
				String val = sf.getValue() == null ? "" : sf.getValue();
				// Placeholders are replaced from the first pass: template "${a}-${b}" with a=12
				// and b=34 becomes "12-34".
				for (String key: tvs.keySet()) {
					val = val.replace("${"+key+"}", tvs.get(key));
				}
				
				// Substituted id1 and id2 values are cut to their first 40 characters.
				if (("id1".equals(sf.getId()) || "id2".equals(sf.getId())) && val.length() > 40) {
					val = val.substring(0, 40);
				}
				
				inputElements.put(sf.getId(), new InputElement(sf.getId(), sf.getTitle(), val, val, sf.getFlags()));
			}
		} 
        
        log.info(LocBundle.getMessageLog("rma.univers.resform"));
        for (String key : form.keySet()) {
        	log.info("\t"+key+"->"+form.get(key)+(views != null ? ",view="+views.get(key) : "")+(titles!=null ? ",title="+titles.get(key) : ""));
        }
    }
    
    /**
     * Checks the recipient account against the bank BIK when the panel has both the recipient_acc
     * and corr_bik text fields. If either is missing only an error is logged and the check passes.
     */
    private void checkBikAccount(List<ControlData> data) throws Exception {
        String bik = null;
        String account = null;
        JComponent accountComponent = null;

        // If a field id appears more than once, the last control wins.
        for (ControlData cd : data) {
            Field ff = cd.getField();

            if (ff instanceof TextField) {
                TextField inputField = (TextField)ff;
                if ("recipient_acc".equals(inputField.getId())) {
                    account = (String)cd.getData();
                    accountComponent = cd.getComponent();
                }
                if ("corr_bik".equals(inputField.getId())) {
                    bik = (String)cd.getData();
                }
            }
        }

        if (bik != null && account != null) {
            try {
                BankRecord rec = bankRecords.get(bik);
                // Mode 1 is passed when the bank is in the directory with a blank Ks value; an
                // unknown bank or a non-blank Ks gives mode 2.
                if (!BikAccountVerifier.verify(bik, account, rec != null && (rec.getKs() == null || rec.getKs().trim().isEmpty()) ? 1 : 2)) {
                    throw new Exception(LocBundle.getMessageEx("provider.pd4.bikaccountnotvalid"));
                };
            } catch (Exception e) {
                GuiUtils.requestFocus(accountComponent);
                throw e;
            }
        } else {
            log.error(LocBundle.getMessageLog("provider.pd4.bikorrsnotfound"));
        }
    }
	
    /**
     * Rebuilds the sum panel's fields only when the outcome sum crosses a threshold, not on every
     * keystroke.
     */
    private class LocalSumOutcomeFieldsListener implements Runnable {
		private int value = 0;
		
		/**
		 * Works only when both thresholds are set. value is the sum at the last rebuild and starts
		 * at 0. With sum1=100000 and sum2=500000: 50000 does nothing; 150000 crosses sum1 and
		 * rebuilds (value 150000); 200000 does nothing; 600000 crosses sum2 and rebuilds; 80000
		 * drops below both and rebuilds.
		 */
		@Override
    	public void run() {
    		int sumOutcome = SumFormatter.parce(sumPanel.getSumPanel().getSumOutcomeField().getText(), 0);
    		
    		if (sum1 != null && sum2 != null) {
    			boolean needReinit = (value < sum1 && sumOutcome >= sum1) || (value < sum2 && sumOutcome >= sum2) ||  (value >= sum1 && sumOutcome < sum1) || (value >= sum2 && sumOutcome < sum2);
    			
    			if (needReinit) {
    				value = sumOutcome;
    				// Rebuilding replaces components, so the focus owner is saved first and focus
    				// is requested back afterwards, letting typing continue.
    				Component focusOwner = FocusManager.getCurrentManager().getFocusOwner();
    				sumPanel.reinitFields(null);
    				if (focusOwner instanceof JComponent) {
    					GuiUtils.requestFocus((JComponent)focusOwner);
    				}    				
    			}
    		}
    	}
    }
    
    
    /**
     * Back button on the sum panel: returns to the screen shown before "pay" and forces a new
     * print before paying.
     */
    private class LocalSumPrevActionListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			// showScreen makes "pay" the new prevScreen, so pressing back from that scenario
			// screen's flow can return to payment.
			if (prevScreen != null) {
	    		showScreen(prevScreen);
	    		
	    		sumPanel.getSumPanel().getPrintButton().setEnabled(true);
	    		sumPanel.getSumPanel().getPayButton().setEnabled(false);	    		
	    	}
			
		}
	}	
	
	/**
	 * Print button: checks sums and fields, asks for a reason when fields changed after a print,
	 * then prints the request directly or after a server verification, depending on the service's
	 * verify type.
	 */
	private class LocalPrintRequestListener implements ActionListener {
		
		/**
		 * Each click starts without a reason, so this holds only the reason entered below for
		 * this print.
		 */
		String comment;

        @Override
        public void actionPerformed(ActionEvent e) {
            comment = null;
            // Failing sums leave printing enabled and payment disabled.
            if (!SumPanelHelper.verify(context.getMainFrame(), menuItem, sumPanel.getSumPanel())) {
	        	sumPanel.getSumPanel().getPrintButton().setEnabled(true);
	        	sumPanel.getSumPanel().getPayButton().setEnabled(false);
	        	return;
	        }
	    	
	    	// Only edits made after a successful print need a reason; refusing the dialog cancels
	    	// the print.
	    	if (isFieldsChanged) {
	    		RmaCancelOperationDialog dialog = new RmaCancelOperationDialog(context.getMainFrame(), true); 
        		dialog.setTitle(LocBundle.getMessage("rma.canseloperating.postprintchanges"));
        		dialog.setVisible(true);
        		if (dialog.isCanselled()) {
        			log.info("Универсальный провайдер, Кассир отказался от отмены операции");

        			return;					
        		} 
        		comment = dialog.getComment();
        		// The flag is cleared once the reason is given, even if the field checks below
        		// then fail.
        		isFieldsChanged = false;
	    	}
	    	
	    	log.info(LocBundle.getMessageLog("rma.beginprintrequest")); 
            
			Map<String, String> form = new LinkedHashMap<String, String>(); 		// <Текущий элемент, Валидный номер>
			Map<String, String> views = new LinkedHashMap<String, String>();		// <Текущий элемент, Отображаемое значение>
			Map<String, String> titles = new LinkedHashMap<String, String>();		// <Текущий элемент, Наименование>
			Map<String, Object> inputElements = new LinkedHashMap<String, Object>();
			
			// Both the field check and the BIK/account check must pass; the first error is shown
			// and nothing is printed.
			try {
				checkFields(inputElements, form, views, titles, false, sumPanel.getData());
				checkBikAccount(sumPanel.getData());
			} catch (Exception ex) {
				JOptionPane.showMessageDialog(context.getMainFrame(), ex.getMessage(), LocBundle.getMessageLog("rma.view.verifyerr"), JOptionPane.ERROR_MESSAGE);
				return;
			}
	    	
			// Verify type 0 prints only after the server answers OK, which
			// VerifyAfterPayResultListener handles; other types print at once.
			if (menuItem.getService().getVerifyType() == 0) {
				log.info("Делаю запрос проверки");
				context.toVerify(menuItem.getService().getId(), inputElements, new VerifyAfterPayResultListener(comment), true);
			} else {
				log.info("Печатаю без проверки");
				
				RmaPaymentJob job = getJob(form, views, titles, null);
				job.setPrintMode(PrintMode.PrintCopy);
				job.getRecord().setPrintInfo(3);
				
				currentJob = job;
                if (comment != null) {
                    currentJob.getRecord().setComment(comment);
                }

				context.addRequestPrint(new RequestData(job, references), printResultListener);
			}			   	   
           
        }        
    }

    /**
     * Resolves a scenario screen type to a key of screens in this order: exact alias, alias of the
     * part before the first "/", registered screen for that part, and otherwise the type
     * unchanged. "numeric" and "numeric/x" both give "digital"; "selector/list" gives "selector";
     * "unknown/x" comes back as is and showScreen then reports no screen for it.
     */
    public String getScreenAlias(String path) {
        if (aliases.get(path) != null) {
            log.info("Alias found: " + path);
            return aliases.get(path);
        }
        String[] parts = path.split("/");
        if (aliases.get(parts[0]) != null) {
            log.info("Alias found: " + path);
            return aliases.get(parts[0]);
        }
        if (screens.get(parts[0]) != null) {
            log.info("Screen found: " + path);
            return parts[0];
        }
        return path;
    }
}
