package ru.torteza.rma;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import org.apache.log4j.Logger;
import org.jdesktop.application.Action;
import org.jdesktop.application.FrameView;

import rmai18n.LocBundle;
import ru.torteza.rma.agent.Agent;
import ru.torteza.rma.app.components.CartPanel2;
import ru.torteza.rma.app.helpers.Task;
import ru.torteza.rma.app.helpers.TaskExecutor;
import ru.torteza.rma.connector.ConnectorException;
import ru.torteza.rma.connector.model.CurrentUser;
import ru.torteza.rma.connector.model.Event;
import ru.torteza.rma.connector.model.References;
import ru.torteza.rma.connector.model.Shift;
import ru.torteza.rma.connector.model.directory.shift.ShiftType;
import ru.torteza.rma.connector.ws.WSConnector;
import ru.torteza.rma.model.keeperpayments.KeeperException;
import ru.torteza.rma.model.keeperpayments.KeeperPayment;
import ru.torteza.rma.persistence.Condition;
import ru.torteza.rma.persistence.PersistenceException;
import ru.torteza.rma.persistence.Record;
import ru.torteza.rma.persistence.v2.PersistenceManager;
import ru.torteza.rma.shift.component.RmaCloseShiftBox;
import ru.torteza.rma.shift.component.RmaOpenShiftBox;
import ru.torteza.rma.utils.DocSequence;
import ru.torteza.rma.utils.PathUtils;
import ru.torteza.rma.version.RmaVersion;

/**
 * The application's main frame.
 */
public class RmaView extends FrameView implements RmaAppContext {

    private WSConnector connector;
    private Agent agent;
    private References references;

    private TaskExecutor taskExecutor = new TaskExecutor(getFrame(), threadPool);

    private final Logger log = Logger.getLogger("app");

    private final Logger logPay = Logger.getLogger("pay");
    private RmaOpenShiftBox openShiftBox;
    private RmaCloseShiftBox closeShiftBox;
    private AppMainMenuListener appMainMenuListener;
    private SearchActionListener searchActionListener;
    private CartPanel2 cartPanel;
    private DocSequence shiftSequence = new DocSequence("shifts_seq");

    private TrayIcon icon;
    private BufferedImage screenShot;
    private RmaPaymentPanel paymentPanel;

    /**
     * Posts event code 2, "database shutdown", in the background. A ConnectorException is returned
     * as the result, and onResult ignores it.
     */
    private void sendDbEvent() {

        getTaskExecutor().execute(new Task() {

            public Object execute() {
                try {
                    return connector.events(new Event[]{
                        new Event((short) 2, "database shutdown")
                    });

                } catch (ConnectorException ex) {
                    return ex;
                }
            }

            public void onResult(Object taskResult) {
                return;
            }
        });
    }

    @Action
    public void showVersionHistory() {
        try {
            // Backslashes are turned into slashes so a Windows path forms a valid file URI. Any
            // failure to open the page is ignored.
            Desktop.getDesktop().browse(new URI("file:///" + PathUtils.getAppHome().replace("\\", "/") + "/resources/history.html"));
        } catch (Exception e) {
        }
    }

    private class HistoryViewer implements Runnable {

        public void run() {
            // The stored version is updated before the history page is opened.
            if (RmaVersion.isUpdated()) {
                RmaVersion.updateVersion();
                showVersionHistory();
            }
        }
    }

    private class MakeScreenListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            try {
                Robot robot = new Robot();

