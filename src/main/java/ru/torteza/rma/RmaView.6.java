package ru.torteza.rma;
import java.awt.EventQueue;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import org.apache.log4j.Logger;
import org.jdesktop.application.FrameView;

import rmai18n.LocBundle;
import ru.torteza.rma.agent.AgentListener;
import ru.torteza.rma.app.Configuration;
import ru.torteza.rma.app.ConfigurationData;
import ru.torteza.rma.connector.ReferencesListener;
import ru.torteza.rma.connector.model.CurrentPoint;
import ru.torteza.rma.connector.model.CurrentUser;
import ru.torteza.rma.connector.model.Menu;
import ru.torteza.rma.connector.model.MenuItem;
import ru.torteza.rma.connector.model.References;
import ru.torteza.rma.mainmenu.MainMenu;
import ru.torteza.rma.mainmenu.MainMenuFactory;
import ru.torteza.rma.mainmenu.MenuType;
import ru.torteza.rma.model.PaymentTableModel;
import ru.torteza.rma.model.keeperpayments.KeeperPayment;
import ru.torteza.rma.persistence.Condition;
import ru.torteza.rma.persistence.PersistenceException;
import ru.torteza.rma.persistence.Record;
import ru.torteza.rma.persistence.RecordsInfo;
import ru.torteza.rma.persistence.RmaEvent;
import ru.torteza.rma.persistence.v2.PersistenceManager;
import ru.torteza.rma.print.Printer;
import ru.torteza.rma.print.ipp.fiscal.FiscalServerPrinter;
import ru.torteza.rma.print.ipp.fiscal.FiscalServerPrinterFactory;
import ru.torteza.rma.print.queue.OperationData;
import ru.torteza.rma.print.queue.PrinterQueue;
import ru.torteza.rma.print.queue.RequestData;
import ru.torteza.rma.providers.PrintCallBackListener;
import ru.torteza.rma.update.SoftwareUpdater;
import ru.torteza.rma.utils.CRCUtil;
import ru.torteza.rma.utils.DocSequence;
import ru.torteza.rma.utils.RecordsCheker;
import ru.torteza.rma.utils.ReferenceUtil;
import ru.torteza.rma.utils.SumFormatter;

/**
 * Main application frame: queues print jobs, runs payment search, and reacts to agent events, new
 * references and session expiry.
 */
public class RmaView extends FrameView implements RmaAppContext {

    private References references;
    private PrinterQueue printerQueue;
    private SoftwareUpdater softwareUpdater;
    private final Logger log = Logger.getLogger("app");
    private RmaConfigBox configBox;
    private PaymentTableModel paymentTableModel;

    private AppMainMenuListener appMainMenuListener;
    private SearchActionListener searchActionListener;
    private LocalLastPaymentsListener lastPaymentsListener;

    private PrintCallBackListener printCallBack;
    private MainMenu mainMenu;
    private Menu menu;
    private DocSequence docSequence;
    private TrayIcon icon;
    private Condition lastCondition;

    private RequestData requestData;


    private RmaSearchPanel searchPanel;

