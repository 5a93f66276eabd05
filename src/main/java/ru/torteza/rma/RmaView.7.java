package ru.torteza.rma;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import org.apache.log4j.Logger;
import org.jdesktop.application.FrameView;

import rmai18n.LocBundle;
import ru.torteza.rma.app.Configuration;
import ru.torteza.rma.app.ConfigurationData;
import ru.torteza.rma.app.components.CartPanel2;
import ru.torteza.rma.app.helpers.TaskExecutor;
import ru.torteza.rma.connector.ConnectorException;
import ru.torteza.rma.connector.HeaderListener;
import ru.torteza.rma.connector.model.CurrentUser;
import ru.torteza.rma.connector.model.Header;
import ru.torteza.rma.connector.model.Menu;
import ru.torteza.rma.connector.model.MenuItem;
import ru.torteza.rma.connector.model.References;
import ru.torteza.rma.connector.model.ServiceType;
import ru.torteza.rma.connector.model.Shift;
import ru.torteza.rma.connector.model.directory.shift.ShiftTypeCodes;
import ru.torteza.rma.connector.ws.WSConnector;
import ru.torteza.rma.mainmenu.MainMenuListener;
import ru.torteza.rma.model.add.BankRecord;
import ru.torteza.rma.persistence.PersistenceException;
import ru.torteza.rma.persistence.Record;
import ru.torteza.rma.persistence.v2.PersistenceManager;
import ru.torteza.rma.print.PrintMode;
import ru.torteza.rma.print.queue.OperationData;
import ru.torteza.rma.print.queue.PrinterQueue;
import ru.torteza.rma.print.queue.RequestData;
import ru.torteza.rma.providers.InitData;
import ru.torteza.rma.providers.ServiceProvider;
import ru.torteza.rma.providers.ServiceProviderFactory;
import ru.torteza.rma.shift.ShiftManager;
import ru.torteza.rma.utils.ImageFactory;
import ru.torteza.rma.utils.SumFormatter;

public class RmaView extends FrameView implements RmaAppContext {
    private WSConnector connector;
    private References references;
    private PrinterQueue printerQueue;
    private TaskExecutor taskExecutor = new TaskExecutor(getFrame(), threadPool);
    private final Logger log = Logger.getLogger("app");
    private RmaLoginBox loginBox;
    private LocalLastPaymentsListener lastPaymentsListener;
    private Menu menu;
    /**
     * Three states: null until the first header arrives (balance unknown), then true or false from
     * the balance-block flag. It is written only on the event dispatch thread in onHeader.
     */
    private Boolean isBlocking;
    private RequestData requestData;
    private Map<String, BankRecord> bankRecords;
    private JLabel balance;
    private JLabel updated;
    private CartPanel2 cartPanel;
    private RmaPaymentPanel paymentPanel;
    private JLabel shiftStateLable;
    private JTabbedPane tabbedPane;
    private final Logger logPay = Logger.getLogger("pay");

