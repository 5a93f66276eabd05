package ru.torteza.rma;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import org.apache.log4j.Logger;
import org.jdesktop.application.Action;
import org.jdesktop.application.FrameView;

import rmai18n.LocBundle;
import ru.torteza.rma.agent.Agent;
import ru.torteza.rma.app.Configuration;
import ru.torteza.rma.app.ConfigurationData;
import ru.torteza.rma.app.components.CartPanel2;
import ru.torteza.rma.app.helpers.TaskExecutor;
import ru.torteza.rma.connector.ConnectorException;
import ru.torteza.rma.connector.model.CurrentUser;
import ru.torteza.rma.connector.model.Menu;
import ru.torteza.rma.connector.model.MenuItem;
import ru.torteza.rma.connector.model.References;
import ru.torteza.rma.connector.model.Response;
import ru.torteza.rma.connector.model.ServiceType;
import ru.torteza.rma.connector.ws.WSConnector;
import ru.torteza.rma.connector.ws.stub.ProcessingResult;
import ru.torteza.rma.connector.ws.stub.ProcessingResultType;
import ru.torteza.rma.mainmenu.MainMenu;
import ru.torteza.rma.mainmenu.MainMenuFactory;
import ru.torteza.rma.mainmenu.MenuType;
import ru.torteza.rma.model.keeperpayments.KeeperPayment;
import ru.torteza.rma.persistence.Condition;
import ru.torteza.rma.persistence.DocType;
import ru.torteza.rma.persistence.PersistenceException;
import ru.torteza.rma.persistence.Record;
import ru.torteza.rma.persistence.RecordsInfo;
import ru.torteza.rma.persistence.RmaAttribute;
import ru.torteza.rma.persistence.RmaEvent;
import ru.torteza.rma.persistence.v2.PersistenceManager;
import ru.torteza.rma.print.PrintSystemType;
import ru.torteza.rma.print.Printer;
import ru.torteza.rma.print.RemoteListener;
import ru.torteza.rma.print.ipp.IppPrinterFactory;
import ru.torteza.rma.print.ipp.fiscal.FiscalServerPrinterFactory;
import ru.torteza.rma.print.kkm.Kkm;
import ru.torteza.rma.print.kkm.KkmFactory;
import ru.torteza.rma.print.kkm.network.NetworkKKM;
import ru.torteza.rma.print.queue.CustomData;
import ru.torteza.rma.print.queue.PrinterQueue;
import ru.torteza.rma.print.queue.RequestData;
import ru.torteza.rma.providers.VerifyResultListener;
import ru.torteza.rma.utils.FontResizer;
import ru.torteza.rma.utils.RecordsUtils;
import ru.torteza.rma.utils.SumFormatter;

/**
 * Main frame view and application context. Each reconfiguration chooses a printer and a KKM from
 * the configuration and hands both to printerQueue. The queue's thread is started only once, and
 * later reconfigurations only swap the devices it uses.
 */
public class RmaView extends FrameView implements RmaAppContext {

    private WSConnector connector;
    private Agent agent;  
    private References references; // Справочники
    private Thread printThread;

    /**
     * One two-thread pool serves both online verification and the TaskExecutor, so at most two
     * background jobs run at once and further submissions wait in the pool's queue.
     */
    private final ExecutorService threadPool = Executors.newFixedThreadPool(2);
    private Printer printer;
    private PrinterQueue printerQueue;
    private TaskExecutor taskExecutor = new TaskExecutor(getFrame(), threadPool);
    private Kkm kkm;

    private final Logger log = Logger.getLogger("app");
    private final Logger logPay = Logger.getLogger("pay");

    private RmaConfigBox configBox;
    private AppMainMenuListener appMainMenuListener;
    private SearchActionListener searchActionListener;
    private MakeScreenListener scrListener;
    private RemoteListener remoteListener;

    private MainMenu mainMenu;

    private Menu menu;
    private CartPanel2 cartPanel;
    private int serverError;

    private RequestData requestData;    

    private JMenuItem customSaleMenuItem;

    private JMenuItem kkmInfoMenuItem;