    @Override
    public void addRequestPrint(RequestData requestData, PrintCallBackListener resCallBack) {
        if (Configuration.getInstance().getData().isCheckSumPayment()){
            int sum = Configuration.getInstance().getData().getCheckSum();
            // Only a sum strictly above the threshold asks for confirmation; a sum equal to it
            // goes through.
            if (requestData.getJob().getRecord().getSumIncome()>sum){
                log.info(LocBundle.getMessageLog("rma.view.sumbigprot"));
                // YES_OPTION is 0, so closing the dialog or answering No both count as refusal.
                boolean ok = JOptionPane.showConfirmDialog(getFrame(), LocBundle.getMessage("rma.view.agrpaybigprot"), LocBundle.getMessage("rma.view.bigprotsum"), JOptionPane.YES_NO_OPTION)==0;
                log.info(LocBundle.getMessageLog("rma.view.useragr")+" "+ok);
                if (!ok) return;
            }
        }

        try {
            RecordsCheker.checkIntegrity(requestData.getJob().getRecord());
        } catch (Exception ex) {
            // With no callback the failure is shown only in the dialog, and
            // clearPrintedOperationData is not called.
            if (resCallBack != null) {
                resCallBack.onPrintResult(false);
                clearPrintedOperationData();
            }
            JOptionPane.showConfirmDialog(getMainFrame(), ex.getMessage(), LocBundle.getMessage("error"), JOptionPane.YES_NO_OPTION);
            return;
        }
        // Created once, on the first print request, keyed by the current point id.
        if (docSequence == null) {
            docSequence = new DocSequence(CurrentPoint.getInstance().getProfile().getPointId() + "");
        }
        // Kept so sessionExpired can cancel this record if the session runs out while the job is
        // pending.
        this.requestData = requestData;
        showWaitBox();
        printCallBack = resCallBack;
        if (requestData.getJob().getRecord() != null) {

            // doc 0 marks a record with no number yet; already numbered records keep their number
            // and CRC when sent again.
            if (requestData.getJob().getRecord().getDoc() == 0) {
                requestData.getJob().getRecord().setIdPerson(CurrentUser.getInstance().getUserId());
                try {
                    requestData.getJob().getRecord().setDoc(docSequence.nextDoc());
                } catch (Exception ex) {
                }
                // The CRC is computed after idPerson and doc are set, so it covers both; setting
                // either later would leave it stale. If nextDoc throws, doc stays 0 and the CRC
                // covers that.
                requestData.getJob().getRecord().setCrc(CRCUtil.getCrc(requestData.getJob().getRecord()));
            }

        } else {
            for (Record item : requestData.getJob().getRecords()) {
                if (item.getDoc() == 0) {
                    item.setIdPerson(CurrentUser.getInstance().getUserId());
                    try {
                        item.setDoc(docSequence.nextDoc());
                    } catch (Exception ex) {
                    }
                    item.setCrc(CRCUtil.getCrc(item));
                }

            }
        }


        // Processing type 0 is paid online before printing; every other type goes straight to the
        // printer queue.
        if (requestData.getJob().getMenuItem().getService().getProcessingType() == 0) {
            log.info("Проведение по сервису в онлайне");
            try {
                if (toOnlinePayment(requestData)) {
                    this.printCallBack = null;
                    // Clearing the field means a later sessionExpired will not re-add and cancel a
                    // record that was already paid online.
                    this.requestData = null;
                    log.info("Успех онлайн проведения, отправляю документ на печать");
                    // This enqueues the local parameter, not the field cleared just above, so the
                    // job still reaches the printer.
                    printerQueue.addRequest(requestData);
                    log.info("Документ отправлен на печать");
                    toMainMenu();
                    disposeWaitBox();
                    JOptionPane.showMessageDialog(getMainFrame(), "Платёж проведён!", "Успех", JOptionPane.INFORMATION_MESSAGE);

                } else {
                    JOptionPane.showMessageDialog(getMainFrame(), "Проведение закончилось неудачей", LocBundle.getMessage("error"), JOptionPane.ERROR_MESSAGE);
                }

            } catch (Exception ex) {
                log.error("исключение при онлайн проведение", ex);
                disposeWaitBox();
                JOptionPane.showMessageDialog(getMainFrame(), LocBundle.getMessage("rma.view.networkerr"), LocBundle.getMessage("error"), JOptionPane.ERROR_MESSAGE);
            }
            return;
        }

        printerQueue.addRequest(requestData);
    }

    @Override
    public void addOperationPrint(OperationData operationData) {
        showWaitBox();
        // The cashier's name is stamped on the job before it enters the queue.
        operationData.getJob().setOperatorName(CurrentUser.getInstance().getKassirFio());
        printerQueue.addOperation(operationData);
    }