    private class AppMainMenuListener implements MainMenuListener {
        @Override
        public void onPayment(MenuItem menuItem, Map<String, Object> params) {
            // A non-null requestData means a request was already printed for the current
            // operation. Leaving it requires the cashier to confirm the cancellation.
            if (requestData!=null) {
                 logPay.info("Попытка перехода в другой сервис после печати");
                RmaCancelOperationDialog cancelDialog = new RmaCancelOperationDialog(getFrame(), true);
                cancelDialog.setTitle(LocBundle.getMessage("rma.canseloperating.postprintchanges"));
                cancelDialog.setVisible(true);
                if (cancelDialog.isCanselled()) {
                   log.info("Универсальный провайдер, Кассир отказался вводить причины изменени");
                    // Refusing the dialog returns before any cleanup, so the current panel and
                    // requestData stay as they are.
                    return;
                }
                cancelDialog.getComment();
                try {
                    PersistenceManager.getInstance().canselByCart(requestData.getJob().getRecord(),CurrentUser.getInstance().getUserId());
                    // requestData is cleared only when the cancellation succeeds. On an exception
                    // it stays set, so the next menu change asks again, and this switch still goes
                    // on.
                    requestData=null ;
                } catch (Exception ex) {
                      log.error("Ошибка при отмене операции при переходе в другой пункт меню message=" + ex.getMessage());
                }
            }
            // чистим состояние
            JPanel panel = paymentPanel.getContentPanel();
            {
                // Hiding the panel around removeAll makes Swing lay out and repaint the emptied
                // panel instead of leaving stale children drawn.
                panel.setVisible(false);
                panel.removeAll();
                panel.setVisible(true);
            }

            tabbedPane.setSelectedIndex(0);
            paymentPanel.getHeader().setTitle(LocBundle.getMessage("rma.view.chsoper"));
            paymentPanel.getHeader().setDescription("");
            paymentPanel.getHeader().setIcon(null);
            paymentPanel.setMenuItem(null);

            Logger.getLogger("pay").info("-----------------------------------");

            log.info(LocBundle.getMessageLog("rma.view.gotopay") + " " + menuItem);
            setShiftsButtonEnabled();
            if (menuItem != null) {
                // операция провайдера


                if (isBlocking == null) {
                    // если баланс не определен проверяет связь
                    try {
                        // The link is checked only while no header has arrived yet. If the ping
                        // fails, the operation stops with the content panel already cleared.
                        connector.ping();
                    } catch (ConnectorException ce) {
                         JOptionPane.showMessageDialog(getFrame(),
                                LocBundle.getMessage("rma.view.cantcontobal"),
                                LocBundle.getMessage("error"),
                                JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                }

                // Boolean.TRUE.equals also handles null, so after a successful ping an unknown
                // balance lets the operation continue.
                if (Boolean.TRUE.equals(isBlocking)) {
                    // если не хватает средств на балансе, прерываем операцию
                    JOptionPane.showMessageDialog(getFrame(),
                            LocBundle.getMessage("rma.view.toolowagentbal"),
                            LocBundle.getMessage("error"),
                            JOptionPane.ERROR_MESSAGE);
                    return;
                }

                // проверяем статус смены
                try{
                    // A ShiftException aborts the operation, shows its own message and returns to
                    // the main menu.
                    ShiftManager.getInstance().checkShift();
                }
                catch(ShiftManager.ShiftException se){
                    JOptionPane.showMessageDialog(getFrame(), se.getMessage(),
                            LocBundle.getMessage("error"),
                            JOptionPane.ERROR_MESSAGE);
                    toMainMenu();
                    return;
                }

                // если все в порядке, то продолжаем
                log.info(MessageFormat.format(LocBundle.getMessageLog("rma.view.payparam"),
                         menuItem.getService().getProviderType(), menuItem.getService().getProvider()));
                ServiceProvider sp =null;
                // A concrete provider name takes precedence over the provider type.
                if (menuItem.getService().getProvider() != null) {
                    sp = ServiceProviderFactory.getInstance().getProvider(menuItem.getService().getProvider());
                } else {
                    sp = ServiceProviderFactory.getInstance().getProvider(menuItem.getService().getProviderType());
                }
                if (sp != null) {

                    paymentPanel.showMenu(!Configuration.getInstance().getData().isHideMenu());
                    // Each part is added only when it is non-empty. With legal name "X", INN "123"
                    // and no support, this gives "X, <inn>: 123". With an empty legal name and an
                    // INN present, the text starts with ", ".
                    String provider = "" + ( (menuItem.getService().getLegalName() != null && !menuItem.getService().getLegalName().isEmpty())?menuItem.getService().getLegalName():"" )
                            + ( (menuItem.getService().getInn() != null && !menuItem.getService().getInn().isEmpty())?", "+LocBundle.getMessage("inn")+": " +menuItem.getService().getInn():"")
                            +( ( menuItem.getService().getSupport() != null && !menuItem.getService().getSupport().isEmpty())?"<br>"+LocBundle.getMessage("support")+": " +menuItem.getService().getSupport():"");

                    // The title is HTML. The suffix closes the bold text and switches to a smaller
                    // font only when there is provider text.
                    paymentPanel.getHeader().setTitle(
                            MessageFormat.format(LocBundle.getMessage("rma.view.operpay"), menuItem.getService().getName(), (provider.isEmpty()?"":"</b><br><font size=-1>"+provider)));
                    paymentPanel.getHeader().setIcon(ImageFactory.getInstance().getLogo(menuItem.getService().getLogo()));

                    // The database is checked after the header is filled but before the provider
                    // is initialised. On failure the header keeps the service title over an empty
                    // panel.
                    if (!PersistenceManager.getInstance().isAlive()) {
                        // если что то с БД останавливает работу с сообщением об ошибке
                         JOptionPane.showMessageDialog(getFrame(), LocBundle.getMessage("rma.view.dberror"),
                                 LocBundle.getMessage("rma.view.dbchkerr"),
                                JOptionPane.ERROR_MESSAGE);
                        sendDbEvent();
                        return;

                    }

                    ConfigurationData configurationData = Configuration.getInstance().getData();
                    // инициализация
                    sp.init(new InitData(RmaView.this, references, references.getMenu(),
                            menuItem, configurationData.isPrintRequest(), configurationData.isPrintDocument(), configurationData.isPrintForbidChange(), params, bankRecords));
                    panel.add(sp.getPanel());
                    lastPaymentsListener.actionPerformed(null);
                    paymentPanel.setMenuItem(menuItem);
                } else {
                    //вываливаем сообщение если нет обработчика платежа
                     JOptionPane.showMessageDialog(getFrame(),
                            LocBundle.getMessage("rma.view.noscriptpay"), LocBundle.getMessage("rma.view.erronpayserv"),
                            JOptionPane.ERROR_MESSAGE);
                }
            } else {
                // A null menu item means showing the cart instead of a service.
                paymentPanel.showMenu(true);
               // показываем корзину
               if (! Configuration.getInstance().getData().isContantPanelLocationCenter() ) {
                   panel = paymentPanel.getjPanel1();
                   panel.setVisible(false);
                   // очищение панели
                   panel.removeAll();
                   panel.setVisible(true);
                }
                // Focus goes to the income sum field so the cashier can type at once.
                panel.add(cartPanel);
                cartPanel.getSumIncomeField().requestFocus();
            }
        }

        /**
         * Opens an existing record. Unlike onPayment, it does not check requestData, the balance,
         * the shift or the database.
         */
        @Override
        public void onPaymentView(Record rec, boolean isSupportEdit) {
            // чистим состояние
            JPanel panel = paymentPanel.getContentPanel();
            {
                panel.setVisible(false);
                panel.removeAll();
                panel.setVisible(true);
            }

            paymentPanel.getHeader().setTitle(LocBundle.getMessage("rma.view.chsoper"));
            paymentPanel.getHeader().setDescription("");
            paymentPanel.getHeader().setIcon(null);
            paymentPanel.setMenuItem(null);

            tabbedPane.setSelectedIndex(0);


            // With no menu, or no item matching the record's service id, the panel stays empty
            // under the default title.
            if (menu != null) {
                ServiceType[] types = menu.getTypes();

                for (int i = 0; i < types.length; i++) {
                    for (int j = 0; j < types[i].getItems().length; j++) {
                        if (types[i].getItems()[j].getService().getId() == rec.getServiceId()) {
                            MenuItem menuItem = types[i].getItems()[j];
                            short providerType = menuItem.getService().getProviderType();
                            // The provider is resolved by type only here, not by provider name as
                            // in onPayment.
                            ServiceProvider sp = ServiceProviderFactory.getInstance().getProvider(providerType);
                            if (sp != null) {
                                paymentPanel.showMenu(!Configuration.getInstance().getData().isHideMenu());
                                String provider = "" + ((menuItem.getService().getLegalName() != null && !menuItem.getService().getLegalName().isEmpty()) ? menuItem.getService().getLegalName() : "") + ((menuItem.getService().getInn() != null && !menuItem.getService().getInn().isEmpty()) ? ", "+LocBundle.getMessage("inn")+": " + menuItem.getService().getInn() : "") + (menuItem.getService().getSupport() != null && !menuItem.getService().getSupport().isEmpty() ? "<br>"+LocBundle.getMessage("support")+": " + menuItem.getService().getSupport() : "");

                                paymentPanel.getHeader().setTitle(MessageFormat.format(LocBundle.getMessage("rma.view.payoper"), menuItem.getService().getName(), provider.isEmpty() ? "" : "</b><br><font size=-1>" + provider));
                                paymentPanel.getHeader().setIcon(ImageFactory.getInstance().getLogo(menuItem.getService().getLogo()));

                                ConfigurationData configurationData = Configuration.getInstance().getData();
                                // инициализация
                                sp.init(new InitData(RmaView.this, references, menu,
                                        menuItem, configurationData.isPrintRequest(), configurationData.isPrintDocument(), configurationData.isPrintForbidChange(), rec, isSupportEdit, bankRecords));
                                // обновление панели
                                panel.setVisible(false);
                                panel.removeAll();
                                panel.setVisible(true);
                                panel.add(sp.getPanel());
                                lastPaymentsListener.actionPerformed(null);
                                paymentPanel.setMenuItem(menuItem);
                                // The first menu item whose service id matches and whose provider
                                // resolves wins.
                                return;
                            }
                        }
                    }
                }

            }

        }

        @Override
        public void onPaymentPrint(Record rec, boolean isPrintBack) {
            // A record whose service is not in the menu is ignored without a message.
            MenuItem menuItem = getMenuItemById(rec.getServiceId());
            if (menuItem != null) {

                // заполнение операции
                RmaPaymentJob job = new RmaPaymentJob(rec);
                job.setPrintDocument(true);
                // isPrintBack selects a check-back print, and otherwise a copy is printed.
                job.setPrintMode(isPrintBack ? PrintMode.PrintCheckBack : PrintMode.PrintCopy);

                ConfigurationData configurationData = Configuration.getInstance().getData();
                job.setBeginAdvText(configurationData.getBeginAdvText());
                job.setEndAdvText(configurationData.getEndAdvText());

                job.setMenuItem(menuItem);
                job.setOperatorName(CurrentUser.getInstance().getKassirFio());

                // показ диалога ожидания
                showWaitBox();

                // отсылка на печать
                printerQueue.addOperation(new OperationData(job, references));

            }
        }

        @Override
        public void onPayment(MenuItem selectedItem) {
            // Has no extra parameters, so it delegates with null params.
            onPayment(selectedItem, null);
        }

    }

    private class AppHeaderListener implements HeaderListener {
        @Override
        public void onHeader(final Header header) {
            log.info(LocBundle.getMessageLog("rma.view.newheader") + " " + header);
            // Swing components and isBlocking are updated on the event dispatch thread, whichever
            // thread delivered the header.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    // A header without a cashier name keeps the name already stored.
                    if (header.getCashierFio() != null) {
                        CurrentUser.getInstance().setKassirFio(header.getCashierFio());
                    }

                    balance.setText(SumFormatter.format(header.getBalance()));
                    // Shows the local time the header was received, not a time taken from the
                    // header.
                    updated.setText(DateFormat.getTimeInstance(DateFormat.MEDIUM).format(new Date()));
                    // флаг 4 - блокировка по балансу
                    if ((header.getFlags() & 4) == 4) {
                        isBlocking = true;
                    } else {
                        isBlocking = false;
                    }
                    updateShiftInfoLable();
                }
            });
        }
    }

    /**
     * Prefers the shift held by ShiftManager and falls back to the stored current shift. Status 1
     * counts as closed and status 0 as current. With any other stored status, login stays null
     * when formatted.
     */
    private void updateShiftInfoLable() {
        try {
            String login = null;
            Shift shift = ShiftManager.getInstance().getShift();
            if (shift == null) {

                shift = PersistenceManager.getInstance().getCurrentShift();
                // смена не определена или закрыта
                if (shift == null || shift.getStatus() == 1) {
                    shiftStateLable.setText(LocBundle.getMessage("rma.msg.stateline.shiftnotopen"));
                    return;
                }
                if (shift.getStatus() == 0) {
                    login = LocBundle.getMessage("rma.msg.stateline.currentshift");
                }
            } else {
                login = LocBundle.getMessage("rma.msg.stateline.workinshift");
            }

            if (ShiftTypeCodes.OPERATING.equals(shift.getShiftTypeCode())) {

            }
            String typeName = ShiftTypeCodes.OPERATING.equals(shift.getShiftTypeCode()) ?
                LocBundle.getMessage("rma.msg.stateline.main") : LocBundle.getMessage("rma.msg.stateline.notoperation");

            // Seconds are always printed as 00. For example, 09:15:42 is shown as 09:15:00.
            String message = MessageFormat.format(LocBundle.getMessage("rma.msg.stateline.expr"), login, typeName , new SimpleDateFormat("HH:mm:00").format(shift.getDayBegin()).toString(), new SimpleDateFormat("HH:mm:00").format(shift.getDayEnd()).toString(), shift.getOperatingDay());
            shiftStateLable.setText(message);
        } catch (PersistenceException e) {
            // A storage error blanks the label instead of leaving stale shift text.
            shiftStateLable.setText("");
        }

    }


    private class AppLoginListener implements RmaLoginBoxListener {

        @Override
        public void onLogin(String login, String password) {
            try {
                log.info("Произведена попытка залогиниться");
                if (connector == null) {
                    if (Configuration.getInstance().getData().getSelectedProfile() == null) throw new Exception("Необходимо сконфигурировать приложение!");
                    else throw new Exception("Необходима перезагрузка приложения!");
                }

                // валидация
                if (login == null || login.trim().isEmpty()) {
                    throw new Exception(LocBundle.getMessageEx("rma.loginbox.incorrectlogin"));
                }
                if (password == null || password.trim().isEmpty()) {
                    throw new Exception(LocBundle.getMessageEx("rma.loginbox.incorrectpass"));

                }

                log.info("Запускаю ассинхронную задачу login, введён login=" + login);
                // запуск через исполнитель задач
                taskExecutor.execute(new LoginTask(login, password));

            } catch (Exception e) {
                log.error("Ошибка при попытке залогиниться " + e.getMessage());
                // The error dialog is parented to the login box so that it appears over it.
                JOptionPane.showMessageDialog(loginBox, e.getMessage(), LocBundle.getMessage("rma.login.errlogin"), JOptionPane.ERROR_MESSAGE);
            }
        }

        @Override
        public void onExit() {
            getApplication().exit();
        }

        @Override
        public void onChangePass(String newPassword) {
            // Password change only logs and does nothing else.
            log.info("Смена пароля не поддерживается");
        }

        @Override
        public void onConfigureApp() {
            showConfigBox();
        }
    }

}
