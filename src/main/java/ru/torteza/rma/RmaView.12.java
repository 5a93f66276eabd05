package ru.torteza.rma;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import org.apache.log4j.Logger;
import org.jdesktop.application.Action;
import org.jdesktop.application.FrameView;

import rmai18n.LocBundle;
import ru.torteza.rma.agent.Agent;
import ru.torteza.rma.app.helpers.TaskExecutor;
import ru.torteza.rma.app.helpers.reports.ReportListener;
import ru.torteza.rma.app.helpers.reports.ShiftResultsReportTask;
import ru.torteza.rma.connector.model.CurrentUser;
import ru.torteza.rma.connector.model.References;
import ru.torteza.rma.connector.model.Shift;
import ru.torteza.rma.connector.model.ShiftInfo;
import ru.torteza.rma.connector.model.directory.shift.CloseShiftListener;
import ru.torteza.rma.persistence.BalanceRecord;
import ru.torteza.rma.persistence.PersistenceException;
import ru.torteza.rma.persistence.ShiftCondition;
import ru.torteza.rma.persistence.v2.PersistenceManager;
import ru.torteza.rma.print.PrintListener;
import ru.torteza.rma.print.ShiftOperatingPrintRequest;
import ru.torteza.rma.print.queue.PrinterQueue;
import ru.torteza.rma.shift.ShiftManager;
import ru.torteza.rma.shift.component.Connect2Shift;
import ru.torteza.rma.shift.component.RmaCloseShiftBox;

public class RmaView extends FrameView implements RmaAppContext {

    private Agent agent;
    private References references;
    private PrinterQueue printerQueue;
    private TaskExecutor taskExecutor = new TaskExecutor(getFrame(), threadPool);
    private final Logger log = Logger.getLogger("app");
    private RmaCloseShiftBox closeShiftBox;
    private Connect2Shift connect2Shift;
    
    private RmaSearchPanel searchPanel;

