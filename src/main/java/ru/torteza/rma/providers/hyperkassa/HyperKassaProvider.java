/*
 * Runs a multi-screen Swing wizard for one payment service: a choice screen leads to payer
 * registration, template registration or payment, and each screen is swapped into the main panel's
 * content area by showPanel. Button listeners first check form fields locally, stopping at the
 * first bad one, then hand server calls to the context's task executor as Task objects. Each
 * Task's execute returns either a Response or the ConnectorException, and its onResult branches on
 * that type to update the screen or show an error. The context and menuItem fields set by init are
 * shared by every listener, so init must run before any button is used. A payment ends by building
 * a Record inside an RmaPaymentJob and passing it to context.toPayment.
 */
package ru.torteza.rma.providers.hyperkassa;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXErrorPane;
import org.jdesktop.swingx.error.ErrorInfo;

import rmai18n.LocBundle;

import ru.torteza.rma.RmaAppContext;
import ru.torteza.rma.RmaPaymentJob;
import ru.torteza.rma.app.docs.SumDocument;
import ru.torteza.rma.app.docs.listener.SumIncomeListener;
import ru.torteza.rma.app.docs.listener.SumOutcomeListener;
import ru.torteza.rma.app.helpers.Task;
import ru.torteza.rma.connector.ConnectorException;
import ru.torteza.rma.connector.model.HyperKassaPerson;
import ru.torteza.rma.connector.model.HyperKassaTemplate;
import ru.torteza.rma.connector.model.MenuItem;
import ru.torteza.rma.connector.model.Response;
import ru.torteza.rma.connector.ws.stub.VerifyResult;
import ru.torteza.rma.connector.ws.stub.VerifyResultType;
import ru.torteza.rma.persistence.Record;
import ru.torteza.rma.providers.InitData;
import ru.torteza.rma.providers.ProviderHelper;
import ru.torteza.rma.providers.ServiceProvider;
import ru.torteza.rma.providers.panels.SumPanelHelper;
import ru.torteza.rma.utils.GuiUtils;
import ru.torteza.rma.utils.SumFormatter;

public class HyperKassaProvider implements ServiceProvider {

    private HyperKassaPanel mainPanel;
    private ChoiceActionPanel choicePanel;
    private RegisterPayerPanel payerPanel;
    private RegisterTemplatePanel templatePanel;
    private RegisterTemplateInfoPanel templateInfoPanel;
    private PaymentPanel paymentPanel;
    private SumDocument sumIncomeDocument;
    private SumIncomeListener sumIncomeListener;
    private SumDocument sumOutcomeDocument;
    private SumOutcomeListener sumOutcomeListener;
    private RmaAppContext context;
    private MenuItem menuItem;
    private Logger log;