    private RmaPaymentPanel paymentPanel;
    private JMenuItem resetMenuItem;
    private JMenuItem xReportMenuItem;
    
    private JMenuItem zReportMenuItem;

    private void aboutMenuItemActionPerformed(ActionEvent evt)
    {
    }

    /**
     * The wait box is shown before queueing. The printing itself runs on the printer queue thread.
     */
    private void zReportMenuItemActionPerformed(ActionEvent evt)
    {
        this.showWaitBox();
        printerQueue.addZReport(null);
    }

    private void xReportMenuItemActionPerformed(ActionEvent evt)
    {
        this.showWaitBox();
        printerQueue.addXReport();
    }

    private void kkmInfoMenuItemActionPerformed(ActionEvent evt)
    {
        showWaitBox();
        printerQueue.addInfoReport();
    }

    private void resetMenuItemActionPerformed(ActionEvent evt)
    {
        showWaitBox();
        printerQueue.addReset();
    }

    @Action
    public void showConfigBox()
    {
        Configuration.getInstance().getData();
        _showConfigBox();
    }

    private void _showConfigBox()
    {
        // The box is built once and reused. The Ctrl+F11 binding and the font resize are applied
        // only at that first creation.
        if (configBox == null)
        {
            JFrame mainFrame = RmaApp.getApplication().getMainFrame();
            configBox = new RmaConfigBox(mainFrame, this);
            configBox.getRootPane().registerKeyboardAction(scrListener,
                                                           KeyStroke.getKeyStroke(
                    KeyEvent.VK_F11, InputEvent.CTRL_DOWN_MASK),
                                                           JComponent.WHEN_IN_FOCUSED_WINDOW);

            FontResizer.process(configBox, Configuration.getInstance().getData().getSoftwareFontSize());
        }
        configBox.initPanel();
        // A fresh tree menu is built from the current menu on every opening, so the hot-key panel
        // reflects the latest menu.
        MainMenu createMenu = MainMenuFactory.createMenu(MenuType.Tree);
        createMenu.setMenu(menu);
        configBox.getRmaHotKeysPanel().setMainMenu(createMenu);
        RmaApp.getApplication().show(configBox);
        // Runs on every opening of the box, after show, and re-reads the configuration.
        reconfigureApplication();
    }