    private class LocalCloseShiftListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            try {
                Shift shift = PersistenceManager.getInstance().getCurrentShift();
                String kassir = CurrentUser.getInstance().getUserId();
                // Status 1 marks a closed shift. With no open shift there is nothing to close, so
                // the box is hidden and the agent's close listener is cleared.
                if (shift == null || shift.getStatus() == 1) {
                    JOptionPane.showMessageDialog(getFrame(), 
                            "Незакрытых смен нет", LocBundle.getMessage("error"), 
                            JOptionPane.INFORMATION_MESSAGE);
                    closeShiftBox.setVisible(false);
                    agent.setCloseShiftListener(null);
                    return;
                }
                java.util.Date userDate = (java.util.Date) closeShiftBox.getTimeForClose().getValue();
                // Digits are literal in a SimpleDateFormat pattern, so seconds always print as 00:
                // 14:37:52 shows as "14:37:00".
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:00");
                // Bounds are inclusive: a time exactly equal to dayBegin or dayEnd passes. On
                // rejection the close box stays open so the user can pick another time.
                if (userDate.before(shift.getDayBegin()) || userDate.after(shift.getDayEnd())) {
                    JOptionPane.showMessageDialog(getFrame(), "Выбранное время " + sdf.format(userDate) +
                            " выходит за рамки расписания: " + sdf.format(shift.getDayBegin()) + " - "
                            + sdf.format(shift.getDayEnd()),
                            LocBundle.getMessage("error"), JOptionPane.INFORMATION_MESSAGE);
                    agent.setCloseShiftListener(new ShiftClosedListener(false));
                    return;
                }
                // Only reached after the range check, so the stored end never falls outside the
                // scheduled window.
                shift.setDayEnd(userDate);
                shift.setIdPersonClose(kassir);
                shift.setFioPersonClose(CurrentUser.getInstance().getKassirFio());
                shift.setStatus((short) 1);
                // A null comment becomes "". The same value is stored on the shift and passed to
                // closeShift, so both agree.
                String comment = closeShiftBox.getCommentTextArea().getText() == null ? ""
                        : closeShiftBox.getCommentTextArea().getText();
                shift.setComment(comment);
                log.info("Закрываю смену:" + shift);
                PersistenceManager.getInstance().closeShift(shift, comment);
                log.info("Событие закрытия смены добавлено в очередь");
                // The wait box stays up until ShiftClosedListener disposes it on the outcome.
                showWaitBox();
                // The shift is detached from ShiftManager before the close outcome arrives. The
                // view treats the user as no longer connected from this point.
                ShiftManager.getInstance().setShift(null);
                closeShiftBox.setVisible(false);
                agent.setSendNow();
                setShiftsButtonEnabled();
            } catch (PersistenceException pex) {
                log.error(pex, pex);
            }
        }
    }

    /**
     * One-shot callback for the close outcome. closeApp exits the application only when the close
     * succeeded; on failure the application keeps running.
     */
    private class ShiftClosedListener implements CloseShiftListener {

        private boolean closeApp;

        public ShiftClosedListener(boolean closeApp) {
            this.closeApp = closeApp;
        }

        public void onShiftClose(boolean flag) {
            // Unregisters itself first, so a later close result is not delivered to this instance.
            agent.setCloseShiftListener(null);
            if (flag) {
                // Dialogs and disposal are posted with invokeLater so the Swing calls run on the
                // event dispatch thread, whatever thread reports the outcome.
                EventQueue.invokeLater(new Runnable() {
                    public void run() {
                        JOptionPane.showMessageDialog(getFrame(), 
                                "Кассовая смена была закрыта!", 
                                LocBundle.getMessage("success"), JOptionPane.INFORMATION_MESSAGE);
                        disposeWaitBox();
                        if (closeApp) {
                            getApplication().exit();
                        }
                    }
                });
            } else {
                EventQueue.invokeLater(new Runnable() {
                    public void run() {
                        JOptionPane.showMessageDialog(getFrame(), 
                                "Закрытие смены завершилось неудачей", 
                                LocBundle.getMessage("error"), JOptionPane.ERROR_MESSAGE);
                        disposeWaitBox();
                    }
                });
            }
            setShiftsButtonEnabled();
        }
    }

    // ***********************************************************************//
    //                        ПРИСОЕДИНЕНИЕ К СМЕНЕ                          //
    // ***********************************************************************//
    @Action
    public void showConnect2ShiftBox() {
        connect2Shift();
        updateShiftInfoLable();
    }

    private void connect2Shift() {

        // Checks run in order: references loaded, shift type list non-empty, no shift already
        // attached. The first failing check shows its message and the dialog is not opened.
        if (references == null) {
            JOptionPane.showMessageDialog(getFrame(),
                    "После загрузки справочников, вы сможете присоединиться к смене",
                    LocBundle.getMessage("error"), JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        if (references.getShiftTypeReference() == null || references.getShiftTypeReference().isEmpty()) {
            JOptionPane.showMessageDialog(getFrame(),
                    "Справочник типов смен пуст, нет возможности присоединиться к смене",
                    LocBundle.getMessage("error"), JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        if (ShiftManager.getInstance().getShift() != null) {
            JOptionPane.showMessageDialog(getFrame(), 
                    LocBundle.getMessage("rma.msg.alreadyconnecttoshift"), 
                    LocBundle.getMessage("error"), JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        JFrame mainFrame = RmaApp.getApplication().getMainFrame();
        // The dialog is built once and reused. Listeners are attached only here, so reopening it
        // does not add duplicate handlers.
        if (connect2Shift == null) {
            connect2Shift = new Connect2Shift(mainFrame, true);
            connect2Shift.setLocationRelativeTo(mainFrame);
            connect2Shift.getConnect2ShiftButton().addActionListener(new LocalConnect2ShiftListener());
            connect2Shift.getOpenShiftButton().addActionListener(new LocalConnectOpenShiftListener());
        }

        // Reset to "-" on every opening so values from a previous opening never remain on screen.
        String s = "-";
        connect2Shift.getShiftNumLable().setText(s);
        connect2Shift.getDayBeginValueLabel().setText(s);
        connect2Shift.getOpenKassirValueLabel().setText(s);
        connect2Shift.getOperDayValueLabel().setText(s);
        connect2Shift.getTypeShiftValueLabel().setText(s);

        // Default state: only opening a new shift is offered. This is swapped below when an open
        // shift exists.
        connect2Shift.getConnect2ShiftButton().setEnabled(false);
        connect2Shift.getOpenShiftButton().setEnabled(true);

        // If reading the current shift fails, the dialog still shows with the placeholders and
        // only the open-shift button enabled.
        try {
            Shift shift = PersistenceManager.getInstance().getCurrentShift();
            // status 0 means the shift is still open
            if (shift != null && 0 == shift.getStatus()) {
                connect2Shift.getShiftNumLable().setText(String.valueOf(shift.getNum()));
                connect2Shift.getDayBeginValueLabel().
                        setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(shift.getDayBegin()));
                connect2Shift.getOpenKassirValueLabel().setText(shift.getFioPersonOpen());
                connect2Shift.getOperDayValueLabel().setText(shift.getOperatingDay());
                connect2Shift.getTypeShiftValueLabel().setText(shift.getTypeString());
                connect2Shift.getConnect2ShiftButton().setEnabled(true);
                connect2Shift.getOpenShiftButton().setEnabled(false);
            }
        } catch (Exception ex) {
            //заглушка
        }
        connect2Shift.setResizable(false);
        connect2Shift.pack();
        connect2Shift.setLocationRelativeTo(mainFrame);
        connect2Shift.setVisible(true);
    }

    // ***********************************************************************//
    //                           СЛУШАТЕЛИ СМЕНЫ                            //
    // ***********************************************************************//
    private class LocalConnect2ShiftListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            try {
                // Re-reads the current shift at click time instead of using the values shown in
                // the dialog.
                Shift shift = PersistenceManager.getInstance().getCurrentShift();
                ShiftManager.getInstance().setShift(shift);
                connect2Shift.setVisible(false);
                setShiftsButtonEnabled();
            } catch (Exception ex) {
                //Заглушка
            }
        }
    }
    
    private class LocalConnectOpenShiftListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            connect2Shift.setVisible(false);
            showOpenShiftBox();
        }
    }
    
    private class ShiftComboboxFocusListener implements java.awt.event.FocusListener {

        /**
         * The list is rebuilt on every focus gain so it follows the current date picker range.
         */
        public void focusGained(FocusEvent e) {
            Date from = searchPanel.getShiftFromDatePicker().getDate();
            Date to = searchPanel.getShiftToDatePicker().getDate();
            try {
                ShiftCondition condition = new ShiftCondition();
                condition.setFrom(from);
                condition.setTo(to);
                List<Shift> shifts = PersistenceManager.getInstance().getShifts(condition);
                // Titles are shift numbers in the order returned. An empty result gives an empty
                // combo box. On error the previous model is kept.
                String[] titles = new String[shifts.size()];
                int i = 0;
                for (Shift sh : shifts) {
                    titles[i] = sh.getNum() + "";
                    i++;
                }
                searchPanel.getShiftComboBox().setModel(new javax.swing.DefaultComboBoxModel<String>(titles));
            } catch (Exception ex) {
                RmaView.this.log.error("Ошибка при выборке списка известных точке смен message=" + ex.getMessage());
            }
        }

        public void focusLost(FocusEvent e) {
        }
    }

    private class GenerateXLSReportButtonListener implements ReportListener {

        public void generateReport(Object reportObj) {
            // reportObj must be a ShiftInfo; any other type throws ClassCastException here.
            ShiftInfo inf = (ShiftInfo) reportObj;
            taskExecutor.execute(new ShiftResultsReportTask(inf, CurrentUser.getInstance().getKassirFio(),
                    RmaView.this.log, references, inf.isIsOperstings(), RmaApp.getApplication().getMainFrame()));
        }
    }

    private class LocalPrintListener implements PrintListener {

        public void printData(Object printData) {
            ShiftInfo info = (ShiftInfo) printData;
            showWaitBox();
            try {
                log.info("Формирую данные для печати результата смены");
                // Balance rows are selected by the server-side shift id and the current user's id.
                List<BalanceRecord> records = PersistenceManager.getInstance().selectBalanceInfoForShift(info.getIdShiftServer(),
                        CurrentUser.getInstance().getUserId());
                ShiftOperatingPrintRequest req = new ShiftOperatingPrintRequest(info, records);
                printerQueue.addShiftReports(req);
                log.info("Запрос на печать в очередь добавлен");
            } catch (Exception ex) {
                log.info("Ошибка при добавлении в очередь печати результатов смены " + ex.getMessage());

            }
        }
    }
    
}