    @Override
    public void openService(int id, Map<String, Object> contextData) {
        MenuItem item = getMenuItemById(id);
        if (item != null) {
            log.info(MessageFormat.format(LocBundle.getMessageLog("rma.view.redirecttoser"), item.getService().getFullName(), Integer.valueOf(id)));
            appMainMenuListener.onPayment(item, contextData);
        } else {
            log.info(MessageFormat.format(LocBundle.getMessageLog("rma.view.redirecterr"), Integer.valueOf(id)));
            try {
                PersistenceManager.getInstance().putSystemEvent(new RmaEvent((short) 2, MessageFormat.format(LocBundle.getMessageLog("rma.view.redirecterr"), Integer.valueOf(id))));
            } catch (PersistenceException ex) {
                log.error(ex, ex);
            }
        }
    }

    @Override
    public void sessionExpired() {
        log.info("Истекла сессия пользователя");
        showLoginBox();
        icon.displayMessage("Нужно заново ввести логин и пароль!", "Сессия истекла", TrayIcon.MessageType.WARNING);
        try {
            log.info("Делаю отмену всех операций в корзине");
            // Every payment in the basket is cancelled first. A record that was handed to printing
            // is then added back and cancelled on its own, with a separate reason.
            KeeperPayment.getInstanse().canselAllPayments("Отменена по таймауту бездействия");
            if (requestData != null) {
                log.info("Делаю отмену после печати");
                KeeperPayment.getInstanse().addPayment(requestData.getJob().getRecord());
                KeeperPayment.getInstanse().canselAllPayments("Отменена по таймауту бездействия после печати");
                requestData = null;
            }
        } catch (Exception ex) {
            log.error(ex, ex);
        }
        toMainMenu();
    }


    private class SearchActionListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            Condition condition = new Condition();
            // The same object is stored before it is filled, so lastCondition ends up with every
            // filter set below.
            lastCondition = condition;
            condition.setLimit(searchPanel.getResultPanel().getRmaNavigatePanel().getPageSize());
            condition.setFrom(searchPanel.getFromDatePicker().getDate());
            // The end date moves one day later so records from the whole chosen end day fall
            // inside; DAY_OF_YEAR rolls over month and year ends, e.g. Dec 31 becomes Jan 1.
            Calendar cal = new GregorianCalendar();
            cal.setTime(searchPanel.getToDatePicker().getDate());
            cal.add(Calendar.DAY_OF_YEAR, 1);
            condition.setTo(cal.getTime());
            if (!searchPanel.getDocField().getText().isEmpty()) {
                // The field must hold an integer. parseInt throws otherwise, and only
                // PersistenceException is caught below, so no query runs.
                condition.setDoc(Integer.parseInt(searchPanel.getDocField().getText()));
            }
            if (!searchPanel.getAccountField().getText().isEmpty()) {
                condition.setAccount(searchPanel.getAccountField().getText());
            }
            if (!searchPanel.getSumtField().getText().isEmpty()) {
                condition.setSum(SumFormatter.parce(searchPanel.getSumtField().getText()));
            }

            condition.setStateNew(searchPanel.getNewPaymentsCheckBox().isSelected());
            condition.setStateProcessing(searchPanel.getProcessingPaymentsCheckBox().isSelected());
            condition.setStateError(searchPanel.getErrorPaymentsCheckBox().isSelected());
            condition.setStateSuccsess(searchPanel.getSuccsessPaymentsCheckBox().isSelected());

            // The shift filter applies only when the box is ticked and an item is chosen; -1 means
            // nothing is chosen.
            if (searchPanel.getShiftCheckBox().isSelected() && searchPanel.getShiftComboBox().getSelectedIndex() != -1) {
                condition.setIdShift((String) searchPanel.getShiftComboBox().getSelectedItem());
            }

