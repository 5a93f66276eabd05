/*
 * Drives the mobile-number payment screen: the constructor wires the panel's sum fields, number
 * field and buttons to listeners, and init resets the panel for each menu item and optional stored
 * record. Typing a number asks MobileValidator for the operator and region and applies any
 * personal-number commission to both sum listeners. A payment must be printed before it is paid:
 * Print builds currentJob, either directly or after a server verify when the service's verify type
 * is 0, and the print callback sets isPrinted and swaps which of Print and Pay is enabled. Pay
 * then hands currentJob to the context. Cancel after a print records a cancellation in
 * persistence, and editing fields after a print makes the next Print ask for a reason.
 */
package ru.torteza.rma.providers.mobile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.MessageFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.log4j.Logger;

import rmai18n.LocBundle;

import ru.torteza.input.model.InputElement;
import ru.torteza.input.model.field.Field;
import ru.torteza.input.model.field.IdentityField;
import ru.torteza.input.model.field.text.TextField;
import ru.torteza.input.model.form.Form;
import ru.torteza.rma.Environment;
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
import ru.torteza.rma.connector.model.Menu;
import ru.torteza.rma.connector.model.MenuItem;
import ru.torteza.rma.connector.model.PersonalNumber;
import ru.torteza.rma.connector.model.References;
import ru.torteza.rma.connector.model.Service;
import ru.torteza.rma.connector.model.SumResult;
import ru.torteza.rma.connector.ws.stub.VerifyResult;
import ru.torteza.rma.connector.ws.stub.VerifyResultType;
import ru.torteza.rma.model.add.BankRecord;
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
import ru.torteza.rma.providers.ServiceProvider;
import ru.torteza.rma.providers.VerifyResultListener;
import ru.torteza.rma.providers.panels.SumPanelHelper;
import ru.torteza.rma.providers.universal.general.ControlData;
import ru.torteza.rma.providers.universal.general.PD4Dialog;
import ru.torteza.rma.shift.ShiftManager;
import ru.torteza.rma.utils.FontResizer;
import ru.torteza.rma.utils.GuiUtils;
import ru.torteza.rma.utils.IM7FormUtils;
import ru.torteza.rma.utils.PathUtils;
import ru.torteza.rma.utils.SumFormatter;

/**
 * Serves both as the screen's provider and as a listener for verify results; onVerifyResult turns
 * an OK result into a payment job sent straight to the context.
 */
public class MobileProvider implements ServiceProvider, VerifyResultListener {

    private RmaAppContext context;
    private MenuItem menuItem;
    private MobileProviderPanel panel = new MobileProviderPanel();
    private SumDocument sumIncomeDocument;
    private SumIncomeListener sumIncomeListener;
    private SumDocument sumOutcomeDocument;
    private SumOutcomeListener sumOutcomeListener;
    private MobileValidator validator;
    private Logger log;
    /**
     * Set by every number-field change to the validator's verdict for the current text.
     */
    private boolean validNumber;
    /**
     * Updated only when the validator finds a provider, so it keeps the last operator found even
     * after the text stops matching one.
     */
    private Provider current;
    private Menu menu;
    private ProcessActionListener processActionListener;
    private Map<String, PersonalNumber> personalNumbers;
    private Map<String, IdentityField> cardFields;
    private PD4Dialog pd4Dialog;
    private Map<String, IdentityField> pd4Fields;
    private Form pd4Form;
    private Map<Field, Object> values;
    private Map<String, BankRecord> bankRecords;
    private Map<String, Object> verifiedIElements;
    private Form cardForm;
    private List<JComponent> controls;
    private References references;
    /**
     * Starts as the point's cash source type in init; onVerifyResult overwrites it only when that
     * point type is 0, and getJob copies it into each record.
     */
    private short typeCashSourcePayment;
    private boolean showAll;
    /**
     * The job built by the last print request; Pay and Cancel act on it, and Pay refuses to run
     * while it is null.
     */
    private RmaPaymentJob currentJob;
    private PrintCallBackListener printResultListener;
    /**
     * Written by the print callback; read by Cancel to decide whether a cancellation must be
     * recorded and by the fields-changed listener.
     */
    private boolean isPrinted;
    private boolean isFieldsChanged;//признак, изменены ли после печати поля