    /**
     * Builds every screen and wires its buttons once; init later only resets state, so the same
     * panel and listener instances are reused for every visit to this provider.
     */
    public HyperKassaProvider() {
        mainPanel = new HyperKassaPanel();
        choicePanel = new ChoiceActionPanel();
        // The choice screen's four buttons lead to the three sub-flows or out of the provider, and
        // each sub-flow's Cancel button leads back here through CancelActionListener.
        choicePanel.getRegisterPayerButton().addActionListener(new ToRegisterPayerActionListener());
        choicePanel.getRegisterTemplateButton().addActionListener(new ToRegisterTemplateActionListener());
        choicePanel.getPayButton().addActionListener(new ToPayActionListener());
        choicePanel.getCancelButton().addActionListener(new ToExitActionListener());

        payerPanel = new RegisterPayerPanel();
        payerPanel.getRegisterButton().addActionListener(new RegisterPayerActionListener());
        payerPanel.getCancelButton().addActionListener(new CancelActionListener());

        templatePanel = new RegisterTemplatePanel();
        templatePanel.getRegisterTemplateButton().addActionListener(new RegisterTemplateActionListener());
        templatePanel.getCancelButton().addActionListener(new CancelActionListener());

        templateInfoPanel = new RegisterTemplateInfoPanel();
        templateInfoPanel.getPaymentButton().addActionListener(new TemplateToPaymentActionListener());
        templateInfoPanel.getCancelButton().addActionListener(new CancelActionListener());

        paymentPanel = new PaymentPanel();
        // Check, Cancel and Pay live on the shared sum panel inside the payment screen, not on the
        // payment screen itself.
        paymentPanel.getSumPanel().getCheckButton().addActionListener(new PaymentVerifyActionListener());
        paymentPanel.getSumPanel().getCancelButton().addActionListener(new CancelActionListener());
        paymentPanel.getSumPanel().getPayButton().addActionListener(new PaymentProcessActionListener());
        // The income field's listener is given the outcome and commission fields, and the outcome
        // field's listener gets the income and commission fields, so the three sum fields are
        // bound to each other.
        sumIncomeListener = new SumIncomeListener(paymentPanel.getSumPanel().getSumOutcomeField(), paymentPanel.getSumPanel().getSumCommField());
        sumIncomeDocument = new SumDocument();
        sumIncomeDocument.addDocumentListener(sumIncomeListener);
        // The custom SumDocument replaces the field's default document, so the listener attached
        // to it sees every edit typed into the income field.
        paymentPanel.getSumPanel().getSumIncomeField().setDocument(sumIncomeDocument);

        sumOutcomeListener = new SumOutcomeListener(paymentPanel.getSumPanel().getSumIncomeField(), paymentPanel.getSumPanel().getSumCommField());
        sumOutcomeDocument = new SumDocument();
        sumOutcomeDocument.addDocumentListener(sumOutcomeListener);
        paymentPanel.getSumPanel().getSumOutcomeField().setDocument(sumOutcomeDocument);

        // Each listener is handed a reference to the other only after both exist, because neither
        // can be passed in through the other's constructor.
        sumIncomeListener.setSumOutcomeListener(sumOutcomeListener);
        sumOutcomeListener.setSumIncomeListener(sumIncomeListener);

        log = Logger.getLogger("pay");
    }

    @Override
    public void init(InitData initData) {
        // A null initData is rejected before any field is touched, so a failed call leaves the
        // previous context and menu item in place.
        if (initData == null) {
            throw new IllegalArgumentException("");
        }
        // Every listener reads context and menuItem, so this assignment must happen before any
        // screen is shown or any button is pressed.
        this.context = initData.getContext();
        this.menuItem = initData.getMenuItem();
        log.info(LocBundle.getMessageLog("rma.hk.gotopay") + " " + menuItem);

        // Both sum listeners are rebound to the current menu item on every init, because one
        // provider instance can be reused for different menu items.
        sumIncomeListener.init(menuItem, null);
        sumOutcomeListener.init(menuItem, null);

        // Clearing the sum, commission and comment fields stops values from an earlier payment
        // carrying over into a new visit.
        paymentPanel.getSumPanel().getSumIncomeField().setText("");
        paymentPanel.getSumPanel().getSumOutcomeField().setText("");
        paymentPanel.getSumPanel().getSumCommField().setText("");
        paymentPanel.getSumPanel().getCommentField().setText("");
        // A print flag of null disables its checkbox and leaves it unchecked, TRUE enables and
        // checks it, and FALSE enables it but leaves it unchecked.
        paymentPanel.getSumPanel().getPrintRequestCheckBox().setEnabled(initData.getPrintRequest() != null);
        paymentPanel.getSumPanel().getPrintRequestCheckBox().setSelected(Boolean.TRUE.equals(initData.getPrintRequest()));
        paymentPanel.getSumPanel().getPrintDocumentCheckBox().setEnabled(initData.getPrintDocument() != null);
        paymentPanel.getSumPanel().getPrintDocumentCheckBox().setSelected(Boolean.TRUE.equals(initData.getPrintDocument()));

        // The Pay button is re-enabled here because a payment accepted by toPayment leaves it
        // disabled until the next init.
        paymentPanel.getSumPanel().getPayButton().setEnabled(true);
        // Every visit starts on the choice screen, and no field takes focus there.
        showPanel(choicePanel, null);
    }