                // Captures an area of the default screen size starting at the origin and replaces
                // any earlier shot. The tray message is shown only when an icon exists.
                screenShot = robot.createScreenCapture(
                        new Rectangle(Toolkit.getDefaultToolkit().getScreenSize()));
                if (icon != null) {
                    icon.displayMessage(LocBundle.getMessage("rma.view.scrsht"), LocBundle.getMessage("rma.view.scrshtsucc"), TrayIcon.MessageType.INFO);
                }
            } catch (Exception ex) {
                log.error(LocBundle.getMessageLog("rma.view.screrr"), ex);
            }
        }
    }

    private class LocalLastPaymentsListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            // Lists at most 15 operations in every state from the last 24 hours. Opened at 10:00,
            // it covers 10:00 of the previous day up to now.
            Condition condition = new Condition();
            condition.setLimit(15);
            Calendar cal = new GregorianCalendar();
            condition.setTo(cal.getTime());
            cal.add(Calendar.DAY_OF_YEAR, -1);
            condition.setFrom(cal.getTime());
            condition.setStateError(true);
            condition.setStateNew(true);
            condition.setStateProcessing(true);
            condition.setStateSuccsess(true);

            try {
                Record[] records = PersistenceManager.getInstance().getOperationsByCondition(condition);

                paymentPanel.getInfoPanel().initPayments(records);

            } catch (PersistenceException ex) {
                log.error(ex, ex);
                // On a read failure the panel is shown empty rather than keeping its old rows.
                paymentPanel.getInfoPanel().initPayments(new Record[0]);
            }

        }
    }

    /**
     * Обработчик кнопок корзины платежей на панели <code>cartPanel</code>
     *
     */
    private class LocalCartButtonsListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            // The buttons are told apart by the identity of the event source.
            if (e.getSource() == cartPanel.getOkButton()) {
                try {
                    KeeperPayment.getInstanse().completePayment();
                    // The search listener is called with a null event after completion, so it has
                    // to accept null.
                    searchActionListener.actionPerformed(null);
                    clearFieldsCardPanel();
                } catch (KeeperException ex) {
                    // On a KeeperException the cart panel is not cleared and the view returns to
                    // the main menu. Other exceptions are only written to the pay log.
                    JOptionPane.showMessageDialog(getFrame(), ex.getMessage(), LocBundle.getMessage("error"), JOptionPane.ERROR_MESSAGE);
                    toMainMenu();
                } catch (Exception ex) {
                    logPay.error("Ошибка добавления платежей в очередь - " + ex.getMessage());
                }

            } else if (e.getSource() == cartPanel.getCanselButton()) {
                RmaCancelOperationDialog rco = new RmaCancelOperationDialog(getFrame(), true);
                rco.setTitle(LocBundle.getMessage("rma.canseloperating.actuallycancel"));
                rco.setVisible(true);
                String comment = null;
                // If the cashier backs out of the cancel dialog, no payment is cancelled.
                if (rco.isCanselled()) {
                    log.info("Кассир отказался от отмены операции");
                    return;
                }
                comment = rco.getComment();
                log.info("Кассир ввёл " + comment);
                try {
                    KeeperPayment.getInstanse().canselAllPayments(comment);
                    clearFieldsCardPanel();
                } catch (KeeperException ex1) {
                    JOptionPane.showMessageDialog(getFrame(), ex1.getMessage(), LocBundle.getMessage("error"), JOptionPane.ERROR_MESSAGE);
                    toMainMenu();
                } catch (Exception ex1) {
                    logPay.error("Ошибка добавления платежей в очередь - " + ex1.getMessage());
                }
            }
        }

        /**
         * Resets the cart totals to zero after a completed or cancelled cart.
         */
        private void clearFieldsCardPanel() {
            cartPanel.getSumIncomeField().setText("0");
            cartPanel.getOutcomeTextField().setText("0");
            cartPanel.getCountTextField().setText("0");
            cartPanel.getComissionTextField().setText("0");
            cartPanel.setPaymentsSum(0);
        }
    }

    /**
     * Always returns true. The record is printed through the main menu listener with false.
     */
    public boolean toPrintPD4(RmaPaymentJob job) {
        Record record = job.getRecord();

        appMainMenuListener.onPaymentPrint(record, false);
        return true;
    }
    ///////////////////////////////////////////////////////////////////////////
    //                        для смены
    ///////////////////////////////////////////////////////////////////////////

    @Action
    public void showOpenShiftBox() {

        try {
            try {
                // Privilege 0 is checked against the role privileges. An IllegalAccessException
                // gets its own role-error message.
                boolean valid = CurrentUser.getInstance().validPrivilage(references.getRolePrivileges(), 0);
                if (!valid) {
                    JOptionPane.showMessageDialog(getMainFrame(), LocBundle.getMessage("rma.msg.error.errorpriviliges.shiftcontrole"), LocBundle.getMessage("error"), JOptionPane.ERROR_MESSAGE);
                    return;
                }
            } catch (IllegalAccessException ex) {
                JOptionPane.showMessageDialog(getMainFrame(), LocBundle.getMessage("rma.msg.error.errorpriviliges.errorrole"), LocBundle.getMessage("error"), JOptionPane.ERROR_MESSAGE);
                return;
            }
            if (this.references == null) {
                throw new Exception("Открыть смену невозможно, Справочники точки не загружены");
            }

            if (this.references.getShiftTypeReference() == null || this.references.getShiftTypeReference().isEmpty()) {

                throw new Exception("Открыть смену невозможно, Справочник типов смен пуст");
            }

            // Any ping failure is reported as the server being unavailable, and the cause is not
            // kept.
            try {
                connector.ping();
            } catch (Exception ex) {
                throw new Exception("Открыть смену невозможно, Сервер недоступен");
            }
            Shift sh = PersistenceManager.getInstance().getCurrentShift();

            // Status 0 marks the current shift as open, so a second open shift is refused.
            if (sh != null && sh.getStatus() == 0) {
                throw new Exception("Смена уже открыта");
            }

            // Going by the message text, state 2 means a closed shift that has not yet been sent
            // to the server. No new shift opens until it is sent.
            if (sh != null && PersistenceManager.getInstance().getShiftState(sh.getIdServer()) == 2) {
                throw new Exception("Дождитесь отправки закрытой смены на сервер");
            }

            if (!agent.validReferences()) {
                throw new Exception("Открыть смену невозможно, Идёт обновление справочников");
            }
            JFrame mainFrame = RmaApp.getApplication().getMainFrame();

            // The dialog is built once and reused. Listeners are attached only when it is created,
            // so repeated calls do not add duplicate handlers, while the text fields below are
            // refilled on every call.
            if (this.openShiftBox == null) {
                this.openShiftBox = new RmaOpenShiftBox(mainFrame, true);
                this.openShiftBox.setLocationRelativeTo(mainFrame);
                this.openShiftBox.getOpenButton().addActionListener(new LocalOpenShiftListener());
                // Cancelling undoes the nextDoc call made before the box is shown, so a dismissed
                // dialog does not use up a shift number.
                this.openShiftBox.getCancelButton().addActionListener(
                        new ActionListener() {
                            @Override
                            public void actionPerformed(ActionEvent e) {
                                shiftSequence.rollbackDoc();
                            }
                        });
            }

            // nextDoc advances the shift sequence every time the box is shown. The cancel listener
            // rolls it back, and the open listener passes shiftSequence.getCurrent(), so the
            // number shown here is the number given to the new shift.
            this.openShiftBox.getShiftNumTextField().setText(String.valueOf(shiftSequence.nextDoc()));
            this.openShiftBox.getShiftTimeTextField().setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));

            this.openShiftBox.getKassirNameTextField().setText(CurrentUser.getInstance().getKassirFio());

            this.openShiftBox.setSize(this.openShiftBox.getPreferredSize());
            this.openShiftBox.setLocationRelativeTo(mainFrame);
            Date currentDate = new Date();
            // A date in the schedule reference counts as a day off. On such a day only the
            // non-operating type may open: the main-shift button is disabled and the other is
            // preselected.
            if (this.references.getSheduleReference() != null && this.references.getSheduleReference().contains(currentDate)) {
                //наступил выходной день: доступна только внебалансовая смена, если она разрешена
                ShiftType nonOperatingType = references.getShiftTypeReference().getNonOperatingType();
                // The non-operating type needs the flag bit with value 2 and must be valid today.
                // For example, flags 3 passes and flags 1 is refused.
                if (nonOperatingType == null || (nonOperatingType.getFlags() & 2) != 2 || !nonOperatingType.validDate(currentDate)) {
                    throw new Exception(LocBundle.getMessage("rma.msg.error.mustnotopenshift"));
                }
                this.openShiftBox.getMainShiftRadioButton().setEnabled(false);
                this.openShiftBox.getOutcashboxShiftRadioButton().setSelected(true);
                this.openShiftBox.getOutcashboxShiftRadioButton().setEnabled(true);
            } else {
                ShiftType operatingType = this.references.getShiftTypeReference().getOperationType();
                ShiftType nonOperatingType = this.references.getShiftTypeReference().getNonOperatingType();

                boolean isOperationgMayOpen = (operatingType != null) && (operatingType.validDate(currentDate));
                // On a working day the non-operating type is offered only if it is valid today and
                // the operating type has the flag bit with value 1 set.
                boolean isNonOperationgMayOpen = (nonOperatingType != null) && (nonOperatingType.validDate(currentDate)) && ((operatingType.getFlags() & 1) == 1);

                // Neither type may open now, so the refusal is thrown and the catch below shows
                // it.
                if (!(isOperationgMayOpen) & (!isNonOperationgMayOpen)) {
                    throw new Exception(LocBundle.getMessage("rma.msg.error.mustnotopenshift"));
                }
                // When both types are allowed, both buttons are enabled and the main (operating)
                // shift is the default.
                if (isNonOperationgMayOpen & isOperationgMayOpen) {
                    this.openShiftBox.getOutcashboxShiftRadioButton().setEnabled(true);
                    this.openShiftBox.getMainShiftRadioButton().setEnabled(true);
                    //по умолчанию выбрана рабочая смена
                    this.openShiftBox.getMainShiftRadioButton().setSelected(true);
                } else if (isNonOperationgMayOpen) {
                    this.openShiftBox.getMainShiftRadioButton().setEnabled(false);
                    this.openShiftBox.getOutcashboxShiftRadioButton().setSelected(true);
                    this.openShiftBox.getOutcashboxShiftRadioButton().setEnabled(true);

                } else {
                    if (isOperationgMayOpen) {
                        this.openShiftBox.getOutcashboxShiftRadioButton().setEnabled(false);
                        this.openShiftBox.getMainShiftRadioButton().setSelected(true);
                        this.openShiftBox.getMainShiftRadioButton().setEnabled(true);
                    }
                }
            }

            this.openShiftBox.setVisible(true);
            this.updateShiftInfoLable();
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(getMainFrame(), ex.getMessage(), "Ошибка", JOptionPane.ERROR_MESSAGE);
            log.error("Ошибка при конструировании окна открытия смены "+ex.getMessage());
        }

    }

    private class LocalOpenShiftListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            try {

                log.info("Формирую новую смену");
                short num = 12;
                boolean typeFlag = openShiftBox.getMainShiftRadioButton().isSelected();
                ShiftType type = typeFlag ? references.getShiftTypeReference().getOperationType() : references.getShiftTypeReference().getNonOperatingType();
                Date currentTime = Calendar.getInstance().getTime();

                // The shift type's start and end carry only the time of day, so they are moved
                // onto today's date. For example, an end of 20:00 becomes 20:00 of the current
                // day.
                GregorianCalendar yearCalendar = new GregorianCalendar();
                yearCalendar.setTime(currentTime);
                GregorianCalendar start = new GregorianCalendar();
                start.setTime(type.getStart());
                start.set(Calendar.YEAR, yearCalendar.get(Calendar.YEAR));
                start.set(Calendar.MONTH, yearCalendar.get(Calendar.MONTH));
                start.set(Calendar.DAY_OF_MONTH, yearCalendar.get(Calendar.DAY_OF_MONTH));
                GregorianCalendar end = new GregorianCalendar();
                end.setTime(type.getEnd());
                end.set(Calendar.YEAR, yearCalendar.get(Calendar.YEAR));
                end.set(Calendar.MONTH, yearCalendar.get(Calendar.MONTH));
                end.set(Calendar.DAY_OF_MONTH, yearCalendar.get(Calendar.DAY_OF_MONTH));
                // проверка пересечения с другими сменами по времени
                if (!PersistenceManager.getInstance().validShiftTime(type.getType(), currentTime, end.getTime())) {
                    throw new Exception("Открыть смену не возможно, пересечение смен по времени!");
                }
                // The shift is opened in the background. The box is hidden and the buttons are
                // updated right away, without waiting for the result.
                taskExecutor.execute(new OpenShiftTask(shiftSequence.getCurrent(), type.getType(), currentTime, end.getTime()));
                openShiftBox.setVisible(false);
                setShiftsButtonEnabled();

            } catch (PersistenceException pex) {
                JOptionPane.showMessageDialog(getMainFrame(), pex.getMessage(), LocBundle.getMessage("rma.login.errlogin"), JOptionPane.ERROR_MESSAGE);
            } catch (Exception pex) {
                JOptionPane.showMessageDialog(getMainFrame(), pex.getMessage(), LocBundle.getMessage("error"), JOptionPane.ERROR_MESSAGE);
            }

        }
    }

    @Action
    public void showCloseShiftBox() {
        // The close listener is registered here with false; showCloseShiftBoxReal registers none
        // itself.
        agent.setCloseShiftListener(new ShiftClosedListener(false));
        showCloseShiftBoxReal();
    }

    private void showCloseShiftBoxReal() {
        try {
            // Closing is refused while the cart holds unfinished payments. If this check itself
            // throws, it is skipped and the box still opens.
            if (!KeeperPayment.getInstanse().isEmpty()) {
                JOptionPane.showMessageDialog(getFrame(), "В корзине имеются не завершённые платежи", LocBundle.getMessage("error"), JOptionPane.INFORMATION_MESSAGE);
                return;
            }
        } catch (Exception e) {
        }
        JFrame mainFrame = RmaApp.getApplication().getMainFrame();

        if (this.closeShiftBox == null) {
            this.closeShiftBox = new RmaCloseShiftBox(mainFrame, true);

            this.closeShiftBox.setLocationRelativeTo(mainFrame);
            this.closeShiftBox.getCloseShiftButton().addActionListener(new LocalCloseShiftListener());
        }
        // All fields are reset to "-" and the close button is disabled first. They stay that way
        // when there is no open shift (status 0) or loading fails, so only an open shift can be
        // closed.
        String s = "-";
        this.closeShiftBox.getCloseKassirValueLable().setText(s);
        this.closeShiftBox.getNumShiftLable().setText(s);
        this.closeShiftBox.getDayBeginValueLabel().setText(s);
        this.closeShiftBox.getOpenKassirValueLabel().setText(s);
        this.closeShiftBox.getOperDayValueLabel().setText(s);
        this.closeShiftBox.getTypeShiftValueLabel().setText(s);
        this.closeShiftBox.getCloseShiftButton().setEnabled(false);
        try {
            Shift shift = PersistenceManager.getInstance().getCurrentShift();
            if (shift != null && 0 == shift.getStatus()) {
                this.closeShiftBox.getNumShiftLable().setText(String.valueOf(shift.getNum()));
                this.closeShiftBox.getCloseKassirValueLable().setText(CurrentUser.getInstance().getKassirFio());
                this.closeShiftBox.getDayBeginValueLabel().setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(shift.getDayBegin()));
                this.closeShiftBox.getOpenKassirValueLabel().setText(shift.getFioPersonOpen());
                this.closeShiftBox.getOperDayValueLabel().setText(shift.getOperatingDay());
                this.closeShiftBox.getTypeShiftValueLabel().setText(shift.getTypeString());
                this.closeShiftBox.getCloseShiftButton().setEnabled(true);

                // The proposed close time is the shift's planned end once that end has passed,
                // otherwise the current time. With an end of 20:00, opening at 21:15 proposes
                // 20:00 and opening at 18:00 proposes 18:00.
                if ((new Date()).after(shift.getDayEnd())) {
                    this.closeShiftBox.getTimeForClose().setValue(shift.getDayEnd());
                } else {
                    this.closeShiftBox.getTimeForClose().setValue(Calendar.getInstance().getTime());
                }

            }
        } catch (Exception e) {
        }
        // Unlike the open box, this one gets a fixed 481x480 size and cannot be resized.
        this.closeShiftBox.setSize(new Dimension(481, 480));
        this.closeShiftBox.setResizable(false);
        this.closeShiftBox.setLocationRelativeTo(mainFrame);

        // The comment is cleared because the box is reused between calls.
        this.closeShiftBox.getCommentTextArea().setText("");
        this.closeShiftBox.setVisible(true);
        this.updateShiftInfoLable();
    }
}