    public MobileProvider() {
        // Fonts are resized before any listeners are attached, using the size from the
        // configuration.
        FontResizer.process(panel, Configuration.getInstance().getData().getSoftwareFontSize());
        // The income listener is given the outcome and commission fields, so typing an income
        // recalculates those two fields.
        sumIncomeListener = new SumIncomeListener(panel.getSumPanel().getSumOutcomeField(), panel.getSumPanel().getSumCommField());

        sumIncomeDocument = new SumDocument();
        sumIncomeDocument.addDocumentListener(sumIncomeListener);
        panel.getSumPanel().getSumIncomeField().setDocument(sumIncomeDocument);

        // The outcome listener is given the income and commission fields, the mirror image of the
        // income listener.
        sumOutcomeListener = new SumOutcomeListener(panel.getSumPanel().getSumIncomeField(), panel.getSumPanel().getSumCommField());

        sumOutcomeDocument = new SumDocument();
        sumOutcomeDocument.addDocumentListener(sumOutcomeListener);
        panel.getSumPanel().getSumOutcomeField().setDocument(sumOutcomeDocument);
        // Each listener holds a reference to the other, which the sum listener classes use to
        // coordinate while one of them updates the other's field.
        sumIncomeListener.setSumOutcomeListener(sumOutcomeListener);
        sumOutcomeListener.setSumIncomeListener(sumIncomeListener);

        panel.getSumPanel().getCheckButton().addActionListener(new LocalCheckListener());
        panel.getNumberField().getDocument().putProperty("formmatedtextfield", panel.getNumberField());
        // Every edit of the phone number triggers the deferred operator and region lookup in
        // ValidateDocumentListener.
        panel.getNumberField().getDocument().addDocumentListener(new ValidateDocumentListener());
        panel.getSumPanel().getCancelButton().getActionListeners();
        panel.getSumPanel().getCancelButton().addActionListener(new CancelActionListener());
        processActionListener = new ProcessActionListener();
        panel.getSumPanel().getPayButton().addActionListener(processActionListener);
        panel.getSumPanel().getPrintButton().addActionListener(new LocalPrintRequestListener());

        validator = new MobileValidator();
        // The capacity updater works on the same validator that the number lookup uses; as a
        // daemon thread it does not keep the JVM alive on exit.
        Thread capacityUpdater = new Thread(new CapacityUpdater(validator));
        capacityUpdater.setDaemon(true);
        capacityUpdater.start();
        cardFields = new HashMap<String, IdentityField>();
        controls = new LinkedList<JComponent>();
        pd4Fields = new HashMap<String, IdentityField>();
        values = new HashMap<Field, Object>();
        log = Logger.getLogger("pay");
        // With additivity off, events on the "pay" logger go only to its own appenders and not to
        // the parent loggers' appenders as well.
        log.setAdditivity(false);

        // Called by the print queue with the print outcome: true disables Print and enables Pay,
        // false re-enables Print and keeps Pay disabled, so Pay is only reachable after a
        // successful print.
        printResultListener = new PrintCallBackListener() {
            @Override
            public void onPrintResult(boolean isPrinted) {
                MobileProvider.this.isPrinted = isPrinted;
                MobileProvider.this.panel.getSumPanel().getPrintButton().setEnabled(!isPrinted);
                MobileProvider.this.panel.getSumPanel().getPayButton().setEnabled(isPrinted);
            }
        };
    }