    private void reconfigureApplication()
    {
        log.info(LocBundle.getMessageLog("rma.view.reconfig"));
        ConfigurationData data = Configuration.getInstance().getData();
        if (data != null)
        {
            agent.setLastConnect(null);

            connector.onProxyChange(data.getProxy());
            mainMenu.expandTree(data.isExpandTree());

            agent.setCheckBalanceAuto(data.isCheckBalance());

            // Boolean.TRUE.equals treats a null flag as off, so the listener gets port -1.
            if (Boolean.TRUE.equals(data.getPrintServer()))
            {
                // Port 39999 is used when the property is absent or unparseable. For example,
                // "abc" logs the parse error and keeps 39999.
                int port = 39999;
                if (Environment.getInstance().getProperty("remotekkmm.port") != null)
                {
                    try
                    {
                        port = Integer.parseInt(Environment.getInstance().getProperty("remotekkmm.port"));
                    }
                    catch (Exception e)
                    {
                        log.error(e, e);
                        port = 39999;
                    }
                }

                remoteListener.setPort(port);
            }
            else
            {
                remoteListener.setPort(-1);
            }

            // The IPPPrinter mode chooses by which of name and LPT port are set. A name with a
            // null LPT port gives an OS printer. An LPT port with no name gives an LPT printer.
            // Both set gives a complex printer that pairs the two. Any other combination leaves
            // printer null.
            if (PrintSystemType.IPPPrinter.equals(data.getPrintSystemType()))
            {
                log.info(LocBundle.getMessageLog("rma.view.makeOSpntr"));
                printer = null;

                if ((data.getPrinterName() != null) && !data.getPrinterName().isEmpty() && data.getLptPort() == null)
                {
                    printer = IppPrinterFactory.createPrinter(data.getPrinterName(), data.getPrinterFontSize(), data.getPrinterFont());
                }

                else if ((data.getLptPort() != null) && !data.getLptPort().isEmpty() && ((data.getPrinterName() == null) || data.getPrinterName().isEmpty()))
                {
                    printer = IppPrinterFactory.createLPTPrinter(data.getLptPort(), data.getLptEcoding(), data.isLptReverse(), data.getLptPrinterModel());
                }

                else if (data.getPrinterName() != null && !data.getPrinterName().isEmpty() && data.getLptPort() != null && !data.getLptPort().isEmpty())
                {
                    // Only the doc types enabled here are passed with the LPT printer. If neither
                    // flag is set the set stays empty.
                    Set<DocType> docTypes = new HashSet<DocType>();
                    if (data.isLptStamp())
                    {
                        docTypes.add(DocType.Stamp);
                    }
                    if (data.isLptPKO())
                    {
                        docTypes.add(DocType.PKO);
                    }
                    printer = IppPrinterFactory.createComplexPrinter(IppPrinterFactory.createPrinter(data.getPrinterName(), data.getPrinterFontSize(), data.getPrinterFont()),
                                                                     IppPrinterFactory.createLPTPrinter(data.getLptPort(), data.getLptEcoding(), data.isLptReverse(), data.getLptPrinterModel()),
                                                                     docTypes);
                }
                else
                {
                    log.info(LocBundle.getMessageLog("rma.view.pntrntsel"));

                }
                // kkm is cleared here so the KKM-only menu items below are disabled in this mode.
                kkm = null;

            }
            else if (PrintSystemType.KKMPrinter.equals(data.getPrintSystemType()))
            {
                // createKkm may return null. The settings are then skipped, and the KKM menu items
                // are disabled below.
                kkm = KkmFactory.createKkm(data.getKkmType(), data.getKkmPort(), data.getKkmSpeed());
                if (kkm != null)
                {
                    kkm.setScroll(data.getKkmScroll());
                    kkm.setPurchaseSection(data.getKkmPurchaseSection());
                    kkm.setInterestSection(data.getKkmInterestSection());
                }
                printer = null;
            }
            else if (PrintSystemType.NetworkKKM.equals(data.getPrintSystemType()))
            {
                int port = 39999;
                if (Environment.getInstance().getProperty("remotekkmm.port") != null)
                {
                    try
                    {
                        port = Integer.parseInt(Environment.getInstance().getProperty("remotekkmm.port"));
                    }
                    catch (Exception e)
                    {
                        log.error(e, e);
                        port = 39999;
                    }
                }
                // The remote KKM reads the same remotekkmm.port property as the print-server
                // listener, with the same 39999 fallback.
                kkm = new NetworkKKM(data.getRemoteKKMAddress(), Integer.valueOf(port));

                if (kkm != null)
                {
                    kkm.setScroll(data.getKkmScroll());
                    kkm.setPurchaseSection(data.getKkmPurchaseSection());
                    kkm.setInterestSection(data.getKkmInterestSection());
                }
                printer = null;
            }
            else if (PrintSystemType.FiscalIPPClient.equals(data.getPrintSystemType()))
            {
                log.info(LocBundle.getMessageLog("rma.view.makeOSpntr"));
                printer = null;

                if ((data.getPrinterName() != null) && !data.getPrinterName().isEmpty())
                {
                    printer = FiscalServerPrinterFactory.createPrinter(data.getPrinterName(), data.getPrinterFontSize(), data.getPrinterFont());
                }

                else
                {
                    log.info(LocBundle.getMessageLog("rma.view.pntrntsel"));

                }
                kkm = null;

            }
            else if (PrintSystemType.FilePrinter.equals(data.getPrintSystemType()))
            {
                log.info(LocBundle.getMessageLog("rma.view.makeOSpntr"));
                printer = FiscalServerPrinterFactory.createFilePrinter(data.getFilePrinterPath(), data.getFilePrinterFileName(), data.getFilePrinterCharacter(), data.isFilePrinterUseFS());
                kkm = null;

            }
            else
            {
                log.info(LocBundle.getMessageLog("rma.view.makeOSpntr"));
                printer = null;

                if ((data.getPrinterName() != null) && !data.getPrinterName().isEmpty())
                {
                    printer = IppPrinterFactory.createPrinter(data.getPrinterName(), data.getPrinterFontSize(), data.getPrinterFont());
                }

                else
                {
                    log.info(LocBundle.getMessageLog("rma.view.pntrntsel"));

                }

                kkm = KkmFactory.createKkm(data.getKkmType(), data.getKkmPort(), data.getKkmSpeed());
                if (kkm != null)
                {
                    kkm.setScroll(data.getKkmScroll());
                    kkm.setPurchaseSection(data.getKkmPurchaseSection());
                    kkm.setInterestSection(data.getKkmInterestSection());
                }

            }

            // The report, reset, info and custom sale items queue work that needs a KKM, so they
            // are enabled only when one exists.
            xReportMenuItem.setEnabled(kkm != null);
            zReportMenuItem.setEnabled(kkm != null);
            resetMenuItem.setEnabled(kkm != null);
            kkmInfoMenuItem.setEnabled(kkm != null);
            customSaleMenuItem.setEnabled(kkm != null);
            // Both devices are replaced on every reconfiguration, and either may be null.
            printerQueue.setKkm(kkm);
            printerQueue.setPrinter(printer);
            paymentPanel.getSplitPane().setDividerLocation(data.getDividerLocation());
        }

        // This runs even when configuration data is null, so the queue thread always exists after
        // the first call. It is a daemon so it does not keep the JVM alive on exit.
        if (printThread == null)
        {

            printThread = new Thread(printerQueue, "PrinterQueueThread");
            printThread.setDaemon(true);
            printThread.start();
        }


    }