    @Override
    public JPanel getPanel() {
        return mainPanel;
    }

    /**
     * Checks the payer form in a fixed order, shows one error dialog for the first failed field
     * and focuses it, then sends the registration in the background.
     */
    private class RegisterPayerActionListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent ae) {
            // The phone must be exactly 10 characters, with no trimming: "9161234567" passes,
            // while the same digits with a leading "+7" (12 characters) fail.
            if (payerPanel.getPhoneTextField().getText().length() != 10) {
                JOptionPane.showMessageDialog(context.getMainFrame(), LocBundle.getMessage("rma.hk.wrongnumb"), LocBundle.getMessage("rma.hk.attrsvererr"), JOptionPane.ERROR_MESSAGE);
                payerPanel.getPhoneTextField().requestFocus();
                return;
            }
            // The last, first and middle names each need at least two characters; spaces count, so
            // " A" passes this check.
            if (payerPanel.getLastNameTextField().getText().length() < 2) {
                JOptionPane.showMessageDialog(context.getMainFrame(), LocBundle.getMessage("rma.hk.wrongsname"), LocBundle.getMessage("rma.hk.attrsvererr"), JOptionPane.ERROR_MESSAGE);
                payerPanel.getLastNameTextField().requestFocus();
                return;
            }
            if (payerPanel.getFirstNameTextField().getText().length() < 2) {
                JOptionPane.showMessageDialog(context.getMainFrame(), LocBundle.getMessage("rma.hk.wrongname"), LocBundle.getMessage("rma.hk.attrsvererr"), JOptionPane.ERROR_MESSAGE);
                payerPanel.getFirstNameTextField().requestFocus();
                return;
            }
            if (payerPanel.getMiddleNameTextField().getText().length() < 2) {
                JOptionPane.showMessageDialog(context.getMainFrame(), LocBundle.getMessage("rma.hk.wronglname"), LocBundle.getMessage("rma.hk.attrsvererr"), JOptionPane.ERROR_MESSAGE);
                payerPanel.getMiddleNameTextField().requestFocus();
                return;
            }
            // The passport series, number, issuing authority, birth place, citizenship and address
            // only need to be non-empty; their content is not checked.
            if (payerPanel.getPassportSerialTextField().getText().isEmpty()) {
                JOptionPane.showMessageDialog(context.getMainFrame(), LocBundle.getMessage("rma.hk.wrongpassps"), LocBundle.getMessage("rma.hk.attrsvererr"), JOptionPane.ERROR_MESSAGE);
                payerPanel.getPassportSerialTextField().requestFocus();
                return;
            }
            if (payerPanel.getPassportNumberTextField().getText().isEmpty()) {
                JOptionPane.showMessageDialog(context.getMainFrame(), LocBundle.getMessage("rma.hk.wrongpasspn"), LocBundle.getMessage("rma.hk.attrsvererr"), JOptionPane.ERROR_MESSAGE);
                payerPanel.getPassportNumberTextField().requestFocus();
                return;
            }
            // Both date pickers must hold a date, since their values are passed straight into the
            // person record.
            if (payerPanel.getIssuedOnDatePicker().getDate() == null) {
                JOptionPane.showMessageDialog(context.getMainFrame(), LocBundle.getMessage("rma.hk.wrongpasspd"), LocBundle.getMessage("rma.hk.attrsvererr"), JOptionPane.ERROR_MESSAGE);
                payerPanel.getIssuedOnDatePicker().requestFocus();
                return;
            }
            if (payerPanel.getIssuedByTextField().getText().isEmpty()) {
                JOptionPane.showMessageDialog(context.getMainFrame(), LocBundle.getMessage("rma.hk.wrongpasspp"), LocBundle.getMessage("rma.hk.attrsvererr"), JOptionPane.ERROR_MESSAGE);
                payerPanel.getIssuedByTextField().requestFocus();
                return;
            }
            if (payerPanel.getBirthDayDatePicker().getDate() == null) {
                JOptionPane.showMessageDialog(context.getMainFrame(), LocBundle.getMessage("rma.hk.wrongbirthd"), LocBundle.getMessage("rma.hk.attrsvererr"), JOptionPane.ERROR_MESSAGE);
                payerPanel.getBirthDayDatePicker().requestFocus();
                return;
            }
            if (payerPanel.getBirthPlaceTextField().getText().isEmpty()) {
                JOptionPane.showMessageDialog(context.getMainFrame(), LocBundle.getMessage("rma.hk.wrongbirthp"), LocBundle.getMessage("rma.hk.attrsvererr"), JOptionPane.ERROR_MESSAGE);
                payerPanel.getBirthPlaceTextField().requestFocus();
                return;
            }
            if (payerPanel.getCitizenshipTextField().getText().isEmpty()) {
                JOptionPane.showMessageDialog(context.getMainFrame(), LocBundle.getMessage("rma.hk.wrongctzp"), LocBundle.getMessage("rma.hk.attrsvererr"), JOptionPane.ERROR_MESSAGE);
                payerPanel.getCitizenshipTextField().requestFocus();
                return;
            }
            if (payerPanel.getAddressTextField().getText().isEmpty()) {
                JOptionPane.showMessageDialog(context.getMainFrame(), LocBundle.getMessage("rma.hk.wrongaddress"), LocBundle.getMessage("rma.hk.attrsvererr"), JOptionPane.ERROR_MESSAGE);
                payerPanel.getAddressTextField().requestFocus();
                return;
            }
            context.getTaskExecutor().execute(new Task() {
                @Override
                public Object execute() {
                    // The field values are read again inside execute rather than captured when the
                    // button was pressed, so the request uses whatever the fields hold when the
                    // task runs.
                    HyperKassaPerson p = new HyperKassaPerson();

                    p.setmPhone(payerPanel.getPhoneTextField().getText());
                    p.setFam(payerPanel.getLastNameTextField().getText());
                    p.setName(payerPanel.getFirstNameTextField().getText());
                    p.setSname(payerPanel.getMiddleNameTextField().getText());
                    // The document kind is always the constant "01" and is not taken from any
                    // field.
                    p.setKd("01");
                    p.setSd(payerPanel.getPassportSerialTextField().getText());
                    p.setNd(payerPanel.getPassportNumberTextField().getText());
                    p.setGd(payerPanel.getIssuedByTextField().getText());
                    p.setDd(payerPanel.getIssuedOnDatePicker().getDate());
                    p.setDr(payerPanel.getBirthDayDatePicker().getDate());
                    p.setMr(payerPanel.getBirthPlaceTextField().getText());
                    p.setCs(payerPanel.getCitizenshipTextField().getText());
                    p.setAmr(payerPanel.getAddressTextField().getText());
                    try {
                        // A ConnectorException is returned instead of thrown, so onResult receives
                        // success and failure as one Object; any other exception is not caught
                        // here.
                        return context.getConnector().hyperReg(menuItem.getService().getId(), p);
                    } catch (ConnectorException ex) {
                        return ex;
                    }
                }

                @Override
                public void onResult(Object object) {

                    // A Response means the server answered; a service error of 0 counts as success
                    // and anything else is reported with its numeric code.
                    if (object instanceof Response) {
                        Response<Boolean> resp = (Response<Boolean>) object;
                        log.info(LocBundle.getMessageLog("rma.hk.verres") + " " + resp);
                        if (resp.getServiceError() == 0) {
                            JOptionPane.showMessageDialog(context.getMainFrame(), LocBundle.getMessage("rma.hk.regsucc"), LocBundle.getMessage("rma.hk.infomes"), JOptionPane.INFORMATION_MESSAGE);
                            // The phone just registered is copied into the template form and focus
                            // goes to the BIK field, since the phone is already filled in; this
                            // path does not call init on the template panel, so its other fields
                            // keep their earlier contents.
                            templatePanel.getPhoneTextField().setText(payerPanel.getPhoneTextField().getText());
                            showPanel(templatePanel, templatePanel.getBikTextField());
                        } else {
                            // On a non-zero service error the dialog text is the localized prefix
                            // followed by the code, and the user stays on the payer screen to
                            // correct the form.
                            ErrorInfo info = new ErrorInfo(LocBundle.getMessage("rma.hk.sercconerr"), LocBundle.getMessage("rma.hk.errserv") + resp.getServiceError(), null, null, null, Level.ALL, null);
                            JXErrorPane.showDialog(context.getMainFrame(), info);
                        }
                    } else if (object instanceof Throwable) {
                        // Connector failures are logged with their stack trace and shown with the
                        // exception attached to the error pane.
                        Throwable ex = (Throwable) object;
                        log.error(LocBundle.getMessageLog("rma.hk.regexception"), ex);
                        ErrorInfo info = new ErrorInfo(LocBundle.getMessage("rma.hk.sercconerr"), ex.getMessage(), null, null, ex, Level.ALL, null);
                        JXErrorPane.showDialog(context.getMainFrame(), info);
                    }
                }
            });
            try {
                System.out.println();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Checks the template form and then registers it; the template number returned by the server
     * is shown on the info screen.
     */
    private class RegisterTemplateActionListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent ae) {
            // Exact lengths are required: phone 10, BIK 9 and account 20 characters; the name
            // needs at least 3 characters and the contract number at least 1.
            if (templatePanel.getPhoneTextField().getText().length() != 10) {
                JOptionPane.showMessageDialog(context.getMainFrame(), LocBundle.getMessage("rma.hk.wrongnumb"), LocBundle.getMessage("rma.hk.attrsvererr"), JOptionPane.ERROR_MESSAGE);
                templatePanel.getPhoneTextField().requestFocus();
                return;
            }
            if (templatePanel.getBikTextField().getText().length() != 9) {
                JOptionPane.showMessageDialog(context.getMainFrame(), LocBundle.getMessage("rma.hk.bikvererr"), LocBundle.getMessage("rma.hk.attrsvererr"), JOptionPane.ERROR_MESSAGE);
                templatePanel.getBikTextField().requestFocus();
                return;
            }
            if (templatePanel.getAccountTextField().getText().length() != 20) {
                JOptionPane.showMessageDialog(context.getMainFrame(), LocBundle.getMessage("rma.hk.accounterr"), LocBundle.getMessage("rma.hk.attrsvererr"), JOptionPane.ERROR_MESSAGE);
                templatePanel.getAccountTextField().requestFocus();
                return;
            }
            if (templatePanel.getFioTextField().getText().length() < 3) {
                JOptionPane.showMessageDialog(context.getMainFrame(), LocBundle.getMessage("rma.hk.wrongfio"), LocBundle.getMessage("rma.hk.attrsvererr"), JOptionPane.ERROR_MESSAGE);
                templatePanel.getFioTextField().requestFocus();
                return;
            }
            if (templatePanel.getContractTextField().getText().length() < 1) {
                JOptionPane.showMessageDialog(context.getMainFrame(), LocBundle.getMessage("rma.hk.wrongdocn"), LocBundle.getMessage("rma.hk.attrsvererr"), JOptionPane.ERROR_MESSAGE);
                templatePanel.getContractTextField().requestFocus();
                return;
            }
            // Registered as the payer is: the server's template number goes to the info panel.
            context.getTaskExecutor().execute(new Task() {
                @Override
                public Object execute() {
                    HyperKassaTemplate t = new HyperKassaTemplate();
                    t.setmPhone(templatePanel.getPhoneTextField().getText());
                    t.setBik(templatePanel.getBikTextField().getText());
                    t.setAccount(templatePanel.getAccountTextField().getText());
                    t.setFio(templatePanel.getFioTextField().getText());
                    t.setNumber(templatePanel.getContractTextField().getText());
                    try {
                        // The template goes to the same service id as the payer registration,
                        // taken from the current menu item.
                        return context.getConnector().hyperRegTemplate(menuItem.getService().getId(), t);
                    } catch (ConnectorException ex) {
                        return ex;
                    }
                }

                @Override
                public void onResult(Object object) {
                    // Unlike payer registration, no service error code is checked here; the flow
                    // moves on only when the response carries a non-null result, and otherwise the
                    // template screen stays as it is.
                    if (object instanceof Response) {
                        Response<String> resp = (Response<String>) object;
                        log.info(LocBundle.getMessageLog("rma.hk.verres") + " " + resp);
                        if (resp.getResult() != null) {
                            // The label keeps the returned number so that
                            // TemplateToPaymentActionListener can copy it into the payment form.
                            templateInfoPanel.getTemplateLabel().setText(resp.getResult());
                            showPanel(templateInfoPanel, templateInfoPanel.getPaymentButton());
                        }
                    } else if (object instanceof Throwable) {
                        Throwable ex = (Throwable) object;
                        log.error(LocBundle.getMessageLog("rma.hk.regexception"), ex);
                        ErrorInfo info = new ErrorInfo(LocBundle.getMessage("rma.hk.sercconerr"), ex.getMessage(), null, null, ex, Level.ALL, null);
                        JXErrorPane.showDialog(context.getMainFrame(), info);
                    }
                }
            });
        }
    }

    /**
     * Moves from the template info screen to payment with the new template number already filled
     * in.
     */
    private class TemplateToPaymentActionListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent ae) {
            // The payment screen is reset first and the template number is set afterwards, so
            // whatever init does to the form, the field ends up holding the number from the label.
            paymentPanel.init();
            paymentPanel.getTemplateTextField().setText(templateInfoPanel.getTemplateLabel().getText());
            showPanel(paymentPanel, paymentPanel.getTemplateTextField());
        }
    }

    /**
     * Asks the server to check a template number and shows the outcome in the payment screen's
     * info label without blocking the Pay button.
     */
    private class PaymentVerifyActionListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent ae) {
            // Template numbers must be exactly 10 characters, the same rule that
            // PaymentProcessActionListener applies before paying.
            if (paymentPanel.getTemplateTextField().getText().length() != 10) {
                JOptionPane.showMessageDialog(context.getMainFrame(), LocBundle.getMessage("rma.hk.wrongsnumb"), LocBundle.getMessage("rma.hk.attrsvererr"), JOptionPane.ERROR_MESSAGE);
                paymentPanel.getTemplateTextField().requestFocus();
                return;
            }
            context.getTaskExecutor().execute(new Task() {
                @Override
                public Object execute() {
                    try {
                        Map<String, String> form = new HashMap<String, String>();
                        // The verify call takes a generic form map, and the template number is
                        // sent under the key "id1".
                        form.put("id1", paymentPanel.getTemplateTextField().getText());
                        return context.getConnector().verify(menuItem.getService().getId(), form);
                    } catch (ConnectorException ex) {
                        return ex;
                    }
                }

                @Override
                public void onResult(Object object) {
                    if (object instanceof Response) {
                        Response<VerifyResult> vr = (Response<VerifyResult>) object;
                        log.info(LocBundle.getMessageLog("rma.hk.verres") + " " + vr);
                        if (vr.getServiceError() == 0) {
                            // Each result type sets both the colour and the text of the label: OK
                            // is black and every other handled type is red; a type not listed
                            // leaves the label unchanged.
                            if (vr.getResult().getRt() == VerifyResultType.OK) {
                                paymentPanel.getInfoLabel().setForeground(Color.BLACK);
                                // With OK and at least one detail, the first detail's value is
                                // shown right-aligned through the HTML paragraph; with OK but no
                                // details the not-found message appears in black.
                                if (!vr.getResult().getDi().isEmpty()) {
                                    paymentPanel.getInfoLabel().setText("<html><p align=right>" + vr.getResult().getDi().get(0).getValue());
                                } else {
                                    paymentPanel.getInfoLabel().setText("<html>" + LocBundle.getMessage("rma.hk.accountntfnd"));
                                }
                            } else if (vr.getResult().getRt() == VerifyResultType.NOT_FOUND) {
                                paymentPanel.getInfoLabel().setForeground(Color.red);
                                paymentPanel.getInfoLabel().setText("<html>" + LocBundle.getMessage("rma.hk.accountntfnd"));
                            } else if (vr.getResult().getRt() == VerifyResultType.PROVIDER_ANSWER_ERROR) {
                                paymentPanel.getInfoLabel().setForeground(Color.red);
                                paymentPanel.getInfoLabel().setText("<html>" + LocBundle.getMessage("rma.hk.proverr"));
                            } else if (vr.getResult().getRt() == VerifyResultType.PROVIDER_PERMIT) {
                                paymentPanel.getInfoLabel().setForeground(Color.red);
                                paymentPanel.getInfoLabel().setText("<html>" + LocBundle.getMessage("rma.hk.paybanned"));
                            } else if (vr.getResult().getRt() == VerifyResultType.VERIFY_NOT_AVAILABLE) {
                                paymentPanel.getInfoLabel().setForeground(Color.red);
                                paymentPanel.getInfoLabel().setText("<html>" + LocBundle.getMessage("rma.hk.verntsupp"));
                            }
                        } else {
                            // A non-zero service error is shown in an error pane instead of the
                            // label, so the label keeps the text from any earlier check.
                            ErrorInfo info = new ErrorInfo(LocBundle.getMessage("rma.hk.sercconerr"), LocBundle.getMessage("rma.hk.errserv") + vr.getServiceError(), null, null, null, Level.ALL, null);
                            JXErrorPane.showDialog(context.getMainFrame(), info);
                        }
                    } else if (object instanceof Throwable) {
                        Throwable ex = (Throwable) object;
                        log.error(LocBundle.getMessageLog("rma.hk.verexception"), ex);
                        ErrorInfo info = new ErrorInfo(LocBundle.getMessage("rma.hk.sercconerr"), ex.getMessage(), null, null, ex, Level.ALL, null);
                        JXErrorPane.showDialog(context.getMainFrame(), info);
                    }
                }
            });
        }
    }

    /**
     * Validates and queues one payment, keeping the Pay button disabled while a submission is
     * under way.
     */
    private class PaymentProcessActionListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent ae) {
            // Disabling Pay first blocks a second click; every early return and the exception path
            // turn it back on, and only an accepted job leaves it off.
            paymentPanel.getSumPanel().getPayButton().setEnabled(false);
            String number = paymentPanel.getTemplateTextField().getText();
            // The sums are parsed from the field text before validation, and the log line below
            // records the raw text rather than the parsed values.
            int sumIncome = SumFormatter.parce(paymentPanel.getSumPanel().getSumIncomeField().getText(), 0);
            int sumOutcome = SumFormatter.parce(paymentPanel.getSumPanel().getSumOutcomeField().getText(), 0);

            log.info(MessageFormat.format(LocBundle.getMessageLog("rma.hk.trytopay"),
                    number,
                    paymentPanel.getSumPanel().getSumIncomeField().getText(),
                    paymentPanel.getSumPanel().getSumOutcomeField().getText()));
            try {
                // The template length is checked again here because Pay can be pressed without
                // running Check first.
                if (number.length() != 10) {
                    GuiUtils.requestFocus(paymentPanel.getTemplateTextField());
                    JOptionPane.showMessageDialog(context.getMainFrame(),
                            LocBundle.getMessage("rma.mobile.numbntfnd2"),
                            LocBundle.getMessage("rma.hk.erronaddpay"),
                            JOptionPane.ERROR_MESSAGE);
                    paymentPanel.getSumPanel().getPayButton().setEnabled(true);
                    return;
                }
                // SumPanelHelper.verify decides whether the sums and options are valid for this
                // menu item; on false the button is re-enabled and nothing is queued.
                if (!SumPanelHelper.verify(context.getMainFrame(), menuItem, paymentPanel.getSumPanel())) {
                    paymentPanel.getSumPanel().getPayButton().setEnabled(true);
                    return;
                }
                RmaPaymentJob job = new RmaPaymentJob();
                // The record carries the service, commission, template number as account, both
                // sums and the comment; fillCartRecord then adds further data taken from the menu
                // item.
                ru.torteza.rma.persistence.Record record = new ru.torteza.rma.persistence.Record();
                job.setRecord(record);
                record.setServiceId(menuItem.getService().getId());
                record.setServiceName(menuItem.getService().getName());
                record.setCommissionId(menuItem.getCommission().getId());
                record.setAccount(number);
                record.setSumIncome(sumIncome);
                record.setSumOutcome(sumOutcome);
                record.setComment(paymentPanel.getSumPanel().getCommentField().getText());
                ProviderHelper.fillCartRecord(record, menuItem);
                // The print flags come from the checkboxes, whose enabled state and defaults were
                // set from initData in init.
                job.setPrintDocument(paymentPanel.getSumPanel().getPrintDocumentCheckBox().isSelected());
                job.setPrintRequest(paymentPanel.getSumPanel().getPrintRequestCheckBox().isSelected());
                job.setMenuItem(menuItem);
                // When toPayment returns false the job was not taken, so Pay is enabled again for
                // another try.
                if (!context.toPayment(job)) {
                    paymentPanel.getSumPanel().getPayButton().setEnabled(true);
                }
            } catch (Exception ex) {
                paymentPanel.getSumPanel().getPayButton().setEnabled(true);
                log.info(LocBundle.getMessageLog("rma.hk.onpayerr") + " ", ex);
                JOptionPane.showMessageDialog(context.getMainFrame(),
                        ex.getMessage(),
                        LocBundle.getMessage("rma.hk.erronaddpay"),
                        JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Resets the payer form and shows it with the phone field focused.
     */
    private class ToRegisterPayerActionListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent ae) {
            payerPanel.init();
            showPanel(payerPanel, payerPanel.getPhoneTextField());
        }
    }

    /**
     * Resets the template form and focuses the phone field; reaching the template form after payer
     * registration skips this reset.
     */
    private class ToRegisterTemplateActionListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent ae) {
            templatePanel.init();
            showPanel(templatePanel, templatePanel.getPhoneTextField());
        }
    }

    /**
     * Resets the payment form and focuses the template number, for paying with a template
     * registered earlier.
     */
    private class ToPayActionListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent ae) {
            paymentPanel.init();
            showPanel(paymentPanel, paymentPanel.getTemplateTextField());
        }
    }

    /**
     * Shared by the Cancel buttons of all four sub-screens; it only switches back to the choice
     * screen and leaves their fields as they were.
     */
    private class CancelActionListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent ae) {
            showPanel(choicePanel, null);
        }
    }

    /**
     * Leaves this provider entirely through the application context.
     */
    private class ToExitActionListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent ae) {
            context.toMainMenu();
        }
    }

    /**
     * Swaps the visible screen and optionally moves focus, both queued on the event dispatch
     * thread so it can be called from any listener or task callback.
     */
    private void showPanel(final JPanel panel, final JComponent focusable) {
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                // The content panel is hidden, emptied, given the new screen and shown again;
                // JComponent.setVisible revalidates and repaints when visibility changes, so the
                // new child is laid out and drawn.
                mainPanel.getContentPanel().setVisible(false);
                mainPanel.getContentPanel().removeAll();
                mainPanel.getContentPanel().add(panel);
                mainPanel.getContentPanel().setVisible(true);
            }
        });
        // The focus request is a separate runnable queued after the swap, so it runs only once the
        // new screen has been added; a null target, as for the choice screen, queues nothing.
        if (focusable != null) {
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    focusable.requestFocus();
                }
            });
        }
    }
}