    /**
     * Called each time the screen is opened; it resets all fields, reloads references, and leaves
     * the panel in the "not printed" state with Pay disabled until a print succeeds.
     */
    public void init(InitData initData) {
        context = initData.getContext();
        menuItem = initData.getMenuItem();
        log.info(">>>>----------------");
        log.info("System.getProperty(\"app.home\") = " + System.getProperty("app.home"));
        log.info(">>>>----------------");
        references = initData.getReferences();
        bankRecords = initData.getBankRecords();
        // Clears verified elements from a previous session.
        verifiedIElements = null;
        typeCashSourcePayment = references.getPoint().getTypeCashSourcePoint();
        log.info(LocBundle.getMessageLog("rma.mobile.gotopay") + " " + menuItem);
        if (initData.getReferences() != null) {
            personalNumbers = initData.getReferences().getPersonalNumbersAsMap();
        }
        menu = initData.getMenu();
        // The validator gets the menu's types and the point's personal numbers before any number
        // is typed, because setting the number field text below already triggers validation.
        validator.init(initData.getMenu().getTypes(), references.getPersonalNumbers());
        // Both sum listeners are bound to this menu item's commission settings before the sum
        // fields are cleared or filled.
        sumIncomeListener.init(menuItem, null);
        sumOutcomeListener.init(menuItem, null);
        panel.getNumberField().setText("");
        panel.getOperator().setText("");
        panel.getRegion().setText("");
        panel.getSumPanel().getSumIncomeField().setText("");
        panel.getSumPanel().getSumOutcomeField().setText("");
        panel.getSumPanel().getSumCommField().setText("");
        panel.getSumPanel().getCommentField().setText("");

        panel.getSumPanel().getPrintRequestCheckBox().setEnabled(initData.getPrintRequest() != null);
        // A null print flag in the init data disables the checkbox and leaves it unchecked; only
        // Boolean.TRUE checks it.
        panel.getSumPanel().getPrintRequestCheckBox().setSelected(Boolean.TRUE.equals(initData.getPrintRequest()));
        panel.getSumPanel().getPrintDocumentCheckBox().setEnabled(initData.getPrintDocument() != null);
        panel.getSumPanel().getPrintDocumentCheckBox().setSelected(Boolean.TRUE.equals(initData.getPrintDocument()));
        panel.getSumPanel().getPayButton().setEnabled(true);
        GuiUtils.requestFocus(panel.getNumberField());


        // When reopening a stored record, the sum listeners are detached so the stored income,
        // outcome and commission are shown exactly as saved instead of being recalculated from
        // each other as each field is filled.
        if (initData.getRecord() != null) {
            panel.getSumPanel().getSumIncomeField().getDocument().removeDocumentListener(sumIncomeListener);
            panel.getSumPanel().getSumOutcomeField().getDocument().removeDocumentListener(sumOutcomeListener);
            panel.getSumPanel().getCommentField().setText(initData.getRecord().getComment());
            panel.getSumPanel().getSumCommField().setText(SumFormatter.format(initData.getRecord().getSumComm()));
            panel.getSumPanel().getSumIncomeField().setText(SumFormatter.format(initData.getRecord().getSumIncome()));
            panel.getSumPanel().getSumOutcomeField().setText(SumFormatter.format(initData.getRecord().getSumOutcome()));
            
            // Setting the account triggers the operator lookup as for typed input; the sum
            // listeners are attached again only after all sums are in place.
            panel.getNumberField().setText(initData.getRecord().getAccount());
            panel.getSumPanel().getSumIncomeField().getDocument().addDocumentListener(sumIncomeListener);
            panel.getSumPanel().getSumOutcomeField().getDocument().addDocumentListener(sumOutcomeListener);
        }

        // Read mode makes every input read-only and disables Cancel, Pay and Check.
        panel.getNumberField().setEditable(!initData.isReadMode());
        panel.getSumPanel().getCommentField().setEditable(!initData.isReadMode());
        panel.getSumPanel().getSumCommField().setEditable(!initData.isReadMode());
        panel.getSumPanel().getSumIncomeField().setEditable(!initData.isReadMode());
        panel.getSumPanel().getSumOutcomeField().setEditable(!initData.isReadMode());
        panel.getSumPanel().getCancelButton().setEnabled(!initData.isReadMode());
        panel.getSumPanel().getPayButton().setEnabled(!initData.isReadMode());
        panel.getSumPanel().getCheckButton().setEnabled(!initData.isReadMode());
        // In read mode the checkbox is disabled; otherwise it is enabled unless print changes are
        // forbidden, e.g. readMode=false with printForbidChange=true gives disabled.
        panel.getSumPanel().getPrintDocumentCheckBox().setEnabled(initData.isReadMode() ? !initData.isReadMode() : !initData.isPrintForbidChange());
        panel.getSumPanel().getPrintRequestCheckBox().setEnabled(initData.isReadMode() ? !initData.isReadMode() : !initData.isPrintForbidChange());

        // The card panel and card form are used only when the point's cash source type is not 1.
        panel.getSumPanel().getCardPanel().setVisible(references.getPoint().getTypeCashSourcePoint() != 1);


        // The card form comes from resources/addforms/card.xml under the application home; if it
        // cannot be loaded the result is null and no card fields are shown.
        cardForm = IM7FormUtils.tryToLoadForm(new File(PathUtils.getAppHome() + File.separator + "resources" + File.separator + "addforms" + File.separator + "card.xml"), log);
        if (references.getPoint().getTypeCashSourcePoint() != 1 && cardForm != null) {
            cardFields.clear();
            // Card fields are keyed by id, so a later field with the same id replaces an earlier
            // one.
            for (IdentityField ff : IM7FormUtils.getFieldsFromForm(cardForm))
                cardFields.put(ff.getId(), ff);
            panel.showCardFields(cardFields.values(), new HashMap<Field, Object>());
        }

        // checkFields refuses to run unless this flag is set.
        showAll = true;
        log.debug(showAll ? LocBundle.getMessageLog("rma.univers.showallflds") : LocBundle.getMessageLog("rma.univers.showntallflds"));
        // Whatever the earlier lines set, each init ends with Print enabled and Pay disabled, so a
        // new session must print before it can pay.
        isPrinted = false;
        panel.getSumPanel().getPrintRequestButton().setVisible(false);
        panel.getSumPanel().getPrintButton().setEnabled(true);
        panel.getSumPanel().getPayButton().setEnabled(false);

        // Installed here so edits after a print mark the operation as changed.
        panel.getSumPanel().setChangedListener(new LocalChangedFieldsListener());
        // Check stays enabled when the verify type is 0 or 1, or when the processing type is 2;
        // e.g. verify type 3 with processing type 1 disables it, verify type 3 with processing
        // type 2 enables it.
        if (menuItem.getService().getVerifyType() != 0 && menuItem.getService().getVerifyType() != 1 && menuItem.getService().getProcessingType() != 2) {
            panel.getSumPanel().getCheckButton().setEnabled(false);
        } else {
            panel.getSumPanel().getCheckButton().setEnabled(true);
        }
        // A new session starts with no post-print changes recorded.
        isFieldsChanged=false;
    }