            log.info(LocBundle.getMessageLog("rma.view.chscond") + " " + condition);
            try {
                Record[] records = PersistenceManager.getInstance().getOperationsByCondition(condition);
                paymentTableModel.setRecords(records);
                RecordsInfo rInfo = PersistenceManager.getInstance().getRecordsInfoByCondition(condition);
                // With no summary info, the counters and totals show zero instead of values from
                // the previous search.
                if (rInfo != null) {
                    searchPanel.getResultPanel().getRmaNavigatePanel().setItemsCount(rInfo.getCount());
                    searchPanel.getResultPanel().getTotalLabel().setText(rInfo.getCount() + "");
                    searchPanel.getResultPanel().getSumCommLabel().setText(SumFormatter.format(rInfo.getSumComm()));
                    searchPanel.getResultPanel().getSumIncomeLabel().setText(SumFormatter.format(rInfo.getSumIncome()));
                } else {
                    searchPanel.getResultPanel().getRmaNavigatePanel().setItemsCount(0);
                    searchPanel.getResultPanel().getTotalLabel().setText("0");
                    searchPanel.getResultPanel().getSumCommLabel().setText(SumFormatter.format(0));
                    searchPanel.getResultPanel().getSumIncomeLabel().setText(SumFormatter.format(0));
                }

            } catch (PersistenceException ex) {
                log.error(ex, ex);
                JOptionPane.showMessageDialog(getFrame(), LocBundle.getMessage("rma.view.bderror"), LocBundle.getMessage("error"), JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    private class LocalAgentListener implements AgentListener {

        @Override
        public void onPaymentsUpdate() {
            // Agent callbacks may come from another thread; invokeLater moves the Swing table and
            // label updates onto the event thread. The search handler never reads its event, so
            // null is passed.
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    searchActionListener.actionPerformed(null);
                    lastPaymentsListener.actionPerformed(null);
                }
            });
        }