    @Override
    public void toMainMenu()
    {
        log.info(LocBundle.getMessageLog("rma.view.gotomainm"));
        reinitCart();
        // The cart totals are refreshed on the calling thread, while the switch to the main menu
        // is deferred to the event dispatch thread. onPayment(null) means no service is selected.
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {

                appMainMenuListener.onPayment(null);
            }
        });

    }

    public void toMainMenuNoTabs()
    {
        log.info(LocBundle.getMessageLog("rma.view.gotomainm"));
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                // The panel is hidden while emptied and shown again, so it redraws once in its
                // cleared state.
                JPanel content = paymentPanel.getContentPanel();
                content.setVisible(false);
                content.removeAll();
                content.setVisible(true);

                paymentPanel.getHeader().setTitle(LocBundle.getMessage("rma.view.chsoper"));
                paymentPanel.getHeader().setDescription("");
                paymentPanel.getHeader().setIcon(null);
                paymentPanel.setMenuItem(null);
            }
        });

    }
    @Action
    public void sendPaymentsNow()
    {
        agent.setSendNow();
    }
    @Action
    public void sendPaymentsAuto()
    {
    }
    @Action
    public void toMainMenuAction()
    {
        toMainMenu();
    }

    @Override
    public JFrame getMainFrame()
    {

        return getFrame();
    }

    @Override
    public boolean toPayment(RmaPaymentJob paymentJob) throws Exception
    {
        // A null job is rejected with an exception rather than a false return.
        if (paymentJob == null)
        {
            throw new Exception("Need RmaPaymentJob");
        }
        logPay.info("Добавляю в корзину " + paymentJob.getRecord());

        // The record is stamped with the current user's id before it is stored.
        paymentJob.getRecord().setIdPerson(CurrentUser.getInstance().getUserId());
        // A null account becomes empty strings, together with its titles, so the stored record
        // never carries a null account.
        if (paymentJob.getRecord().getAccount() == null)
        {
            log.info("id1 нет. ставлю пустое значение");
            paymentJob.getRecord().setAccount("");
            paymentJob.getRecord().setAccountTitle("");
            paymentJob.getRecord().setAccountValueTitle("");
        }
        log.info(LocBundle.getMessage("rma.view.running") + " "
                 + paymentJob);

        Record rec = paymentJob.getRecord();

        // The payment is added to KeeperPayment before toMainMenu, so the refreshed cart totals
        // include it.
        KeeperPayment.getInstanse().addPayment(rec);
        toMainMenu();
        requestData = null;

        // Always returns true. Failures surface only as exceptions.
        return true;
    }

    @Override
    public void clearPrintedOperationData()
    {
        requestData = null;
    }

    @Override
    public boolean toPaymentCommunal(RmaPaymentJob paymentJob)
            throws Exception
    {
        log.info("---Зашли в toPaymentCommunal");
        if (paymentJob == null)
        {
            throw new Exception("Need RmaPaymentJob");
        }

        // Always throws once the job is non-null.
        throw new Exception("toPaymentCommunal не поддерживается");
    }

    private void commitRecords(RmaPaymentJob job)
    {
        // The records are copied to an array for a single batch insert.
        Record[] records = job.getRecords().toArray(new Record[job.getRecords().
                size()]);
        try
        {
            PersistenceManager.getInstance().addAllOperations(records);
        }
        catch (PersistenceException ex)
        {
            JOptionPane.showMessageDialog(getMainFrame(), LocBundle.getMessage("rma.view.cantcommitpay"), "", serverError);
        }
        // The search list is refreshed whether or not the insert succeeded.
        searchActionListener.actionPerformed(null);
    }

    @Override
    public WSConnector getConnector()
    {
        return connector;
    }

    @Override
    public void toVerify(int idService, Map<String, Object> ielements,
                         VerifyResultListener listener, boolean skipSuccessEmptyMessage)
    {
        // The wait box is shown on the calling thread, and the verification itself runs on the
        // shared pool.
        showWaitBox();
        threadPool.submit(new OnlineVerifier(idService, ielements, listener, skipSuccessEmptyMessage));
    }

    @Override
    public TaskExecutor getTaskExecutor()
    {
        return taskExecutor;
    }

    public void reinitCart()
    {
        try
        {
            Condition condition = new Condition();
            condition.setInCart(true);
            condition.setStateNew(true);
            condition.setStateProcessing(true);
            condition.setStateError(true);
            condition.setStateSuccsess(true);
            RecordsInfo rInfo;
            // The totals come from KeeperPayment. Any exception while filling the cart panel is
            // logged and reported as a database error dialog.
            rInfo = KeeperPayment.getInstanse().getRecordsInfo();

            if (rInfo != null)
            {
                // Count, commission and outcome are written as text, the sums formatted by
                // SumFormatter. Income goes to setPaymentsSum as the raw value.
                cartPanel.getCountTextField().setText(rInfo.getCount() + "");
                cartPanel.getComissionTextField().
                        setText(SumFormatter.format(rInfo.getSumComm()));
                cartPanel.getOutcomeTextField().
                        setText(SumFormatter.format(rInfo.getSumOutcome()));
                cartPanel.setPaymentsSum(rInfo.getSumIncome());
            }
            else
            {
                cartPanel.getCountTextField().setText("0");
                cartPanel.getComissionTextField().
                        setText(SumFormatter.format(0));
                cartPanel.getOutcomeTextField().
                        setText(SumFormatter.format(0));
                cartPanel.setPaymentsSum(rInfo.getSumIncome());
            }

        }
        catch (Exception ex)
        {
            log.error(ex, ex);
            JOptionPane.showMessageDialog(getFrame(), LocBundle.getMessage("rma.view.bderror"),
                                          LocBundle.getMessage("error"), JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Linear search over every service type and item that returns the first match by service id.
     * Returns null when the menu is not loaded or no id matches.
     */
    private MenuItem getMenuItemById(int idServ)
    {
        if (menu == null)
        {
            return null;
        }
        ServiceType[] types = menu.getTypes();
        for (ServiceType type : types)
        {
            for (MenuItem item : type.getItems())
            {
                System.out.println(item.getService().getId());
                if (item.getService().getId() == idServ)
                {
                    return item;
                }
            }

        }
        return null;
    }

    private void commitSaveRecord(Record rec)
    {
        rec.setLocalState((short) 0);
        {
            searchActionListener.actionPerformed(null);
        }
    }

    @Override
    public void openService(int id)
    {
        // An unknown id is logged and recorded as a system event of type 2. A failure to store
        // that event is only logged.
        MenuItem item = getMenuItemById(id);
        if (item != null)
        {
            log.info(MessageFormat.format(LocBundle.
                    getMessageLog("rma.view.redirecttoser"), item.getService().
                    getFullName(), id));
            appMainMenuListener.onPayment(item);
        }
        else
        {
            log.info(MessageFormat.format(LocBundle.
                    getMessageLog("rma.view.redirecterr"), id));
            try
            {
                PersistenceManager.getInstance().putSystemEvent(new RmaEvent(
                        (short) 2,
                        MessageFormat.format(LocBundle.getMessageLog(
                        "rma.view.redirecterr"),
                                             id)));
            }
            catch (PersistenceException ex)
            {
                log.error(ex, ex);
            }
        }
    }

    @Override
    public void addCustomPrint(CustomData customData)
    {
        // The references and the cashier's name are attached before queueing, so the print job
        // carries them.
        customData.setReferences(references);
        customData.setOperatorName(CurrentUser.getInstance().getKassirFio());
        printerQueue.addCustom(customData);
    }

    /**
     * Returns true even on a network error or a non-zero result error, after showing a dialog.
     * Exceptions are thrown only for a missing connector, a server error code or a non-Ok result
     * type.
     */
    public boolean toOnlinePayment(RequestData req) throws Exception
    {
        if (connector == null)
        {
            throw new Exception(LocBundle.getMessage("rma.view.connnotinit"));
        }
        Response<ProcessingResult> opayment = null;
        try
        {
            opayment = connector.opayment(RecordsUtils.rec2pay(req.getJob().
                    getRecord()));
        }
        catch (ConnectorException ex)
        {
            JOptionPane.showMessageDialog(getMainFrame(), LocBundle.getMessage("rma.view.networkerr"));
            return true;
        }

        // A non-zero server error becomes an exception with the code appended to the message, for
        // example "... 5".
        if (opayment.getServerError() != 0)
        {
            throw new Exception(LocBundle.getMessageEx("rma.view.errwlprocccode")
                                + " " + opayment.getServerError());
        }
        ProcessingResult result = opayment.getResult();
        if (result != null)
        {
            if (result.getError() == 0)
            {
                if (result.getType() == ProcessingResultType.Ok)
                {
                    Map<String, String> items = result.getItems();
                    if (items != null)
                    {
                        // Key "id1" sets the record's account. Keys other than id1 and id2 become
                        // attributes.
                        for (String key : items.keySet())
                        {
                            if ("id1".equals(key))
                            {
                                req.getJob().getRecord().setAccount(items.get(key));
                            }
                            else if ("id2".equals(key))
                            {
                                req.getJob().getRecord().setAccount(items.get(key));
                            }
                            else
                            {
                                // The new attribute replaces any existing one under the same key,
                                // and only the old key title is carried over.
                                RmaAttribute att = new RmaAttribute();
                                RmaAttribute old = (RmaAttribute) req.getJob().getRecord().
                                        getAttributes().get(key);
                                att.setKey(key);
                                att.setValue(items.get(key));
                                if (old != null)
                                {
                                    att.setKeyTitle(old.getKeyTitle());
                                }
                                req.getJob().getRecord().getAttributes().
                                        put(key, att);
                            }

                        }
                    }

                    // The record is saved as final, with state 60 and substate 0, only on an Ok
                    // result with no error.
                    req.getJob().getRecord().setState((short) 60);
                    req.getJob().getRecord().setSubstate((short) 0);
                    PersistenceManager.getInstance().addFinalOperation(req.getJob().
                            getRecord());
                    return true;
                }
                else
                {
                    throw new Exception(LocBundle.getMessageEx("rma.view.errwlproc"));
                }
            }
            else
            {
                JOptionPane.showMessageDialog(getMainFrame(), "1");
            }

        }
        else
        {
            JOptionPane.showMessageDialog(getMainFrame(), "1");
        }
        return true;
    }
}