    @Override
    public JPanel getPanel() {
        return panel;
    }


    /**
     * Нажатие на кнопку "Оплатить", переносит операцию в корзину
     */
    private class ProcessActionListener implements ActionListener {
        /**
         * Without a printed job it throws, and the catch below shows the message in a dialog
         * instead of paying.
         */
        public void actionPerformed(ActionEvent e) {
            try {
                if (currentJob != null) {

                    // Sums are checked again at pay time; on failure the buttons go back to the
                    // pre-print state so the cashier must print again.
                    if (!SumPanelHelper.verify(context.getMainFrame(), menuItem, panel.getSumPanel())) {
                        panel.getSumPanel().getPrintButton().setEnabled(true);
                        panel.getSumPanel().getPayButton().setEnabled(false);
                        return;
                    }
                    log.info("Переношу в корзину");
                    context.toPayment(currentJob);
                    // Printed-operation data is cleared only after the job was handed to payment.
                    context.clearPrintedOperationData();

                } else {
                    throw new IllegalArgumentException("Необходимо распечатать чек");
                }
            } catch (final Exception ex) {
                log.info("Ошибка в мобильном провайдере", ex);
                // The error dialog is queued on the event thread rather than shown from inside the
                // handler.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        JOptionPane.showMessageDialog(
                                context.getMainFrame(),
                                ex.getMessage(),
                                "Ошибка в мобильном провайдере",
                                JOptionPane.ERROR_MESSAGE);
                    }
                });
            }
        }
    }

    /**
     * Проверяет поля ввода и заполняет ответную форму.
     */
    private void checkFields(Map<String, Object> ielements, boolean userReplaces, List<ControlData> data) throws Exception {

        if (!showAll) {
            throw new Exception(LocBundle.getMessageEx("rma.prov.feelall"));
        }

        log.info(LocBundle.getMessageLog("rma.univers.workflds") + " ");
        for (ControlData cd : data) {
            log.info("\t" + cd);
            Field ff = cd.getField();
            if (ff instanceof TextField) {
                TextField inputField = (TextField) ff;

                String number = (String) cd.getData();
                boolean valid = false;
                if (inputField.getValidator() != null) {
                    valid = inputField.getValidator().validate(number);
                }
                if (!valid) {
                    GuiUtils.requestFocus(cd.getComponent());

                    // When the field has a non-blank example value the message includes it,
                    // otherwise only the field title is shown.
                    if (inputField.getExampleValue() != null && !inputField.getExampleValue().trim().isEmpty())
                        throw new Exception(MessageFormat.format(LocBundle.getMessageEx("rma.prov.wrongnumb2"), inputField.getTitle(), inputField.getExampleValue()));
                    else
                        throw new Exception(MessageFormat.format(LocBundle.getMessageEx("rma.prov.wrongnumb"), inputField.getTitle()));
                }
                // Elements are keyed by field id, so two fields with one id leave only the later
                // value.
                ielements.put(inputField.getId(), new InputElement(inputField.getId(), inputField.getTitle(), number, ((MultipleMaskTextField) cd.getComponent()).getTextTitle(), inputField.getFlags()));
            }
        }


        log.info(LocBundle.getMessageLog("rma.univers.resform"));
        log.info("\t" + ielements);
    }

    public class LocalChangedFieldsListener implements FildsChangedListener {
        @Override
        public void fieldsChanged() {
            // Copies isPrinted, so edits before the first print leave the flag false and any edit
            // after a successful print sets it true, which makes the next Print ask for a comment.
            isFieldsChanged=isPrinted;
        }
    }


    /**
     * Проверяет, печаталась ли квитанция.
     * Если операция печаталась, выводит диалог подтверждения отмены операции, если отмена подтверждена, отменяет операцию.
     * Возвращает на главную форму.
     */
    private class CancelActionListener implements ActionListener {
        /**
         * Only a printed job needs a recorded cancellation; with nothing printed Cancel returns to
         * the main menu at once.
         */
        public void actionPerformed(ActionEvent e) {
            log.info("Мобильный провайдер, Флаг печати = " + isPrinted);
            if (isPrinted && currentJob != null) {
                RmaCancelOperationDialog dialog = new RmaCancelOperationDialog(context.getMainFrame(), true);
                dialog.setTitle(LocBundle.getMessage("rma.canseloperating.actuallycancel"));
                dialog.setVisible(true);
                // If the cashier closes the confirmation dialog, the handler returns before
                // toMainMenu and the screen stays open.
                if (dialog.isCanselled()) {
                    log.info("Универсальный провайдер, Кассир отказался от отмены операции");
                    return;
                }
                String comment = dialog.getComment();
                log.info("Мобильный провайдер, Кассир ввёл " + comment);


                try {
                    // The record is marked with state Error and substate ErrorCancelByDealer
                    // together with the cashier's comment before being passed to the persistence
                    // manager with the current user id.
                    currentJob.getRecord().setComment(comment);
                    currentJob.getRecord().setState(State.Error);
                    currentJob.getRecord().setSubstate(State.ErrorCancelByDealer);
                    PersistenceManager.getInstance().canselByCart(currentJob.getRecord(), CurrentUser.getInstance().getUserId());
                    context.clearPrintedOperationData();
                } catch (PersistenceException ex) {
                    // A persistence failure is only logged; the screen still returns to the main
                    // menu below.
                    log.error("Мобильный провайдер, Произошла ошибка при отмене операции от отказе", ex);
                }
            }
            context.toMainMenu();
        }
    }

    private class ValidateDocumentListener implements DocumentListener {
        public void insertUpdate(DocumentEvent e) {
            change(e);
        }

        public void removeUpdate(DocumentEvent e) {
            change(e);
        }

        public void changedUpdate(DocumentEvent e) {
            change(e);
        }

        /**
         * The lookup runs later on the event thread, after the document change has been handled,
         * and always reads the field's current text rather than the event's content.
         */
        private void change(DocumentEvent e) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    try {
                        String text = panel.getNumberField().getText();
                        // White commission is reset first, so leaving a personal number drops its
                        // special commission; it is set again only on an exact match of the whole
                        // text.
                        sumIncomeListener.setWhiteCommission(null);
                        sumOutcomeListener.setWhiteCommission(null);
                        sumOutcomeListener.setSumIncomeListener(sumIncomeListener);
                        if (personalNumbers != null) {
                            if (personalNumbers.get(text) != null) {
                                sumIncomeListener.setWhiteCommission(personalNumbers.get(text).getCommission());
                                sumOutcomeListener.setWhiteCommission(personalNumbers.get(text).getCommission());
                            }
                        }
                        log.info(LocBundle.getMessageLog("rma.mobile.vernumb") + " " + text);
                        validNumber = validator.validate(text);
                        log.info(MessageFormat.format(LocBundle.getMessageLog("rma.mobile.valid"), validNumber, validator.getCurrentProvider(), validator.getCurrentRegion()));
                        // The operator label is cleared when no provider matches, but the current
                        // field keeps its previous value.
                        if (validator.getCurrentProvider() != null) {
                            current = validator.getCurrentProvider();
                            panel.getOperator().setText(validator.getCurrentProvider().getName());
                        } else {
                            panel.getOperator().setText("");
                        }

                        if (validator.getCurrentRegion() != null) {
                            panel.getRegion().setText(validator.getCurrentRegion());
                        } else {
                            panel.getRegion().setText("");
                        }


                    } catch (Exception ex) {
                    }

                }
            });
        }
    }

    private class LocalCheckListener implements ActionListener {

        /**
         * Вызывается если необходимо проверить операцию, передаёт номер телефона контексту для проверки.
         *
         * @param e событие вызвавшее метод
         */
        public void actionPerformed(ActionEvent e) {
            log.info(LocBundle.getMessageLog("rma.mobile.ndonlinever"));

            String number = panel.getNumberField().getText();

            // The number must fully match the regex from the "mobile_regex" environment property;
            // a null number is rejected before matching.
            if (number == null || !number.matches(Environment.getInstance().getProperty("mobile_regex"))) {
                JOptionPane.showMessageDialog(context.getMainFrame(), LocBundle.getMessageEx("rma.prov.wrongmobile") + "                   ", LocBundle.getMessage("rma.adv.dopayerr"), JOptionPane.ERROR_MESSAGE);
                return;
            }
            // On a sum check failure the buttons return to the pre-print state, as in the other
            // handlers.
            if (!SumPanelHelper.verify(context.getMainFrame(), menuItem, panel.getSumPanel())) {
                panel.getSumPanel().getPrintButton().setEnabled(true);
                panel.getSumPanel().getPayButton().setEnabled(false);
                return;
            }

            Map<String, Object> ielements = new HashMap<String, Object>();
            // The server check sends the number as a single element under id "id1", with the
            // number used as both value and value title.
            ielements.put("id1", new InputElement("id1", "id1", number, number, 0));
            // No per-call listener is given here, unlike the print path which passes a
            // VerifyAfterPayResultListener and true.
            context.toVerify(menuItem.getService().getId(), ielements, null, false);


        }
    }

    /**
     * При проверке операции на сервере вернулся ответ об ошибке
     */
    public void onVerifyResultError(String error) {
        // Only logs; no button states change.
        log.error("Ошибка проверки: " + error);
    }


    /**
     * Если ответ об успешной проверке, переносит операцию в оплату.
     */
    public void onVerifyResult(VerifyResult result, Map<String, Object> ielements) {
        // A null result or any type other than OK just re-enables Pay.
        if (result != null && result.getRt() == VerifyResultType.OK) {
            final int sumIncome = SumFormatter.parce(panel.getSumPanel().getSumIncomeField().getText(), 0);
            int sumOutcome = SumFormatter.parce(panel.getSumPanel().getSumOutcomeField().getText(), 0);
            int sumCome = SumFormatter.parce(panel.getSumPanel().getSumCommField().getText(), 0);
            try {

                // Only a point with cash source type 0 chooses per payment: a non-empty
                // "fioORCardId" element selects type 2, otherwise the cashier confirms cash
                // payment and type 1 is used; declining returns without paying.
                if (references.getPoint().getTypeCashSourcePoint() == 0) {
                    if (ielements.get("fioORCardId") != null && !(((InputElement) ielements.get("fioORCardId")).getValue().isEmpty())) {
                        typeCashSourcePayment = 2;
                    } else {
                        int res = JOptionPane.showConfirmDialog(context.getMainFrame(), "Оплата наличными?", "Подтвердите оплату наличными", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
                        if (res != JOptionPane.YES_OPTION) return;
                        typeCashSourcePayment = 1;
                    }
                }
                // The outcome is recomputed from the income text with the menu item and service
                // commissions, the service minimum and any personal-number white commission, so a
                // hand-edited outcome field is replaced while income and commission keep their
                // typed values.
                SumResult sumResult = CommissionCalculator.calculate(
                        SumFormatter.parce(panel.getSumPanel().getSumIncomeField().getText()),
                        menuItem.getCommission(),
                        menuItem.getService().getCommission(),
                        menuItem.getService().getMinCommission(),
                        sumIncomeListener.getWhiteCommission(),
                        null
                );
                sumOutcome = sumResult.getOut();

                RmaPaymentJob job = getJob(ielements, sumIncome, sumOutcome, sumCome, Configuration.getInstance().getData().getDocType());

                // When the context does not accept the job, Pay is enabled again so the cashier
                // can retry.
                if (!context.toPayment(job)) {
                    panel.getSumPanel().getPayButton().setEnabled(true);
                }
            } catch (final Exception ex) {
                // Any failure re-enables Pay, logs it and shows the message in a dialog queued on
                // the event thread.
                panel.getSumPanel().getPayButton().setEnabled(true);
                log.info(LocBundle.getMessageLog("rma.adv.dopayerr") + " " + ex.getMessage(), ex);
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        JOptionPane.showMessageDialog(context.getMainFrame(), ex.getMessage(), LocBundle.getMessage("rma.adv.dopayerr"),
                                JOptionPane.ERROR_MESSAGE);
                    }
                });

            }
        } else {
            panel.getSumPanel().getPayButton().setEnabled(true);
        }
    }

    /**
     * Continues a print that required a server verify: on an OK result it validates the form
     * fields into the verified elements and queues the print, carrying the post-print comment
     * entered before the verify.
     */
    private class VerifyAfterPayResultListener implements VerifyResultListener {

        String comment;

        public VerifyAfterPayResultListener(String comment) {
            this.comment = comment;
        }

        /**
         * Verify errors are ignored here, so the print simply does not happen.
         */
        public void onVerifyResultError(String error) {
        }

        public void onVerifyResult(VerifyResult result, Map<String, Object> ielements) {

            if (result.getRt() == VerifyResultType.OK) {

                log.info("С сервера вернулся успех, печатаю");
                final int sumIncome = SumFormatter.parce(panel.getSumPanel().getSumIncomeField().getText(), 0);
                final int sumOutcome = SumFormatter.parce(panel.getSumPanel().getSumOutcomeField().getText(), 0);
                final int sumCome = SumFormatter.parce(panel.getSumPanel().getSumCommField().getText(), 0);

                try {

                    // The form is validated after the server answer, and its fields are added to
                    // the elements returned by the verify, which already hold "id1".
                    checkFields(ielements, false, panel.getData());

                } catch (Exception ex) {
                    JOptionPane.showMessageDialog(context.getMainFrame(), ex.getMessage(),
                            LocBundle.getMessageLog("rma.view.verifyerr"), JOptionPane.ERROR_MESSAGE);
                    return;
                }

                // The resulting job becomes currentJob, which Pay and Cancel use once the print
                // callback reports success.
                currentJob = getJob(ielements, sumIncome, sumOutcome, sumCome, null);
                currentJob.setPrintMode(PrintMode.Default);
                if (comment != null) {
                    currentJob.getRecord().setComment(comment);
                }
                // The print info value 3 is set in both print paths before the request is queued.
                currentJob.getRecord().setPrintInfo(3);
                context.addRequestPrint(new RequestData(currentJob, references), printResultListener);

            }
        }
    }

    /**
     * Builds a new job and record from the current panel state plus the given sums: service,
     * commission id, phone number and its title, comment, creation time and current shift. The
     * record's document type is read from the configuration. Print flags come from the checkboxes,
     * and each element whose key does not start with "#" becomes an attribute, e.g. keys "id1" and
     * "#tmp" yield only "id1". The attributes keep the iteration order of ielements, and every
     * value read must be an InputElement.
     */
    private RmaPaymentJob getJob(Map<String, Object> ielements, int sumIncome,
                                 int sumOutcome, int sumCome, DocType docType) {
        RmaPaymentJob job = new RmaPaymentJob();
        Record record = new Record();
        record.setProviderName(menuItem.getService().getProv().getName());
        job.setRecord(record);
        record.setServiceId(menuItem.getService().getId());
        record.setServiceName(menuItem.getService().getName());
        record.setCommissionId(menuItem.getCommission().getId());
        record.setAccount(panel.getNumberField().getText());
        record.setAccountTitle(LocBundle.getMessage("rma.mobile.phone"));
        record.setAccountValueTitle(panel.getNumberField().getTextTitle());
        record.setSumIncome(sumIncome);
        record.setSumOutcome(sumOutcome);
        record.setSumComm(sumCome);
        record.setComment(panel.getSumPanel().getCommentField().getText());
        record.setDocType(Configuration.getInstance().getData().getDocType());
        record.setCreated(new Date());
        record.setIdShift(ShiftManager.getInstance().getShiftId());
        // The print checkbox states at build time decide whether the job prints the document and
        // the request.
        job.setPrintDocument(panel.getSumPanel().getPrintDocumentCheckBox().isSelected());
        job.setPrintRequest(panel.getSumPanel().getPrintRequestCheckBox().isSelected());
        job.setMenuItem(menuItem);
        job.getRecord().setTypeCashSource(typeCashSourcePayment);

        job.setOperatorName(CurrentUser.getInstance().getKassirFio());
        Map<String, RmaAttribute> attrs = new LinkedHashMap<String, RmaAttribute>();

        for (String key : ielements.keySet()) {
            if (key.startsWith("#")) continue;
            RmaAttribute atr = new RmaAttribute();
            atr.setKey(key);
            atr.setKeyTitle(((InputElement) ielements.get(key)).getKeyTitle());
            atr.setValue(((InputElement) ielements.get(key)).getValue());
            atr.setValueTitle(((InputElement) ielements.get(key)).getValueTitle());
            attrs.put(key, atr);

        }
        record.setAttributes(attrs);
        return job;
    }

    /**
     * Нажатие на кнопку "Печать", запрашивает печать чека
     */
    private class LocalPrintRequestListener implements ActionListener {

        /**
         * The comment lives on the listener instance, but each click starts without one, so it
         * holds only the reason entered after a post-print change for this print.
         */
        String comment;

        /**
         * Order matters: sums are checked first, then a reason is asked if fields changed after a
         * print, then the form is validated and online processing confirmed, and only then is a
         * verify or a print started.
         */
        public void actionPerformed(ActionEvent e) {
            comment = null;
            log.info(LocBundle.getMessageLog("rma.beginprintrequest"));
            //проверяем поля
            if (!SumPanelHelper.verify(context.getMainFrame(), menuItem, panel.getSumPanel())) {
                panel.getSumPanel().getPrintButton().setEnabled(true);
                panel.getSumPanel().getPayButton().setEnabled(false);
                return;
            }
            //если поля были изменены после печати, запрашиваем комментарий
              if(isFieldsChanged){
                RmaCancelOperationDialog dialog = new RmaCancelOperationDialog(context.getMainFrame(), true);
                dialog.setTitle(LocBundle.getMessage("rma.canseloperating.postprintchanges"));
                dialog.setVisible(true);
                if (dialog.isCanselled()) {
                    log.info("Кассир отказался от отмены операции");
                    return;
                }
                comment = dialog.getComment();
            }
            // Sums are read once here, before verify, so a verify path uses the values from the
            // moment Print was pressed.
            final int sumIncome = SumFormatter.parce(panel.getSumPanel().getSumIncomeField().getText(), 0);
            final int sumOutcome = SumFormatter.parce(panel.getSumPanel().getSumOutcomeField().getText(), 0);
            final int sumCome = SumFormatter.parce(panel.getSumPanel().getSumCommField().getText(), 0);

            // A LinkedHashMap keeps the form's field order, which getJob carries into the record's
            // attributes.
            final Map<String, Object> ielements = new LinkedHashMap<String, Object>();

            try {
                checkFields(ielements, false, panel.getData());

            } catch (Exception ex) {
                JOptionPane.showMessageDialog(context.getMainFrame(), ex.getMessage(),
                        LocBundle.getMessageLog("rma.view.verifyerr"), JOptionPane.ERROR_MESSAGE);
                return;
            }

            //Если включена настройка запросов на онлайн проведение
            if (Configuration.getInstance().getData().isCheckOnlinePayment() && menuItem.getService().getProcessingType() == Service.PROCESSING_ONLINE) {
                //запрашиваем подтверждение
                if (JOptionPane.showConfirmDialog(context.getMainFrame(), "Включено онлайн проведение, продолжить?", LocBundle.getMessage("rma.view.attention"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                    log.info("Отказ от онлайн проведения");
                    return;
                }
            }

            //если провайдер требует проверки
            if (menuItem.getService().getVerifyType() == 0) {
                log.info("Делаю запрос проверки");
                String number = panel.getNumberField().getText();

                // The same number regex check as the Check button, applied before the verify
                // request is sent.
                if (number == null || !number.matches(Environment.getInstance().getProperty("mobile_regex"))) {
                    JOptionPane.showMessageDialog(context.getMainFrame(), LocBundle.getMessageEx("rma.prov.wrongmobile") + "                 ", LocBundle.getMessage("rma.adv.dopayerr"), JOptionPane.ERROR_MESSAGE);
                    return;
                }
                ielements.put("id1", new InputElement("id1", "id1", number, number, 0));
                context.toVerify(menuItem.getService().getId(), ielements, new VerifyAfterPayResultListener(comment), true);

            } else {
                log.info("Печатаю без проверки");
                // getJob fills the comment from the comment field, so the post-print reason, when
                // given, replaces it afterwards.
                currentJob = getJob(ielements, sumIncome, sumOutcome, sumCome, null);
                if (comment != null) {
                    currentJob.getRecord().setComment(comment);
                }
                currentJob.setPrintMode(PrintMode.Default);
                currentJob.getRecord().setPrintInfo(3);
                context.addRequestPrint(new RequestData(currentJob, references), printResultListener);
            }
        }
    }

    /**
     * Swaps a button's listener: the target is removed and the replacement is added only if that
     * exact instance is not already registered, so repeated calls never register it twice.
     * Components that are not AbstractButton are left unchanged.
     */
    private void replaceListener(JComponent component, ActionListener target, ActionListener replacement) {
        if (component instanceof AbstractButton) {
            ((AbstractButton) component).removeActionListener(target);
            boolean contain = false;
            for (ActionListener listener : ((AbstractButton) component).getActionListeners()) {
                if (listener == replacement) {
                    contain = true;
                    break;
                }
            }
            if (!contain) {
                ((AbstractButton) component).addActionListener(replacement);
            }
        }
    }
}