        @Override
        public void onPaymentsCancel(boolean res) {
            // A final copy lets the anonymous Runnable read the value.
            final boolean result = res;
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    if (!result) {
                        JOptionPane.showMessageDialog(getMainFrame(), LocBundle.getMessage("rma.view.cantcanlpay"), LocBundle.getMessage("error"), JOptionPane.ERROR_MESSAGE);
                    }
                }
            });
        }
    }

    private class AppReferenceListener implements ReferencesListener {
        @Override
        public void onReferences(final References newReferences) {
            log.info(LocBundle.getMessageLog("rma.view.newdict"));
            // Assigned on the calling thread; the Swing menus are rebuilt later on the event
            // thread.
            menu = newReferences.getMenu();
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    if (newReferences != null && newReferences.getMenu() != null) {
                        mainMenu.setMenu(newReferences.getMenu());
                        if (configBox != null) {
                            // The hot-keys panel gets its own tree menu built from the same data,
                            // not the main menu instance.
                            MainMenu tree = MainMenuFactory.createMenu(MenuType.Tree);
                            tree.setMenu(newReferences.getMenu());
                            configBox.getRmaHotKeysPanel().setMainMenu(tree);
                        }

                    }
                }
            });
            // New references are merged into the current ones, then the shift check runs, then the
            // result is saved.
            references = ReferenceUtil.update(references, newReferences);
            validShiftMechanism();
            ReferenceUtil.save(references);


            Date x;
            SimpleDateFormat smf = new SimpleDateFormat("HH:mm:ss");
            Date date = null;

            Calendar calStart = new GregorianCalendar();
            Calendar calEnd = new GregorianCalendar();
            try {
                String start = Environment.getInstance().getProperty("main_shift_start");
                String[] xstart = start.split(":");
                // The property is read as "HH:mm:ss" on today's date. A missing property, too few
                // parts or a non-number falls back to 00:00:00 here and 23:59:59 for the end.
                // Calendar.set does not touch milliseconds, so the current millisecond value
                // stays.
                calStart.set(calStart.get(Calendar.YEAR), calStart.get(Calendar.MONTH), calStart.get(Calendar.DAY_OF_MONTH), Integer.parseInt(xstart[0]), Integer.parseInt(xstart[1]), Integer.parseInt(xstart[2]));
                x = calStart.getTime();
            } catch (Exception ex) {
                calStart.set(calStart.get(Calendar.YEAR), calStart.get(Calendar.MONTH), calStart.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
                x = calStart.getTime();
            }
            try {
                String end = Environment.getInstance().getProperty("main_shift_end");
                String[] xend = end.split(":");
                calEnd.set(calEnd.get(Calendar.YEAR), calEnd.get(Calendar.MONTH), calEnd.get(Calendar.DAY_OF_MONTH), Integer.parseInt(xend[0]), Integer.parseInt(xend[1]), Integer.parseInt(xend[2]));
                date = calEnd.getTime();
            } catch (Exception ex) {
                Calendar cal = Calendar.getInstance();
                cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
                date = cal.getTime();
            }


            // Reset before the cash-box pair. calStart and calEnd are reused and still hold
            // today's date.
            x = null;  //x-start
            date = null; //date-end
            try {
                String start = Environment.getInstance().getProperty("outcashbox_shift_start");
                String[] xstart = start.split(":");
                calStart.set(calStart.get(Calendar.YEAR), calStart.get(Calendar.MONTH), calStart.get(Calendar.DAY_OF_MONTH), Integer.parseInt(xstart[0]), Integer.parseInt(xstart[1]), Integer.parseInt(xstart[2]));
                x = calStart.getTime();
            } catch (Exception ex) {
                Calendar cal = Calendar.getInstance();
                cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
                x = cal.getTime();
            }
            try {
                String end = Environment.getInstance().getProperty("outcashbox_shift_end");
                String[] xend = end.split(":");
                calEnd.set(calEnd.get(Calendar.YEAR), calEnd.get(Calendar.MONTH), calEnd.get(Calendar.DAY_OF_MONTH), Integer.parseInt(xend[0]), Integer.parseInt(xend[1]), Integer.parseInt(xend[2]));
                date = calEnd.getTime();
            } catch (Exception ex) {
                Calendar cal = Calendar.getInstance();
                cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
                date = cal.getTime();
            }

            // point type falls back to 1 when the property is missing or out of 0..2
            short pointTypeDefault = 1;
            try {
                pointTypeDefault = Short.parseShort(Environment.getInstance().getProperty("type_point"));
            } catch (Exception ex) {
            }
            finally {
                if (pointTypeDefault != 1 && pointTypeDefault != 2 && pointTypeDefault != 0) pointTypeDefault = 1;
            }


            Short typeCashSource = null;
            try {
                String val = (String) references.getPoint().getAttributes().get("type_point");
                // A non-empty point attribute takes priority over the environment default; null or
                // empty uses the default.
                typeCashSource = Short.parseShort(val!=null && !val.isEmpty()?val:pointTypeDefault + "");
            } catch (Exception ex) {
                log.error("Не смог распарсить тип точки из параметра точки. Устанавливаю точку в дефолтный режим=" + pointTypeDefault);
                log.error(ex, ex);
                typeCashSource = pointTypeDefault;
            }
            finally {
                // Out-of-range values (anything but 0, 1 or 2) also fall back to the default,
                // which is itself limited to 0..2.
                if (typeCashSource.shortValue() != 1 && typeCashSource.shortValue() != 2 && typeCashSource.shortValue() != 0) typeCashSource = pointTypeDefault;
            }
            references.getPoint().setTypeCashSourcePoint(
                    typeCashSource
            );


            ConfigurationData data = Configuration.getInstance().getData();
            Printer prntr = printerQueue.getPrinter();
            // Only a fiscal server printer gets a fresh HTTP fiscal client, and only when
            // configuration data is loaded.
            if (data != null && prntr instanceof FiscalServerPrinter) {
                FiscalServerPrinter fprinter = (FiscalServerPrinter) prntr;
                fprinter.setClient(FiscalServerPrinterFactory.createHttpFiscalClient());
            }
            softwareUpdater.setReferences(references);
            setShiftsButtonEnabled();
        }
    }

}
