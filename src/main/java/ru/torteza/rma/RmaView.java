/*
 * Builds the operator's main payment window and connects every background part to it. The
 * constructor lays out the widgets and reads the configuration and the point profile. Only when a
 * WSConnector can be built does it start the agent, updater, command queue and remote listener
 * threads; devices and the print thread are set up later by reconfigureApplication, after a login
 * or after the settings box. Operator actions flow into AppMainMenuListener, which swaps the
 * payment tab between a service provider's form and the cart, and payments go either to the cart
 * in KeeperPayment or to the PrinterQueue, whose results come back through LocalQueueListener on
 * the event thread. Connector, agent and updater callbacks arrive on their own threads and share
 * references, menu, isBlocking, requestData and printCallBack with the Swing handlers.
 */
package ru.torteza.rma;

import java.awt.AWTException;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Image;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.lang.management.OperatingSystemMXBean;
import java.net.URI;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.jdesktop.application.Action;
import org.jdesktop.application.Application;
import org.jdesktop.application.FrameView;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.application.SingleFrameApplication;
import org.jdesktop.swingx.JXErrorPane;
import org.jdesktop.swingx.error.ErrorInfo;
import rmai18n.LocBundle;
import ru.torteza.input.model.InputElement;
import ru.torteza.rma.agent.Agent;
import ru.torteza.rma.agent.AgentListener;
import ru.torteza.rma.app.CommandQueue;
import ru.torteza.rma.app.Configuration;
import ru.torteza.rma.app.ConfigurationData;
import ru.torteza.rma.app.components.CartPanel;
import ru.torteza.rma.app.config.model.Profile;
import ru.torteza.rma.app.config.utils.KeyLoader;
import ru.torteza.rma.app.config.utils.KeyPair;
import ru.torteza.rma.app.docs.DigitalNumberDocument;
import ru.torteza.rma.app.docs.SumDocument;
import ru.torteza.rma.app.helpers.Task;
import ru.torteza.rma.app.helpers.TaskExecutor;
import ru.torteza.rma.app.helpers.reports.ReportListener;
import ru.torteza.rma.app.helpers.reports.ShiftResultsReportTask;
import ru.torteza.rma.connector.ConnectorException;
import ru.torteza.rma.connector.ErrorListener;
import ru.torteza.rma.connector.HeaderListener;
import ru.torteza.rma.connector.ReferencesListener;
import ru.torteza.rma.connector.model.CurrentPoint;
import ru.torteza.rma.connector.model.CurrentUser;
import ru.torteza.rma.connector.model.Event;
import ru.torteza.rma.connector.model.Header;
import ru.torteza.rma.connector.model.LoginResponse;
import ru.torteza.rma.connector.model.Menu;
import ru.torteza.rma.connector.model.MenuItem;
import ru.torteza.rma.connector.model.Person;
import ru.torteza.rma.connector.model.References;
import ru.torteza.rma.connector.model.Response;
import ru.torteza.rma.connector.model.Service;
import ru.torteza.rma.connector.model.ServiceType;
import ru.torteza.rma.connector.model.Shift;
import ru.torteza.rma.connector.model.ShiftInfo;
import ru.torteza.rma.connector.model.directory.shift.CloseShiftListener;
import ru.torteza.rma.connector.model.directory.shift.ShiftType;
import ru.torteza.rma.connector.model.directory.shift.ShiftTypeCodes;
import ru.torteza.rma.connector.ws.BasicSecurityException;
import ru.torteza.rma.connector.ws.SignatureAuth;
import ru.torteza.rma.connector.ws.WSConnector;
import ru.torteza.rma.connector.ws.stub.ProcessingResult;
import ru.torteza.rma.connector.ws.stub.ProcessingResultType;
import ru.torteza.rma.connector.ws.stub.VerifyDataItem;
import ru.torteza.rma.connector.ws.stub.VerifyResult;
import ru.torteza.rma.connector.ws.stub.VerifyResultType;
import ru.torteza.rma.mail.Mailer;
import ru.torteza.rma.mail.MailerFactory;
import ru.torteza.rma.mainmenu.MainMenu;
import ru.torteza.rma.mainmenu.MainMenuFactory;
import ru.torteza.rma.mainmenu.MainMenuListener;
import ru.torteza.rma.mainmenu.MenuType;
import ru.torteza.rma.model.PaymentTableModel;
import ru.torteza.rma.model.PaymentTableRenderer;
import ru.torteza.rma.model.ResponseShiftCodes;
import ru.torteza.rma.model.SaveReferencesListener;
import ru.torteza.rma.model.ShiftTableModel;
import ru.torteza.rma.model.TableMouseListener;
import ru.torteza.rma.model.add.BankRecord;
import ru.torteza.rma.model.keeperpayments.KeeperException;
import ru.torteza.rma.model.keeperpayments.KeeperPayment;
import ru.torteza.rma.paydocument.DocumentRender;
import ru.torteza.rma.persistence.BalanceRecord;
import ru.torteza.rma.persistence.Condition;
import ru.torteza.rma.persistence.DocType;
import ru.torteza.rma.persistence.PersistenceException;
import ru.torteza.rma.persistence.Record;
import ru.torteza.rma.persistence.RecordsInfo;
import ru.torteza.rma.persistence.RmaAttribute;
import ru.torteza.rma.persistence.RmaEvent;
import ru.torteza.rma.persistence.ShiftCondition;
import ru.torteza.rma.persistence.State;
import ru.torteza.rma.persistence.v2.PersistenceManager;
import ru.torteza.rma.print.PrintListener;
import ru.torteza.rma.print.PrintMode;
import ru.torteza.rma.print.PrintSystemType;
import ru.torteza.rma.print.Printer;
import ru.torteza.rma.print.RemoteListener;
import ru.torteza.rma.print.ShiftOperatingPrintRequest;
import ru.torteza.rma.print.ipp.IppPrinterFactory;
import ru.torteza.rma.print.ipp.fiscal.FiscalServerPrinter;
import ru.torteza.rma.print.ipp.fiscal.FiscalServerPrinterFactory;
import ru.torteza.rma.print.kkm.CustomOperationResult;
import ru.torteza.rma.print.kkm.Kkm;
import ru.torteza.rma.print.kkm.KkmFactory;
import ru.torteza.rma.print.kkm.OperationResult;
import ru.torteza.rma.print.kkm.ReportResult;
import ru.torteza.rma.print.kkm.network.NetworkKKM;
import ru.torteza.rma.print.queue.CustomData;
import ru.torteza.rma.print.queue.OperationData;
import ru.torteza.rma.print.queue.PrinterQueue;
import ru.torteza.rma.print.queue.PrinterQueueListener;
import ru.torteza.rma.print.queue.RequestData;
import ru.torteza.rma.providers.InitData;
import ru.torteza.rma.providers.PrintCallBackListener;
import ru.torteza.rma.providers.ServiceProvider;
import ru.torteza.rma.providers.ServiceProviderFactory;
import ru.torteza.rma.providers.VerifyResultListener;
import ru.torteza.rma.shift.ShiftManager;
import ru.torteza.rma.shift.component.Connect2Shift;
import ru.torteza.rma.shift.component.RmaCloseShiftBox;
import ru.torteza.rma.shift.component.RmaOpenShiftBox;
import ru.torteza.rma.update.SoftwareUpdater;
import ru.torteza.rma.update.UpdateListener;
import ru.torteza.rma.utils.BikReader;
import ru.torteza.rma.utils.CRCUtil;
import ru.torteza.rma.utils.CsvLoader;
import ru.torteza.rma.utils.DocSequence;
import ru.torteza.rma.utils.FontResizer;
import ru.torteza.rma.utils.HotKeyElement;
import ru.torteza.rma.utils.ImageFactory;
import ru.torteza.rma.utils.PathUtils;
import ru.torteza.rma.utils.RecordsCheker;
import ru.torteza.rma.utils.RecordsUtils;
import ru.torteza.rma.utils.ReferenceUtil;
import ru.torteza.rma.utils.StateUtil;
import ru.torteza.rma.utils.SumFormatter;
import ru.torteza.rma.version.RmaVersion;
import ru.torteza.system.events.SessionEventDispatcher;
import ru.torteza.system.util.OsDetector;
import ru.torteza.system.util.hwd.SerialExtractorApi;

/**
 * Main application frame view. It owns the server connector, the agent and print threads, the
 * printer queue and the dialogs and widgets of the window.
 * <p>
 * Main application window and startup sequence. If the point profile fails to initialise or its
 * keys fail to load, connector stays null, and the agent, updater, command queue and remote
 * listener are never created or started.
 * <p>
 * Main application window. FrameView supplies the frame, and this class fills its work area, menu
 * bar, status bar and toolbar.
 * <p>
 * Main frame view and application context. Each reconfiguration chooses a printer and a KKM from
 * the configuration and hands both to printerQueue. The queue's thread is started only once, and
 * later reconfigurations only swap the devices it uses.
 * <p>
 * Main application frame: queues print jobs, runs payment search, and reacts to agent events, new
 * references and session expiry.
 * <p>
 * Main frame view. Its tasks and listeners share the connector, references, table model and last
 * search condition kept here.
 * <p>
 * The application's main frame.
 * <p>
 * The listener and dialog helpers below handle fiscal printer results, software
 * update progress and online payment verification for the main view.
 */
public class RmaView extends FrameView implements RmaAppContext {


	/**
	 * Captures the primary screen, from 0,0 at the size the default toolkit reports, into
	 * screenShot whenever Ctrl+F11 is pressed. The key is bound in the main window and also in the
	 * settings box, which uses the same instance. The support box attaches this image when its
	 * screen check box is ticked. If the capture fails, for example when no Robot can be created,
	 * the error is only logged. The previous screenshot, possibly null, is kept because the
	 * assignment is never reached.
	 */
	private class MakeScreenListener implements ActionListener {
        
        @Override
        public void actionPerformed(ActionEvent e) {
            try {
                Robot robot = new Robot();
                screenShot = robot.createScreenCapture(new Rectangle(Toolkit.getDefaultToolkit().getScreenSize()));
                // The tray notice appears only when the constructor managed to create a tray icon;
                // without one the capture still succeeds, with no visible sign.
                if (icon != null){
                    icon.displayMessage(LocBundle.getMessage("rma.view.scrsht"), LocBundle.getMessage("rma.view.scrshtsucc"), TrayIcon.MessageType.INFO);
                }
            } catch (Exception ex){
                log.error(LocBundle.getMessageLog("rma.view.screrr"), ex);
            }
        }
        
    }
    
    /** Loads the local operations of the last day into the info panel. */
    private class LocalLastPaymentsListener implements ActionListener {

        /**
         * Limits the list to 15 records and ticks all four states, so error, new, processing and
         * successful operations all appear. It is invoked with a null event after agent payment
         * updates and each time a provider panel opens, so it must not read the event. On a
         * persistence error the panel receives an empty array, which clears the rows shown before
         * rather than leaving stale data.
         */
        @Override
        public void actionPerformed(ActionEvent e) {
            Condition condition = new Condition();
            condition.setLimit(15);
            // The window ends now and starts exactly 24 hours earlier: at 10:00 the range runs
            // from yesterday 10:00 to today 10:00. Calendar.add carries across month and year
            // ends, so on the first day of a year the start correctly falls in the previous year.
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
                paymentPanel.getInfoPanel().initPayments(new Record[0]);
            }
        }
    }

    /**
     * Built in the constructor from the point profile, the proxy and the signature keys. It is
     * left null when the profile does not initialise or the keys fail to load. AppLoginListener
     * refuses logins while it is null, and reconfigureApplication skips the proxy update in that
     * case.
     */
    private WSConnector connector;
    /**
     * Created only together with the connector, starting from the stored references version. It
     * reports payment updates and cancellations to LocalAgentListener, and shift-close outcomes to
     * whichever ShiftClosedListener is set on it at that moment.
     */
    private Agent agent;
    /**
     * Loaded from disk at startup and afterwards replaced by the merge in AppReferenceListener on
     * each server update. It stays null until one of these supplies data, which is why the shift,
     * report and support actions check it before use.
     */
    private References references; // Справочники

    /**
     * Started last in the constructor and handed to RmaAppExitListener; unlike the other
     * background threads it is not marked daemon here. It remains null when the connector could
     * not be built.
     */
    private Thread agentThread;
    /**
     * Created and started on the first reconfigureApplication call only. The printer queue
     * therefore processes no jobs before a login or a settings change has chosen the devices.
     */
    private Thread printThread;

    /**
     * Shared by TaskExecutor and OnlineVerifier. With two fixed threads at most two background
     * jobs run together, and any further submissions wait in the pool's queue, so a slow login or
     * verification can delay the next job.
     */
    private final ExecutorService threadPool = Executors.newFixedThreadPool(2);
    private Printer printer;
    private PrinterQueue printerQueue;

    private SoftwareUpdater softwareUpdater;
    /**
     * Field initialisers run right after super(app) and before the constructor body, so the frame
     * passed here is the one FrameView already holds.
     */
    private TaskExecutor taskExecutor = new TaskExecutor(getFrame(), threadPool);

    /**
     * The fiscal register chosen by reconfigureApplication, or null. While it is null the X and Z
     * report, reset, KKM info and custom sale menu items are disabled.
     */
    private Kkm kkm;

    /**
     * Additivity for this logger and the payment logger is switched off in the constructor. Their
     * records therefore go only to appenders attached to these named loggers and not also to the
     * root logger's appenders.
     */
    private final Logger log = Logger.getLogger("app");
    private final Logger logPay = Logger.getLogger("pay");
    private PrinterQueueListener printerQueueListener;

    /**
     * The dialogs below are created on first use and reused afterwards, so settings made on a
     * dialog instance, such as listeners and font size, are applied only once.
     */
    private JDialog aboutBox;
    private RmaConfigBox configBox;
    /**
     * One wait dialog shared by every print, report, verification and shift-close request. Callers
     * show it through showWaitBox; the printer queue listener, the verifier or the shift-close
     * listener hides or disposes it when the answer arrives.
     */
    private RmaWaitBox waitBox2;
    private RmaOpenShiftBox openShiftBox;
    private RmaCloseShiftBox closeShiftBox;
    private Connect2Shift connect2Shift;
    private RmaShiftTypesBox rmaShiftTypesBox;
    private RmaLoginBox loginBox;
    private RmaShiftResultBox rmaShiftResultBox;
    private RmaKkmInfoBox kkmInfoBox;
    private RmaSupportBox supportBox;
    private RmaCustomDocument customDocument;

    /**
     * Built in the constructor and shared by the search and the page navigation, which both
     * replace its records; the shift mechanism setting decides whether it shows shift data.
     */
    private PaymentTableModel paymentTableModel;
    private ShiftTableModel shiftTableModel;

    private AppMainMenuListener appMainMenuListener;
    private SearchActionListener searchActionListener;
    private LocalLastPaymentsListener lastPaymentsListener;
    private PrintCallBackListener printCallBack;
    private RmaAppExitListener exitListener;
    private MakeScreenListener scrListener;
    private RemoteListener remoteListener;
    private ShutdownHook shutdownHook = new ShutdownHook();

    private MainMenu mainMenu;

    private Menu menu;
    private CartPanel cartPanel;
       
    /**
     * Document number sequence for the point, created on the first addRequestPrint call and named
     * after the current profile's point id. Records without a number take their next value from
     * it.
     */
    private DocSequence docSequence;
    /**
     * Proposes shift numbers: showOpenShiftBox takes the next value for the dialog, the dialog's
     * cancel button rolls it back, and OpenShiftTask is given the current value when the operator
     * confirms.
     */
    private DocSequence shiftSequence = new DocSequence("shifts_seq");

    private TrayIcon icon;

    /**
     * The last Ctrl+F11 capture. It is null until the first one, and while it is null the support
     * box unticks its screen check box and shows a tray hint instead.
     */
    private BufferedImage screenShot;

    /**
     * Last server status code from AppErrorListener; a nonzero value makes showServerError show
     * details. It is written on the connector's thread and read on the event thread, together with
     * serverErrorTime.
     */
    private int serverError;
    private Date serverErrorTime;
    /**
     * Last connector exception and the moment it arrived, stored by AppErrorListener and shown by
     * showServerException. A null exception resets the status icon and disables the details.
     */
    private Exception serverException;
    private Date serverExceptionTime;
    /**
     * Three-state flag: null until the first header arrives, then set from the header flag bit
     * with value 4. AppMainMenuListener.onPayment pings the server while it is null and refuses to
     * open a service while it is TRUE.
     */
    private Boolean isBlocking;

    /**
     * The condition of the last search. Page changes reuse it with a new start and limit, so
     * paging keeps the filters of the last search even if the panel fields were edited since.
     */
    private Condition lastCondition;

    /**
     * The request currently being printed or just printed, set by addRequestPrint. It is cleared
     * when the record goes to the cart, after a successful online payment, through
     * clearPrintedOperationData, or when it is cancelled. While it is set, opening another service
     * asks for a reason and cancels it, and session expiry moves it to the cart and cancels it.
     */
    private RequestData requestData;
    
    /**
     * Bank directory read by BikReader near the end of construction and passed unchanged to every
     * provider through InitData.
     */
    private Map<String, BankRecord> bankRecords;

    private JMenuItem addPaymentToCartMenuItem;
    private JLabel balance;
    private JLabel balanceLabel;
    private JMenuItem cancelMenuItem;
    private JButton cartButton;
    private JPopupMenu cartPopupMenu;
    private JButton closeButton;
    private JMenuItem closeShiftMenuItem;
    private JMenuItem configMenuItem;
    private JButton configureButton;
    private JMenuItem connect2ShiftMenuItem;
    private JMenuItem customSaleMenuItem;
    private JButton errorButton;
    private JButton exceptionButton;
    private JMenuItem exitMenuItem;
    private JMenu frMenu;
    private JMenuItem historyMenuItem;
    private JButton infoButton;
    private JPanel jPanel1;
    private JPopupMenu.Separator jSeparator1;
    private JPopupMenu.Separator jSeparator2;
    private JPopupMenu.Separator jSeparator3;
    private JToolBar.Separator jSeparator4;
    private JToolBar.Separator jSeparator5;
    private JToolBar.Separator jSeparator6;
    private JToolBar.Separator jSeparator7;
    private JToolBar.Separator jSeparator8;
    private JMenuItem kkmInfoMenuItem;
    private JMenuBar menuBar;
    private JMenuItem openShiftMenuItem;
    private RmaPaymentPanel paymentPanel;
    private JPopupMenu paymentPopupMenu;
    private JMenuItem paymentReprintMenuItem;
    private JProgressBar progressBar;
    private JMenuItem removeFromCartMenuItem;
    private JMenuItem reprintMenuItem;
    private JMenuItem resetMenuItem;

    // Variables declaration - do not modify
    private RmaSearchPanel searchPanel;
    private JButton sendPaymentsButton;
    private JToolBar serviceToolBar;
    private JMenu shiftMenu;
    private JMenuItem shiftResultsMenuItem;
    private JLabel shiftStateLable;
    private JMenuItem shiftTipesMenuItem;
    private JPanel statusPanel;
    private JButton supportButton;
    private JTabbedPane tabbedPane;
    private JLabel updated;
    private JLabel updatedLabel;
    private JButton uploadButton;
    private JPanel workAreaPanel;
    private JMenuItem xReportMenuItem;
    private JMenuItem zReportMenuItem;
    // End of variables declaration

    /**
     * Отслеживает изменения шапки
     */
    private class AppHeaderListener implements HeaderListener {

        /**
         * Called by the connector, possibly off the event thread, so the widget updates are queued
         * with invokeLater and the header is captured as a final parameter. A header without a
         * cashier name keeps the name already stored in CurrentUser.
         */
        @Override
        public void onHeader(final Header header) {
            log.info(LocBundle.getMessageLog("rma.view.newheader") + " " + header);
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    if (header.getCashierFio() != null) {
                        CurrentUser.getInstance().setKassirFio(header.getCashierFio());
                    }
                    // The balance label shows the header balance formatted by SumFormatter, while
                    // the updated label shows the local time the header was processed, not a
                    // server time.
                    balance.setText(
                            SumFormatter.format(header.getBalance()));
                    updated.setText(DateFormat.
                            getTimeInstance(DateFormat.MEDIUM).format(new Date()));
                    // Only the bit with value 4 decides blocking: flags 5 (binary 101) give 5 & 4
                    // = 4 and block new payments, while flags 3 (binary 011) give 0 and unblock
                    // them. Other bits are ignored here.
                    if ((header.getFlags() & 4) == 4) {
                        isBlocking = true;
                    } else {
                        isBlocking = false;
                    }
                    // Refreshing the shift line on every header keeps it current even when shifts
                    // change through other paths such as the agent or another dialog.
                    updateShiftInfoLable();
                }
            });
        }
    }

    private class HistoryViewer implements Runnable {

        @Override
        public void run() {
            // Runs on its own daemon thread started by the constructor, so launching the browser
            // in showVersionHistory never holds up startup; showVersionHistory ignores any
            // failure, and the version is already recorded by then.
            if (RmaVersion.isUpdated()) {
                RmaVersion.updateVersion();
                showVersionHistory();
            }
        }
    }

    private class LocalAgentListener implements AgentListener {

        /**
         * Agent callbacks come from the agent thread, so both handlers move their work onto the
         * event thread before touching any widget.
         */
        @Override
        public void onPaymentsUpdate() {
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    // Both listeners ignore their event, so null is passed. The search builds a
                    // fresh condition from the current panel fields and replaces lastCondition,
                    // which later page changes reuse; the recent list on the payment tab reloads
                    // as well.
                    searchActionListener.actionPerformed(null);
                    lastPaymentsListener.actionPerformed(null);
                }
            });
        }

        @Override
        public void onPaymentsCancel(boolean result) {
            // Copied into a final local so the anonymous Runnable below can read it. Only a failed
            // cancellation produces a dialog; a successful one is silent.
            final boolean res = result;
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    if (!res) {
                        JOptionPane.
                                showMessageDialog(getMainFrame(),
                                        LocBundle.getMessage("rma.view.cantcanlpay"),
                                        LocBundle.getMessage("error"), JOptionPane.ERROR_MESSAGE);
                    }
                }
            });

        }
    }

    public RmaView(SingleFrameApplication app) {
        super(app);
        // Pushing the dispatcher replaces the system event queue for the whole application, so
        // every later AWT event passes through SessionEventDispatcher, which receives this view as
        // its RmaAppContext.
        Toolkit.getDefaultToolkit().getSystemEventQueue().push(new SessionEventDispatcher(this));
        log.setAdditivity(false);
        logPay.setAdditivity(false);
        log.info("Конструирую главное окно приложения");
        // Must come first: every widget field is null until initComponents runs, and nearly every
        // later step configures searchPanel, paymentPanel, the menus or the popups.
        initComponents();
        log.info("Инициализирую файл текстовок");
        // initComponents reads its texts only from the resource map, so LocBundle can be
        // initialised after it; every LocBundle lookup from here on depends on this call.
        LocBundle.init();
        log.info("Читаю конфигурацию");
        ConfigurationData data = Configuration.getInstance().getData();
        // The login box is shown through invokeLater, so it appears after the current event,
        // including this constructor, finishes rather than in the middle of construction.
        showLoginBox();
        log.info("Инициализирую точку");
        // On success the point's keys are loaded and the connector is built; on failure connector
        // stays null and a message is queued. Both paths continue, so the window still opens and
        // the settings remain reachable.
        if (CurrentPoint.getInstance().init()) {
            log.info("Точка инициализирована, работаем под профилем "
                    + CurrentPoint.getInstance().getProfile().getId());
            log.info("Инициализирую ws коннектор");
            log.info("Гружу ключи точки");
            KeyPair kp = KeyLoader.loadKeyPairFromProfile(data.getSelectedProfile());
            try {
                SignatureAuth auth = new SignatureAuth(kp.getPrivateKey(), kp.getPublicKey());
                // The profile and the proxy are read from the configuration at this moment; a
                // later proxy change reaches the connector only through reconfigureApplication.
                connector = new WSConnector(CurrentPoint.getInstance().getProfile(),
                        Configuration.getInstance().getData().getProxy(), auth);
            } catch (BasicSecurityException ex) {
                log.error("Ошибка, ключи точки не загружены message=" + ex.getMessage());
                // The error dialog is queued rather than shown at once so construction can finish;
                // the rest of startup then behaves as if no connector existed.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        JOptionPane.showMessageDialog(getMainFrame(),
                                "Ошибка при загрузке ключей точки",
                                LocBundle.getMessage("error"), JOptionPane.ERROR_MESSAGE);
                    }
                });
            }
        } else {
            log.error("Точка не сконфигурирована, необходимо выбрать профиль точки в настройках");
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    JOptionPane.showMessageDialog(getMainFrame(),
                            "Точка не сконфигурирована, необходимо выбрать профиль точки!",
                            LocBundle.getMessage("error"), JOptionPane.ERROR_MESSAGE);
                }
            });
        }
        log.info("Создаю screenListener");
        // The same instance is also bound on the settings box in _showConfigBox, because
        // WHEN_IN_FOCUSED_WINDOW bindings fire only in the window that holds focus.
        scrListener = new MakeScreenListener();
        // Ctrl+F11 - снимок экрана
        getRootPane().registerKeyboardAction(scrListener,
                KeyStroke.getKeyStroke(KeyEvent.VK_F11, InputEvent.CTRL_DOWN_MASK),
                JComponent.WHEN_IN_FOCUSED_WINDOW);
        log.info("Создаю обработчик горячих клавиш");
        // The dispatcher sees each key event of every window in the application, dialogs included,
        // before the focused component does. Returning true consumes the event; returning false
        // lets normal dispatch continue.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(new KeyEventDispatcher() {
            @Override
            public boolean dispatchKeyEvent(KeyEvent e) {
                // Only the press acts, so a key does not act again on its release.
                if (e.getID() != KeyEvent.KEY_PRESSED) {
                    return false;
                }
                // Alt+F4 is excluded so the usual window-close shortcut does not also return to
                // the main menu.
                if (!e.isAltDown() && e.getKeyCode() == KeyEvent.VK_F4) {
                    // F4 returns to the main menu but the event is not consumed, so the focused
                    // component still receives it and the hot key loop below still runs.
                    toMainMenu();
                }
                if (e.getKeyCode() == KeyEvent.VK_F6) {
                    // F6 opens the shift results box from whichever window has focus, and the
                    // event also goes on to normal dispatch.
                    showShiftResultsBox();
                }
                // горячие клавиши сервисов: subKey 0 - Ctrl, 1 - Alt
                HotKeyElement[] hotKeys = Configuration.getInstance().getData().getHotKeys();
                // The hot keys are read from the configuration on every key press, so changes
                // saved in the settings box take effect without a restart. A null array means no
                // hot keys are defined.
                if (hotKeys != null) {
                    for (HotKeyElement hk : hotKeys) {
                        // Worked case: an entry with subKey 1 and the key code of P fires on
                        // Alt+P, while with subKey 0 the same entry needs Ctrl+P. Other subKey
                        // values never match. The first matching entry whose service exists in the
                        // menu opens it and consumes the event.
                        if ((hk.getSubKey() == 0 && e.isControlDown() || hk.getSubKey() == 1 && e.isAltDown())
                                && e.getKeyCode() == hk.getKey()) {
                            // An unknown service id, for example before the menu is loaded, skips
                            // the entry and the loop goes on to the next one.
                            MenuItem item = getMenuItemById(hk.getIdServ());
                            if (item != null) {
                                appMainMenuListener.onPayment(item);
                                return true;
                            }
                        }
                    }
                }
                return false;
            }
        });
        log.info("Инициализирую заголовок");
        try {
            // A missing file or a missing app.title key leaves the current title. Any exception,
            // including a missing trademark folder, is logged at info level and startup continues.
            Properties prop = new Properties();
            prop.load(new FileInputStream(PathUtils.getAppHome() + File.separator + "trademark" + File.separator
                    + "info.properties"));
            String title = prop.getProperty("app.title");
            if (title != null) {
                getFrame().setTitle(title);
                log.info("Установлен заголовок " + title);
            }
        } catch (Exception ex) {
            log.info("Ошибка установки заголовка " + ex.getMessage());
        }
        log.info("Конфигурирую панель поиска, устанавлиаю слушатель событий");
        // The page size of 100 becomes the limit of each search condition and the page length of
        // the navigator.
        searchPanel.getResultPanel().getRmaNavigatePanel().setPageSize(100);
        searchPanel.getResultPanel().getRmaNavigatePanel().setNavListener(new AppNavigateListener());
        searchActionListener = new SearchActionListener();
        searchPanel.getSearchButton().addActionListener(searchActionListener);
        // The replaced documents control what these fields accept. The search later converts them
        // with Integer.parseInt and SumFormatter.parce, which rely on the text being in those
        // forms.
        searchPanel.getDocField().setDocument(new DigitalNumberDocument(5));
        searchPanel.getSumtField().setDocument(new SumDocument());
        searchPanel.getResetButton().addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                initSearchPanel();
            }
        });
        // Sets the default filters once at startup; the Reset button calls the same method to
        // restore them.
        initSearchPanel();
        log.info("Создаю древовидное меню сервисов, добавляю слушатель событий");
        // The tree starts empty here. Its items arrive through AppReferenceListener, either from
        // the stored references at the end of construction or from the server later.
        mainMenu = MainMenuFactory.createMenu(MenuType.Tree);
        appMainMenuListener = new AppMainMenuListener();
        mainMenu.addMainMenuListener(appMainMenuListener);
        paymentPanel.getMenuPanel().add(mainMenu.getPanel(), BorderLayout.CENTER);
        // The divider position is applied again from the same setting on each
        // reconfigureApplication call.
        paymentPanel.setDividerLocation(Configuration.getInstance().getData().getDividerLocation());
        log.info("Создаю панель корзины платежей");
        // The flag chooses where the cart goes: onPayment(null) puts it into the content panel
        // when the flag is true and into the payment panel's side panel otherwise.
        cartPanel = new CartPanel(data.isContantPanelLocationCenter());
        // One listener class serves both buttons and tells them apart by comparing the event
        // source with each button.
        cartPanel.getOkButton().addActionListener(new LocalCartButtonsListener());
        cartPanel.getCanselButton().addActionListener(new LocalCartButtonsListener());
        cartPanel.setPopupMenu(cartPopupMenu);
        cartPanel.setRemoveMenuItem(removeFromCartMenuItem);
        cartPanel.setPrintMenuItem(reprintMenuItem);
        // The window opens with the cart shown, the same state that toMainMenu later returns to.
        appMainMenuListener.onPayment(null);
        log.info("Загружаю файл ресурсов приложения");
        ResourceMap resourceMap = getResourceMap();
        log.info("Устанавливаю лого на приложение");
        // Either image may be null when neither the trademark file nor the resource icon of that
        // size exists.
        Image logo16 = getIconBySize(16);
        Image logo64 = getIconBySize(64);
        // для ОС версии 6.1 ставится крупная иконка окна
        OperatingSystemMXBean bean = ManagementFactory.getOperatingSystemMXBean();
        if (bean != null && OsDetector.current() == 2 && "6.1".equals(bean.getVersion())) {
            getFrame().setIconImage(logo64);
        } else {
            getFrame().setIconImage(logo16);
        }
        // Without system tray support (SystemTray.getSystemTray would throw) the icon stays null
        // and the tray notices are skipped.
        if (SystemTray.isSupported()) {
            SystemTray systemTray = SystemTray.getSystemTray();
            // The tray reports its icon size, which is rounded to a whole number. A width of 16.0
            // looks for logo16.png and then the resource icon, and a null result falls back to the
            // 16-pixel logo.
            Image trayIcon = getIconBySize((int) Math.round(systemTray.getTrayIconSize().getWidth()));
            Image logo = null;
            if (trayIcon != null) {
                logo = trayIcon;
            } else {
                logo = logo16;
            }
            icon = new TrayIcon(logo, resourceMap.getString("RmaView.App.title"));
            try {
                // A failure to add the icon is ignored; the icon object stays non-null, so later
                // tray notices are still attempted.
                systemTray.add(icon);
            } catch (AWTException e1) {
            }
            icon.displayMessage(LocBundle.getMessage("rma.view.starting"),
                    resourceMap.getString("RmaView.App.title"), TrayIcon.MessageType.INFO);
        }
        log.info("Конфигурируем таблицу поиска платежей");
        // The absolute control setting is read once here when the model is built.
        paymentTableModel = new PaymentTableModel(Configuration.getInstance().getData().isIsUseAbsControl());
        Runtime.getRuntime().addShutdownHook(shutdownHook);
        JTable paymentTable = searchPanel.getResultPanel().getPaymentTable();
        paymentTable.setModel(paymentTableModel);
        log.info("Добавляем слушатель мыши для таблицы поиска платежей");
        TableMouseListener pml = new TableMouseListener(paymentTable);
        pml.setProcessedLabel(searchPanel.getResultPanel().getProcessedValueLabel());
        pml.setStateLabel(searchPanel.getResultPanel().getStatusValueLabel());
        pml.setSubstateLabel(searchPanel.getResultPanel().getSubstatusValueLabel());
        pml.setErrorLabel(searchPanel.getResultPanel().getErrorValueLabel());
        pml.setPopupMenu(paymentPopupMenu);
        pml.setCancelMenuItem(cancelMenuItem);
        pml.setAddToCartMenuItem(addPaymentToCartMenuItem);
        pml.setPaymentReprintMenuItem(paymentReprintMenuItem);
        paymentTable.addMouseListener(pml);
        // A second AppMainMenuListener instance handles view and print requests from the table;
        // the class keeps no state of its own, so it acts exactly like appMainMenuListener.
        pml.setViewListener(new AppMainMenuListener());
        paymentTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        // The payment model must expose at least eight columns, because getColumn throws for a
        // missing index. The widths are preferred values that AUTO_RESIZE_ALL_COLUMNS scales to
        // the table's width.
        paymentTable.getColumnModel().getColumn(0).setPreferredWidth(50);
        paymentTable.getColumnModel().getColumn(1).setPreferredWidth(120);
        paymentTable.getColumnModel().getColumn(2).setPreferredWidth(50);
        paymentTable.getColumnModel().getColumn(3).setPreferredWidth(120);
        paymentTable.getColumnModel().getColumn(4).setPreferredWidth(120);
        paymentTable.getColumnModel().getColumn(5).setPreferredWidth(60);
        paymentTable.getColumnModel().getColumn(6).setPreferredWidth(60);
        paymentTable.getColumnModel().getColumn(7).setPreferredWidth(60);
        // Single selection keeps the popup actions working on exactly one record.
        paymentTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        paymentTable.setDefaultRenderer(String.class, new PaymentTableRenderer());
        log.info("Конфигурируем таблицу со списком типов смен");
        JFrame mainFrame = RmaApp.getApplication().getMainFrame();
        rmaShiftTypesBox = new RmaShiftTypesBox(mainFrame, true);
        rmaShiftTypesBox.setTitle(LocBundle.getMessage("rma.view.shift"));
        shiftTableModel = new ShiftTableModel();
        JTable shiftTypeTable = rmaShiftTypesBox.getShiftTable();
        // The shift type model must likewise have five columns for the fixed widths below, and
        // turning off resizing keeps those widths.
        shiftTableModel.addTableModelListener(shiftTypeTable);
        shiftTypeTable.setModel(shiftTableModel);
        shiftTypeTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        shiftTypeTable.getColumnModel().getColumn(0).setPreferredWidth(10);
        shiftTypeTable.getColumnModel().getColumn(0).setResizable(false);
        shiftTypeTable.getColumnModel().getColumn(1).setPreferredWidth(120);
        shiftTypeTable.getColumnModel().getColumn(1).setResizable(false);
        shiftTypeTable.getColumnModel().getColumn(2).setPreferredWidth(100);
        shiftTypeTable.getColumnModel().getColumn(2).setResizable(false);
        shiftTypeTable.getColumnModel().getColumn(3).setPreferredWidth(25);
        shiftTypeTable.getColumnModel().getColumn(3).setResizable(false);
        shiftTypeTable.getColumnModel().getColumn(4).setPreferredWidth(25);
        shiftTypeTable.getColumnModel().getColumn(4).setResizable(false);
        // Created before the printer queue and the agent, whose callbacks, like the menu listener,
        // call it.
        lastPaymentsListener = new LocalLastPaymentsListener();
        waitBox2 = new RmaWaitBox(getMainFrame());
        kkmInfoBox = new RmaKkmInfoBox(getMainFrame(), false);
        log.info("Создаём очередь принтера");
        // The queue is a singleton, and its listener is attached here before any job is added to
        // it.
        printerQueue = PrinterQueue.getInstance();
        printerQueue.addListener(new LocalQueueListener());
        // Returns the references saved by an earlier run, or null on a first start. The menu is
        // taken from them so hot keys and service redirects work before the server answers.
        references = ReferenceUtil.read();
        if (references != null) {
            menu = references.getMenu();
        }
        AppReferenceListener appReferenceListener = new AppReferenceListener();
        if (connector != null) {
            log.info("Создаём сетевого агента по пересылке событий на сервер");
            // The agent starts from the stored references version, or 0 when nothing is stored.
            agent = new Agent(connector, references == null ? 0L : references.getVersion());
            agent.addListener(new LocalAgentListener());
            // The connector's reference listeners are registered in this order: saving to disk,
            // this view's handler, the printer queue, and later the command queue.
            connector.addReferenceListener(new SaveReferencesListener());
            connector.addReferenceListener(appReferenceListener);
            connector.addHeaderListener(new AppHeaderListener());
            connector.addErrorListener(new AppErrorListener());
            connector.addReferenceListener(printerQueue);
            // The queue receives the stored references directly, so it has them before the first
            // update arrives from the connector.
            printerQueue.onReferences(references);
            getFrame().setLocationRelativeTo(null);
            log.info("Создаю remoteListener для принтера");
            // Listens on the default port 39999; reconfigureApplication moves it to a configured
            // port, or to -1 when the print server setting is off.
            remoteListener = new RemoteListener(39999);
            log.info("Создаю демон-поток обновления");
            softwareUpdater = new SoftwareUpdater();
            softwareUpdater.setUpdateListener(new LocalUpdateListener());
            // The updater also watches headers from the connector, in addition to reporting
            // progress through LocalUpdateListener.
            connector.addHeaderListener(softwareUpdater);
            Thread st = new Thread(softwareUpdater, "SoftwareUpdater");
            st.setDaemon(true);
            st.start();
            log.info("Создаю демон-поток historyviewer");
            st = new Thread(new HistoryViewer(), "HistoryViewer");
            st.setDaemon(true);
            st.start();
            log.info("Создаю демон-поток commandQueue");
            CommandQueue commandQueue = new CommandQueue(connector);
            connector.addReferenceListener(commandQueue);
            st = new Thread(commandQueue, "CommandQueue");
            st.setDaemon(true);
            st.start();
            st = new Thread(remoteListener, "RemoteListener");
            st.setDaemon(true);
            st.start();
            // The stored references are replayed to the view's handler and the command queue here.
            // This must follow the updater's creation, because the handler passes the merged
            // references to softwareUpdater.
            if (references != null) {
                appReferenceListener.onReferences(references);
                commandQueue.onReferences(references);
            }
            // The agent thread starts last, once every listener on the agent and the connector is
            // registered.
            agentThread = new Thread(agent, "AgentThread");
            agentThread.start();
        }
        resetMenuItem.setVisible(false);
        jSeparator1.setVisible(false);
        // agentThread is still null here when no connector was built.
        exitListener = new RmaAppExitListener(this, agentThread);
        getApplication().addExitListener(exitListener);
        // Closing the window does nothing by itself; RmaViewWindowListener, added below with the
        // exit listener, decides what happens.
        getFrame().setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        progressBar.setVisible(false);
        progressBar.setStringPainted(true);
        progressBar.setFont(new Font("SansSerif", Font.PLAIN, 10));
        FontResizer.process(getFrame(), data.getSoftwareFontSize());
        // A missing disk serial is only logged, and startup continues.
        if (SerialExtractorApi.getInstance().getHddSerial() == null) {
            log.error(LocBundle.getMessageLog("rma.view.noacctohard"));
        }
        try {
            log.info("Загружаю кипер с диска");
            // Any failure while reading the kept payments is swallowed, so the cart starts with
            // whatever KeeperPayment already holds.
            KeeperPayment.getInstanse().readPaymentData();
        } catch (Exception e1) {
        }
        // The frame covers the full screen size reported by the toolkit. Showing the frame packs it
        // again, so it is also maximized, which the window manager keeps.
        Dimension sSize = Toolkit.getDefaultToolkit().getScreenSize();
        getFrame().setSize(sSize);
        getFrame().setExtendedState(JFrame.MAXIMIZED_BOTH);
        getFrame().addWindowListener(new RmaViewWindowListener(exitListener));
        log.info("Загружаю конфигурацию печатного документа");
        DocumentRender.getInstance().init();
        log.info("Конфигурация печатного документа загружена");
        log.info("Чтение справочника биков начато");
        // Read on the constructor's thread before the window is finished, so a large directory
        // lengthens startup.
        bankRecords = BikReader.read();
        log.info("Чтение справочника биков закончено");
        setMainFrameHeader();
        // Shows or hides the shift features according to the stored references;
        // AppReferenceListener repeats this after each update.
        validShiftMechanism();
        log.info("Конструирование главного окна закончено");
    }

    /**
     * value is true when shifts are not used: no references, no point, or a point that does not
     * work with shifts. Example: a point with isWorkWithShift true gives value false, so the shift
     * menu is visible, the search panel and the table use shifts, and ShiftManager enforces them.
     */
    private void validShiftMechanism() {
        boolean value = references == null || references.getPoint() == null || !references.getPoint().isWorkWithShift();
        shiftMenu.setVisible(!value);
        searchPanel.setUseShifts(!value);
        paymentTableModel.setUseShifts(!value);
        ShiftManager.getInstance().setUseShiftMechanism(!value);
    }

    /**
     * The box and its listener are created on first use and reused afterwards, so sessionExpired
     * only shows the same box again.
     */
    private void showLoginBox() {
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                if (loginBox == null) {
                    loginBox = new RmaLoginBox(getMainFrame(), "");
                    loginBox.addListener(new AppLoginListener());
                    loginBox.setLocationRelativeTo(null);
                }
                loginBox.setVisible(true);
            }
        });
    }

    /**
     * Example: with title "RMA", point text "point " and point id 42 the frame title becomes "RMA
     * point 42"; without a profile the id is replaced by "-".
     */
    private void setMainFrameHeader() {
        ResourceMap resourceMap = getResourceMap();
        StringBuilder sb = new StringBuilder();
        sb.append(resourceMap.getString("Application.title")).append(" ").append(resourceMap.getString("RmaView.point.text"));
        if (CurrentPoint.getInstance().getProfile() != null) {
            sb.append(CurrentPoint.getInstance().getProfile().getPointId());
        } else {
            sb.append("-");
        }
        getFrame().setTitle(sb.toString());
    }

    /**
     * Enables the three shift menu items from the stored current shift. Without references all
     * three are disabled. With no stored shift, or a shift with status 1, only Open is enabled.
     * For any other status Close is enabled and Open disabled. A database error is logged at info
     * level and leaves the items as they were.
     */
    private void setShiftsButtonEnabled() {
        try {
            if (references == null) {
                closeShiftMenuItem.setEnabled(false);
                openShiftMenuItem.setEnabled(false);
                connect2ShiftMenuItem.setEnabled(false);
                return;
            }
            Shift sh = PersistenceManager.getInstance().getCurrentShift();
            if (sh != null) {
                if (sh.getStatus() == 1) {
                    closeShiftMenuItem.setEnabled(false);
                    openShiftMenuItem.setEnabled(true);
                    connect2ShiftMenuItem.setEnabled(false);
                } else {
                    if (ShiftManager.getInstance().checkBouds(sh)) {
                        closeShiftMenuItem.setEnabled(true);
                        openShiftMenuItem.setEnabled(false);
                        connect2ShiftMenuItem.setEnabled(true);
                    } else {
                        closeShiftMenuItem.setEnabled(true);
                        openShiftMenuItem.setEnabled(false);
                        connect2ShiftMenuItem.setEnabled(false);
                    }
                }
                // For any stored shift this sets the final state of the join item: enabled only
                // while no shift is attached in ShiftManager.
                connect2ShiftMenuItem.setEnabled(ShiftManager.getInstance().getShift() == null);
            } else {
                closeShiftMenuItem.setEnabled(false);
                openShiftMenuItem.setEnabled(true);
                connect2ShiftMenuItem.setEnabled(false);
            }
        } catch (Exception ex) {
            log.info("Ошибка работы с базой message=" + ex.getMessage());

        }
    }

    /**
     * Looks for appHome/trademark/logo<size>.png first and falls back to the resource icon
     * RmaView.App.icon<size> only when reading throws IOException. ImageIO.read returns null
     * without throwing when no reader accepts an existing file, so that case returns null.
     */
    private Image getIconBySize(int size) {
        try {
            return ImageIO.read(new File(PathUtils.getAppHome() + File.separator + "trademark" + File.separator + "logo" + size + ".png"));
        } catch (IOException ex) {
            ImageIcon ii = getResourceMap().getImageIcon("RmaView.App.icon" + size);
            return ii == null ? null : ii.getImage();
        }
    }

    /**
     * Both wait box helpers queue their work on the event thread, so they can be called from any
     * thread, and a dispose queued after a show always runs after it.
     */
    private void showWaitBox() {
        EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                waitBox2.setLocationRelativeTo(getFrame());
                waitBox2.setVisible(true);
            }
        });
    }

    /**
     * Disposing releases the dialog's native resources, but a later setVisible(true) shows it
     * again, so the single instance is reused for every request.
     */
    private void disposeWaitBox() {
        EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                waitBox2.dispose();
            }
        });
    }    
    /**
     * Restores the default filters: all four states ticked, payment dates from today's midnight to
     * today's midnight, which the search widens to the whole day, and shift dates from seven days
     * ago to today. The service list is rebuilt from services that already have payments; on a
     * database error the old list stays and the error is logged.
     */
    private void initSearchPanel() {
        searchPanel.getNewPaymentsCheckBox().setSelected(true);
        searchPanel.getProcessingPaymentsCheckBox().setSelected(true);
        searchPanel.getSuccsessPaymentsCheckBox().setSelected(true);
        searchPanel.getErrorPaymentsCheckBox().setSelected(true);
        Calendar cal = new GregorianCalendar();
        // Clearing hour, minute, second and millisecond gives midnight at the start of today.
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        searchPanel.getFromDatePicker().setDate(cal.getTime());
        searchPanel.getToDatePicker().setDate(cal.getTime());
        searchPanel.getShiftToDatePicker().setDate(cal.getTime());
        // Moving back seven days of the week is a plain seven-day step: a Wednesday at midnight
        // becomes the previous Wednesday at midnight.
        cal.add(Calendar.DAY_OF_WEEK, -7);
        searchPanel.getShiftFromDatePicker().setDate(cal.getTime());
        searchPanel.getShiftComboBox().addFocusListener(new ShiftComboboxFocusListener());
        try {
            ArrayList<String> services = PersistenceManager.getInstance().getSeviceNameByPayments();
            searchPanel.getListServiceCombo().removeAllItems();
            // The empty first item, selected by default, means any service.
            searchPanel.getListServiceCombo().addItem("");
            for (String each : services) {
                searchPanel.getListServiceCombo().addItem(each);
            }
        } catch (PersistenceException ex) {
            log.error(ex.getMessage(), ex);
        }
        searchPanel.getAccountField().setText("");
        searchPanel.getDocField().setText("");
        searchPanel.getSumtField().setText("");
        searchPanel.getResultPanel().getProcessedValueLabel().setText("");
        searchPanel.getResultPanel().getStatusValueLabel().setText("");
        searchPanel.getResultPanel().getSubstatusValueLabel().setText("");
        searchPanel.getResultPanel().getErrorValueLabel().setText("");
    }

    //<editor-fold defaultstate="collapsed" desc="Actions area">
    @Action
    public void showShiftTypesBox() {
        // Shows an error instead of the box when no references are loaded or the shift type
        // reference is empty. The table is refilled with the current types every time, so updated
        // references appear on the next opening.
        if (references == null) {
            JOptionPane.showMessageDialog(getMainFrame(), LocBundle.getMessage("rma.msg.error.notreferences"), LocBundle.getMessage("error"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        if (references.getShiftTypeReference() == null || references.getShiftTypeReference().isEmpty()) {
            JOptionPane.showMessageDialog(getMainFrame(), LocBundle.getMessage("rma.msg.error.emptyshiftref"), LocBundle.getMessage("error"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        List<ShiftType> listShiftTypes = references.getShiftTypeReference().getListShiftTypes();
        shiftTableModel.setShifts(listShiftTypes.toArray(new ShiftType[listShiftTypes.size()]));
        FontResizer.process(rmaShiftTypesBox, Configuration.getInstance().getData().getSoftwareFontSize());
        rmaShiftTypesBox.setResizable(false);
        rmaShiftTypesBox.pack();
        RmaApp.getApplication().show(rmaShiftTypesBox);
    }

    @Override
    public void closeShift() {
        // Checks privilege 0 for the logged-in role; a role problem reported as
        // IllegalAccessException gets its own message. The close listener is created with true, so
        // a successful close exits the application, unlike showCloseShiftBox, whose listener keeps
        // it running.
        try {
            boolean valid = CurrentUser.getInstance().validPrivilage(references.getRolePrivileges(), 0);
            if (!valid) {
                JOptionPane.showMessageDialog(getMainFrame(), LocBundle.getMessage("rma.msg.error.errorpriviliges.shiftcontrole"), LocBundle.getMessage("error"), JOptionPane.ERROR_MESSAGE);
                return;
            }
        } catch (IllegalAccessException ex) {
            JOptionPane.showMessageDialog(getMainFrame(), LocBundle.getMessage("rma.msg.error.errorpriviliges.errorrole"), LocBundle.getMessage("error"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        // Set before the dialog appears, because the agent reports the close outcome later, after
        // the operator confirms and the shift is sent.
        agent.setCloseShiftListener(new ShiftClosedListener(true));

        showCloseShiftBoxReal();
    }

    @Action
    public void showAboutBox() {
        // Created and font-resized only once; later calls only pack and show the same dialog.
        if (aboutBox == null) {
            JFrame mainFrame = RmaApp.getApplication().getMainFrame();
            aboutBox = new RmaAboutBox(mainFrame);
            FontResizer.process(aboutBox, Configuration.getInstance().getData().getSoftwareFontSize());
            aboutBox.setLocationRelativeTo(mainFrame);
        }
        aboutBox.setResizable(false);
        aboutBox.pack();
        RmaApp.getApplication().show(aboutBox);
    }

    @Action
    public void showSupportBox() {
        // Support mail needs the email_host environment property; without it the box is never
        // built and an error appears. Once built, every opening clears the message, unticks both
        // check boxes and sets the log date to today.
        if (supportBox == null) {
            if (Environment.getInstance().getProperty("email_host") == null) {
                JOptionPane.showMessageDialog(getMainFrame(), LocBundle.getMessage("rma.view.noactosupmes"), LocBundle.getMessage("error"), JOptionPane.ERROR_MESSAGE);
                return;
            }
            JFrame mainFrame = RmaApp.getApplication().getMainFrame();
            supportBox = new RmaSupportBox(mainFrame, true);
            supportBox.setLocationRelativeTo(mainFrame);
            FontResizer.process(supportBox, Configuration.getInstance().getData().getSoftwareFontSize());
            supportBox.getScreenCheckBox().addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    // Ticking the screen box before any Ctrl+F11 capture exists unticks it again
                    // and shows a tray hint instead.
                    if (supportBox.getScreenCheckBox().isSelected() && screenShot == null) {
                        if (icon != null) {
                            icon.displayMessage(LocBundle.getMessage("rma.view.sreen"), LocBundle.getMessage("rma.view.tomakescreen"), TrayIcon.MessageType.INFO);
                        }
                        supportBox.getScreenCheckBox().setSelected(false);
                    }
                }
            });
            supportBox.getSendButton().addActionListener(new SendSupportMessageAction());
        }
        supportBox.getMessageTextArea().setText("");
        supportBox.getLogCheckBox().setSelected(false);
        supportBox.getScreenCheckBox().setSelected(false);
        supportBox.getjXDatePicker1().setDate(new Date());
        supportBox.pack();
        supportBox.setResizable(false);
        RmaApp.getApplication().show(supportBox);
    }

    //</editor-fold>


    private void initComponents() {

        // Builds the menus, status bar, toolbar, tabs and popup menus and hands them to FrameView
        // at the end. Each actionMap.get(name) resolves an @Action method of this view by name, so
        // renaming such a method leaves its menu item or button without an action, and no compile
        // error shows it.
        menuBar = new JMenuBar();
        JMenu fileMenu = new JMenu();
        configMenuItem = new JMenuItem();
        exitMenuItem = new JMenuItem();
        frMenu = new JMenu();
        zReportMenuItem = new JMenuItem();
        xReportMenuItem = new JMenuItem();
        jSeparator3 = new JPopupMenu.Separator();
        customSaleMenuItem = new JMenuItem();
        jSeparator1 = new JPopupMenu.Separator();
        resetMenuItem = new JMenuItem();
        jSeparator2 = new JPopupMenu.Separator();
        kkmInfoMenuItem = new JMenuItem();
        shiftMenu = new JMenu();
        openShiftMenuItem = new javax.swing.JMenuItem();
        closeShiftMenuItem = new javax.swing.JMenuItem();
        connect2ShiftMenuItem = new javax.swing.JMenuItem();
        shiftTipesMenuItem = new javax.swing.JMenuItem();
        shiftResultsMenuItem = new javax.swing.JMenuItem();
        JMenu helpMenu = new JMenu();
        historyMenuItem = new JMenuItem();
        JMenuItem aboutMenuItem = new JMenuItem();
        statusPanel = new JPanel();
        JSeparator statusPanelSeparator = new JSeparator();
        balanceLabel = new JLabel();
        balance = new JLabel();
        updatedLabel = new JLabel();
        updated = new JLabel();
        errorButton = new JButton();
        exceptionButton = new JButton();
        progressBar = new JProgressBar();
        shiftStateLable = new javax.swing.JLabel();
        serviceToolBar = new JToolBar();
        sendPaymentsButton = new JButton();
        jSeparator4 = new JToolBar.Separator();
        configureButton = new javax.swing.JButton();
        jSeparator5 = new JToolBar.Separator();
        uploadButton = new javax.swing.JButton();
        jSeparator6 = new JToolBar.Separator();
        cartButton = new JButton();
        jSeparator7 = new JToolBar.Separator();
        jPanel1 = new JPanel();
        supportButton = new JButton();
        infoButton = new JButton();
        jSeparator8 = new JToolBar.Separator();
        closeButton = new JButton();
        workAreaPanel = new JPanel();
        tabbedPane = new JTabbedPane();
        paymentPanel = new ru.torteza.rma.RmaPaymentPanel();
        searchPanel = new ru.torteza.rma.RmaSearchPanel();
        paymentPopupMenu = new JPopupMenu();
        cancelMenuItem = new JMenuItem();
        paymentReprintMenuItem = new JMenuItem();
        addPaymentToCartMenuItem = new JMenuItem();
        cartPopupMenu = new JPopupMenu();
        removeFromCartMenuItem = new JMenuItem();
        reprintMenuItem = new JMenuItem();

        // Texts and icons come from the RmaView resource map of the running RmaApp; a missing key
        // gives null text or icon rather than an exception.
        ResourceMap resourceMap = Application.getInstance(ru.torteza.rma.RmaApp.class).getContext().getResourceMap(RmaView.class);
        fileMenu.setText(resourceMap.getString("RmaView.fileMenu.text")); // NOI18N
        ActionMap actionMap = Application.getInstance(ru.torteza.rma.RmaApp.class).getContext().getActionMap(RmaView.class, this);
        // setText after setAction replaces the text that the action supplied, so the resource keys
        // set here are what the user sees.
        configMenuItem.setAction(actionMap.get("showConfigBox")); // NOI18N
        configMenuItem.setIcon(resourceMap.getIcon("RmaView.configMenuItem.icon")); // NOI18N
        configMenuItem.setText(resourceMap.getString("RmaView.configMenuItem.text")); // NOI18N
        fileMenu.add(configMenuItem);

        // quit is not defined in this class; the action map's parent chain supplies the
        // Application's own quit action, which runs the registered exit listeners such as
        // RmaAppExitListener.
        exitMenuItem.setAction(actionMap.get("quit")); // NOI18N
        exitMenuItem.setIcon(resourceMap.getIcon("RmaView.exitMenuItem.icon")); // NOI18N
        exitMenuItem.setText(resourceMap.getString("RmaView.exitMenuItem.text")); // NOI18N
        fileMenu.add(exitMenuItem);

        menuBar.add(fileMenu);

        frMenu.setText(resourceMap.getString("RmaView.frMenu.text")); // NOI18N

        // The Z report item calls zReportMenuItemActionPerformed through a plain listener instead
        // of an @Action, as do the X report, reset and KKM info items.
        zReportMenuItem.setText(resourceMap.getString("RmaView.zReportMenuItem.text")); // NOI18N
        zReportMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                zReportMenuItemActionPerformed(evt);
            }
        });
        frMenu.add(zReportMenuItem);

        xReportMenuItem.setText(resourceMap.getString("RmaView.xReportMenuItem.text")); // NOI18N
        xReportMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                xReportMenuItemActionPerformed(evt);
            }
        });
        frMenu.add(xReportMenuItem);

        frMenu.add(jSeparator3);

        customSaleMenuItem.setAction(actionMap.get("showCustomDocument")); // NOI18N
        customSaleMenuItem.setText(resourceMap.getString("RmaView.customSaleMenuItem.text")); // NOI18N
        frMenu.add(customSaleMenuItem);

        // This separator and the reset item are hidden in the constructor, so the reset command is
        // built but not shown.
        frMenu.add(jSeparator1);

        resetMenuItem.setText(resourceMap.getString("RmaView.resetMenuItem.text")); // NOI18N
        resetMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                resetMenuItemActionPerformed(evt);
            }
        });
        frMenu.add(resetMenuItem);

        frMenu.add(jSeparator2);

        kkmInfoMenuItem.setText(resourceMap.getString("RmaView.kkmInfoMenuItem.text")); // NOI18N
        kkmInfoMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                kkmInfoMenuItemActionPerformed(evt);
            }
        });
        frMenu.add(kkmInfoMenuItem);

        menuBar.add(frMenu);

        // The whole shift menu is later shown or hidden by validShiftMechanism.
        shiftMenu.setText(resourceMap.getString("RmaView.shiftMenu.text"));

        openShiftMenuItem.setAction(actionMap.get("showOpenShiftBox"));
        openShiftMenuItem.setText(resourceMap.getString("RmaView.openShiftMenuItem.text"));
        shiftMenu.add(openShiftMenuItem);

        closeShiftMenuItem.setAction(actionMap.get("showCloseShiftBox"));
        closeShiftMenuItem.setText(resourceMap.getString("RmaView.closeShiftMenuItem.text"));
        shiftMenu.add(closeShiftMenuItem);

        connect2ShiftMenuItem.setAction(actionMap.get("showConnect2ShiftBox"));
        connect2ShiftMenuItem.setText(resourceMap.getString("RmaView.connect2ShiftMenuItem.text"));
        shiftMenu.add(connect2ShiftMenuItem);

        shiftTipesMenuItem.setAction(actionMap.get("showShiftTypesBox"));
        shiftTipesMenuItem.setText(resourceMap.getString("shiftTipesMenuItem.text"));
        shiftMenu.add(shiftTipesMenuItem);

        shiftResultsMenuItem.setAction(actionMap.get("showShiftResultsBox"));
        shiftResultsMenuItem.setText(resourceMap.getString("shiftResultsMenuItem.text"));
        shiftMenu.add(shiftResultsMenuItem);

        menuBar.add(shiftMenu);

        helpMenu.setText(resourceMap.getString("RmaView.helpMenu.text")); // NOI18N
        helpMenu.setActionCommand(resourceMap.getString("RmaView.helpMenu.actionCommand")); // NOI18N

        historyMenuItem.setAction(actionMap.get("showVersionHistory")); // NOI18N
        historyMenuItem.setText(resourceMap.getString("RmaView.historyMenuItem.text")); // NOI18N
        helpMenu.add(historyMenuItem);

        aboutMenuItem.setAction(actionMap.get("showAboutBox")); // NOI18N
        aboutMenuItem.setIcon(resourceMap.getIcon("RmaView.aboutMenuItem.icon")); // NOI18N
        aboutMenuItem.setText(resourceMap.getString("RmaView.aboutMenuItem.text")); // NOI18N
        aboutMenuItem.setToolTipText(resourceMap.getString("RmaView.aboutMenuItem.toolTipText")); // NOI18N
        aboutMenuItem.setLabel(resourceMap.getString("RmaView.aboutMenuItem.label")); // NOI18N
        aboutMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                aboutMenuItemActionPerformed(evt);
            }
        });
        helpMenu.add(aboutMenuItem);
        aboutMenuItem.getAccessibleContext().setAccessibleName(resourceMap.getString("RmaView.aboutMenuItem.AccessibleContext.accessibleName")); // NOI18N
        aboutMenuItem.getAccessibleContext().setAccessibleDescription(resourceMap.getString("RmaView.aboutMenuItem.AccessibleContext.accessibleDescription")); // NOI18N

        menuBar.add(helpMenu);

        statusPanel.setBorder(BorderFactory.createEmptyBorder(1, 5, 5, 5));
        statusPanel.setMaximumSize(new java.awt.Dimension(32767, 35));
        statusPanel.setPreferredSize(new java.awt.Dimension(741, 34));

        balanceLabel.setText(resourceMap.getString("RmaView.balanceLabel.text")); // NOI18N
        balanceLabel.setToolTipText(resourceMap.getString("RmaView.balanceLabel.toolTipText")); // NOI18N

        balance.setText("-");

        updatedLabel.setText(resourceMap.getString("RmaView.updatedLabel.text")); // NOI18N

        updated.setText("-");

        errorButton.setAction(actionMap.get("showServerError")); // NOI18N
        errorButton.setIcon(resourceMap.getIcon("RmaView.errorButton.icon")); // NOI18N
        errorButton.setText(resourceMap.getString("RmaView.errorButton.text")); // NOI18N
        errorButton.setToolTipText(resourceMap.getString("RmaView.errorButton.toolTipText")); // NOI18N
        errorButton.setBorder(null);
        errorButton.setBorderPainted(false);
        errorButton.setContentAreaFilled(false);
        errorButton.setFocusPainted(false);
        errorButton.setFocusable(false);
        errorButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);

        exceptionButton.setAction(actionMap.get("showServerException")); // NOI18N
        exceptionButton.setIcon(resourceMap.getIcon("RmaView.exceptionButton.icon")); // NOI18N
        exceptionButton.setText(resourceMap.getString("RmaView.exceptionButton.text")); // NOI18N
        exceptionButton.setToolTipText(resourceMap.getString("RmaView.exceptionButton.toolTipText")); // NOI18N
        exceptionButton.setBorder(null);
        exceptionButton.setBorderPainted(false);
        exceptionButton.setContentAreaFilled(false);
        exceptionButton.setFocusPainted(false);
        exceptionButton.setFocusable(false);
        exceptionButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);

        progressBar.setMaximumSize(new java.awt.Dimension(32767, 15));
        progressBar.setMinimumSize(new java.awt.Dimension(10, 15));
        progressBar.setPreferredSize(new java.awt.Dimension(148, 15));

        shiftStateLable.setText(resourceMap.getString("shiftStateLable.text")); // NOI18N

        GroupLayout statusPanelLayout = new GroupLayout(statusPanel);
        statusPanel.setLayout(statusPanelLayout);
        // Horizontally the status line runs left to right: update label and time, shift state, a
        // stretchable gap of at least 340, the progress bar, the exception and error icons of 20
        // pixels each, then the balance label and value.
        statusPanelLayout.setHorizontalGroup(
            statusPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(statusPanelSeparator, GroupLayout.DEFAULT_SIZE, 756, Short.MAX_VALUE)
            .addGroup(GroupLayout.Alignment.TRAILING, statusPanelLayout.createSequentialGroup()
                .addComponent(updatedLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(updated)
                .addGap(18, 18, 18)
                .addComponent(shiftStateLable)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 340, Short.MAX_VALUE)
                .addComponent(progressBar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(exceptionButton, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(errorButton, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(balanceLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(balance)
                .addContainerGap())
        );

        statusPanelLayout.setVerticalGroup(
            statusPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(statusPanelLayout.createSequentialGroup()
                .addComponent(statusPanelSeparator, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(statusPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER, false)
                    .addComponent(balance, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(balanceLabel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(updatedLabel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(updated, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(exceptionButton, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(errorButton, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(progressBar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(shiftStateLable))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Linking the vertical size makes the four balance and update labels share one height.
        statusPanelLayout.linkSize(SwingConstants.VERTICAL, new java.awt.Component[] {balance, balanceLabel, updated, updatedLabel});

        serviceToolBar.setRollover(true);
        serviceToolBar.setMinimumSize(new java.awt.Dimension(44, 33));
        serviceToolBar.setName("Панель кнопок"); // NOI18N
        serviceToolBar.setPreferredSize(new java.awt.Dimension(44, 30));

        sendPaymentsButton.setAction(actionMap.get("sendPaymentsNow")); // NOI18N
        sendPaymentsButton.setIcon(resourceMap.getIcon("RmaView.sendPaymentsButton.icon")); // NOI18N
        sendPaymentsButton.setText(resourceMap.getString("RmaView.sendPaymentsButton.text")); // NOI18N
        sendPaymentsButton.setToolTipText(resourceMap.getString("RmaView.sendPaymentsButton.toolTipText")); // NOI18N
        sendPaymentsButton.setFocusable(false);
        sendPaymentsButton.setHorizontalTextPosition(SwingConstants.CENTER);
        sendPaymentsButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        serviceToolBar.add(sendPaymentsButton);
        sendPaymentsButton.getAccessibleContext().setAccessibleDescription("");

        jSeparator4.setPreferredSize(new java.awt.Dimension(12, 0));
        serviceToolBar.add(jSeparator4);

        configureButton.setAction(actionMap.get("showConfigBox")); // NOI18N
        configureButton.setIcon(resourceMap.getIcon("RmaView.configureButton.icon")); // NOI18N
        configureButton.setText(resourceMap.getString("RmaView.configureButton.text")); // NOI18N
        configureButton.setToolTipText(resourceMap.getString("RmaView.configureButton.toolTipText")); // NOI18N
        configureButton.setFocusable(false);
        configureButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        configureButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        serviceToolBar.add(configureButton);
        configureButton.getAccessibleContext().setAccessibleDescription("");

        jSeparator5.setPreferredSize(new java.awt.Dimension(12, 0));
        serviceToolBar.add(jSeparator5);

        uploadButton.setAction(actionMap.get("loadRegistry")); // NOI18N
        uploadButton.setIcon(resourceMap.getIcon("RmaView.uploadButton.icon")); // NOI18N
        uploadButton.setText(resourceMap.getString("RmaView.uploadButton.text")); // NOI18N
        uploadButton.setToolTipText(resourceMap.getString("RmaView.uploadButton.toolTipText")); // NOI18N
        uploadButton.setFocusable(false);
        uploadButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        uploadButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        serviceToolBar.add(uploadButton);

        jSeparator6.setPreferredSize(new java.awt.Dimension(12, 0));
        serviceToolBar.add(jSeparator6);

        // The cart button returns to the main menu, which shows the cart panel.
        cartButton.setAction(actionMap.get("toMainMenuAction"));
        cartButton.setIcon(resourceMap.getIcon("cartButton.icon"));
        cartButton.setText(resourceMap.getString("cartButton.text")); // NOI18N
        cartButton.setToolTipText(resourceMap.getString("RmaView.cartButton.toolTipText")); // NOI18N
        cartButton.setFocusable(false);
        cartButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        cartButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        serviceToolBar.add(cartButton);

        jSeparator7.setSeparatorSize(new java.awt.Dimension(20, 44));
        serviceToolBar.add(jSeparator7);

        // Empty panel placed in the toolbar as a spacer between the left and right groups of
        // buttons; its gaps may grow to Short.MAX_VALUE.
        jPanel1.setPreferredSize(new java.awt.Dimension(415, 26));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 436, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 26, Short.MAX_VALUE)
        );

        serviceToolBar.add(jPanel1);

        supportButton.setAction(actionMap.get("showSupportBox")); // NOI18N
        supportButton.setIcon(resourceMap.getIcon("RmaView.supportButton.icon")); // NOI18N
        supportButton.setText(resourceMap.getString("RmaView.supportButton.text")); // NOI18N
        supportButton.setToolTipText(resourceMap.getString("RmaView.supportButton.toolTipText")); // NOI18N
        supportButton.setFocusable(false);
        supportButton.setHorizontalTextPosition(SwingConstants.CENTER);
        supportButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        serviceToolBar.add(supportButton);

        infoButton.setAction(actionMap.get("showAboutBox")); // NOI18N
        infoButton.setIcon(resourceMap.getIcon("RmaView.infoButton.icon")); // NOI18N
        infoButton.setText(resourceMap.getString("RmaView.infoButton.text")); // NOI18N
        infoButton.setToolTipText(resourceMap.getString("RmaView.infoButton.toolTipText")); // NOI18N
        infoButton.setFocusable(false);
        infoButton.setHorizontalTextPosition(SwingConstants.CENTER);
        infoButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        serviceToolBar.add(infoButton);

        jSeparator8.setPreferredSize(new java.awt.Dimension(12, 0));
        serviceToolBar.add(jSeparator8);

        closeButton.setAction(actionMap.get("quit")); // NOI18N
        closeButton.setIcon(resourceMap.getIcon("RmaView.closeButton.icon")); // NOI18N
        closeButton.setText(resourceMap.getString("RmaView.closeButton.text")); // NOI18N
        closeButton.setToolTipText(resourceMap.getString("RmaView.closeButton.toolTipText")); // NOI18N
        closeButton.setFocusable(false);
        closeButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        closeButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        serviceToolBar.add(closeButton);

        workAreaPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        workAreaPanel.setLayout(new BorderLayout());

        tabbedPane.setFocusable(false);

        // getResource returns null when an icon is missing from the classpath, and the ImageIcon
        // constructor then throws, so both tab icons must be present for the window to build.
        tabbedPane.addTab(resourceMap.getString("RmaView.paymentPanel.TabConstraints.tabTitle"), new javax.swing.ImageIcon(getClass().getResource("/ru/torteza/rma/resources/icon/24/add.png")), paymentPanel);


        tabbedPane.addTab(resourceMap.getString("RmaView.searchPanel.TabConstraints.tabTitle2"), new javax.swing.ImageIcon(getClass().getResource("/ru/torteza/rma/resources/icon/24/search_g.png")), searchPanel);

        workAreaPanel.add(tabbedPane, BorderLayout.CENTER);

        tabbedPane.getAccessibleContext().setAccessibleName(resourceMap.getString("RmaView.tabbedPane.AccessibleContext.accessibleName1")); // NOI18N

        // The popup actions read the record they act on from the item's "rec" client property;
        // these items are handed to TableMouseListener and CartPanel in the constructor.
        cancelMenuItem.setAction(actionMap.get("cancelPayment"));
        cancelMenuItem.setText(resourceMap.getString("RmaView.cancelMenuItem.text"));
        paymentPopupMenu.add(cancelMenuItem);
        paymentReprintMenuItem.setAction(actionMap.get("reprintPaymentFromQueue"));
        paymentReprintMenuItem.setText(resourceMap.getString("paymentReprintMenuItem.text"));
        paymentPopupMenu.add(paymentReprintMenuItem);
        addPaymentToCartMenuItem.setAction(actionMap.get("addPaymentToCart"));
        addPaymentToCartMenuItem.setText(resourceMap.getString("RmaView.addToCartMenuItem.text"));
        paymentPopupMenu.add(addPaymentToCartMenuItem);

        removeFromCartMenuItem.setAction(actionMap.get("removePaymentFromCart"));
        removeFromCartMenuItem.setText(resourceMap.getString("RmaView.removeFromCartMenuItem.text"));
        cartPopupMenu.add(removeFromCartMenuItem);
        reprintMenuItem.setAction(actionMap.get("reprintPaymentFromCart"));
        reprintMenuItem.setText(resourceMap.getString("reprintMenuItem.text"));
        cartPopupMenu.add(reprintMenuItem);

        // Hands the built parts to FrameView, which places them in its frame.
        setComponent(workAreaPanel);
        setMenuBar(menuBar);
        setStatusBar(statusPanel);
        setToolBar(serviceToolBar);

    }

    private void aboutMenuItemActionPerformed(ActionEvent evt)
    {
    }

    private void zReportMenuItemActionPerformed(ActionEvent evt)
    {
        // The wait box is queued first; LocalQueueListener disposes it when the report result or
        // exception comes back from the queue thread.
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
        // The KKM info text comes back through onInfoResult, which fills and shows the info box.
        showWaitBox();
        printerQueue.addInfoReport();
    }

    private void resetMenuItemActionPerformed(ActionEvent evt)
    {
        // Reset results produce a dialog only on error; a successful reset just closes the wait
        // box.
        showWaitBox();
        printerQueue.addReset();
    }

    @Action
    public void showConfigBox()
    {
        Configuration.getInstance().getData();
        _showConfigBox();
    }

    /**
     * The settings box is built once with its own Ctrl+F11 binding and font size, then
     * re-initialised on every opening. Its hot key panel receives a fresh tree built from the
     * current menu, so newly loaded services can be bound. reconfigureApplication runs once show
     * returns, applying whatever the box saved.
     */
    private void _showConfigBox()
    {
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
        MainMenu createMenu = MainMenuFactory.createMenu(MenuType.Tree);
        // menu is still null before the first references load.
        createMenu.setMenu(menu);
        configBox.getRmaHotKeysPanel().setMainMenu(createMenu);
        RmaApp.getApplication().show(configBox);
        reconfigureApplication();
    }

    /**
     * Applies the configuration to the running view: agent send and balance settings, connector
     * proxy, tree expansion, remote listener port, and the choice of printer and KKM. With null
     * data only the print thread check at the end runs.
     */
    private void reconfigureApplication()
    {
        log.info(LocBundle.getMessageLog("rma.view.reconfig"));
        ConfigurationData data = Configuration.getInstance().getData();
        if (data != null)
        {
            // The agent, connector and remote listener exist only when the point is configured.
            if (agent != null)
            {
                agent.setLastConnect(null);
                agent.setCheckBalanceAuto(data.isCheckBalance());
            }

            if (connector != null)
            {
                connector.onProxyChange(data.getProxy());
            }
            // mainMenu always exists here, because the constructor creates it before any call can
            // reach this method.
            mainMenu.expandTree(data.isExpandTree());

            if (Boolean.TRUE.equals(data.getPrintServer()))
            {
                // Example: remotekkmm.port "40000" gives 40000, an unparseable value such as "abc"
                // is logged and gives 39999, and a missing property also gives 39999.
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

                if (remoteListener != null)
                {
                    remoteListener.setPort(port);
                }
            }
            else if (remoteListener != null)
            {
                // -1 is passed when the print server setting is off.
                remoteListener.setPort(-1);
            }

            // IPP printing picks one of three forms from the printer name and LPT port: only a
            // name gives an OS printer, only an LPT port gives an LPT printer, and both give a
            // complex printer combining them with the ticked document types, Stamp and PKO. Any
            // other combination leaves printer null and logs it. No KKM is used in this mode.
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
                    // Only the ticked document types are passed; an empty set is passed when
                    // neither box is ticked.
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
                kkm = null;

            }
            else if (PrintSystemType.KKMPrinter.equals(data.getPrintSystemType()))
            {
                // KKM mode uses the register the factory builds from type, port and speed, and no
                // printer. A null result from the factory leaves every register menu item disabled
                // below.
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
                // The network register connects to the configured remote address, on a port chosen
                // by the same rule as the print server above.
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

                // Fiscal client mode needs a printer name; without one, neither a printer nor a
                // KKM is set.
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
                // File printing writes through a printer built from the path, file name, character
                // set and file system flag, with no KKM.
                printer = FiscalServerPrinterFactory.createFilePrinter(data.getFilePrinterPath(), data.getFilePrinterFileName(), data.getFilePrinterCharacter(), data.isFilePrinterUseFS());
                kkm = null;

            }
            else
            {
                // Any other print system type, including null, uses both an optional OS printer
                // and a KKM from the factory.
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

            // The register-only menu items follow whether a KKM was chosen, so switching to a
            // printer-only mode greys them out.
            xReportMenuItem.setEnabled(kkm != null);
            zReportMenuItem.setEnabled(kkm != null);
            resetMenuItem.setEnabled(kkm != null);
            kkmInfoMenuItem.setEnabled(kkm != null);
            customSaleMenuItem.setEnabled(kkm != null);
            printerQueue.setKkm(kkm);
            printerQueue.setPrinter(printer);
            paymentPanel.getSplitPane().setDividerLocation(data.getDividerLocation());
        }

        // This check sits outside the data test, so the printer queue thread starts even when the
        // configuration is null.
        if (printThread == null)
        {

            printThread = new Thread(printerQueue, "PrinterQueueThread");
            printThread.setDaemon(true);
            printThread.start();
        }


    }

    /**
     * Updates the cart totals at once on the caller's thread, then queues onPayment(null) on the
     * event thread. Because it is queued, a caller on the event thread that clears requestData
     * right after this call, as toPayment does, clears it before onPayment checks it.
     */
    @Override
    public void toMainMenu()
    {
        log.info(LocBundle.getMessageLog("rma.view.gotomainm"));
        reinitCart();
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {

                appMainMenuListener.onPayment(null);
            }
        });

    }

    /**
     * Clears the payment panel's content and header like onPayment does, but leaves the cart
     * totals, the selected tab and requestData untouched and does not show the cart.
     */
    public void toMainMenuNoTabs()
    {
        log.info(LocBundle.getMessageLog("rma.view.gotomainm"));
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                // Hiding before removeAll and showing afterwards makes JComponent revalidate and
                // repaint the panel, so the removed form disappears at once.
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
        // Asks the agent to send right away; the agent only exists when a connector was built.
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
        // Moves a finished single-record job into the cart. The current user becomes the record's
        // person, and a missing account is replaced by empty account fields. Returns true whenever
        // it does not throw; a null job throws.
        if (paymentJob == null)
        {
            throw new Exception("Need RmaPaymentJob");
        }
        logPay.info("Добавляю в корзину " + paymentJob.getRecord());

        paymentJob.getRecord().setIdPerson(CurrentUser.getInstance().getUserId());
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

        // The record goes into the cart before toMainMenu, so the refreshed totals include it.
        // requestData is cleared afterwards, which still precedes the queued onPayment, so no
        // cancellation prompt appears for this record.
        KeeperPayment.getInstanse().addPayment(rec);
        toMainMenu();
        requestData = null;

        return true;
    }

    @Override
    public void clearPrintedOperationData()
    {
        // Without requestData, switching services no longer asks to cancel the printed operation,
        // and session expiry no longer moves it to the cart.
        requestData = null;
    }

    @Override
    public boolean toPaymentCommunal(RmaPaymentJob paymentJob)
            throws Exception
    {
        // Always throws: with one message for a null job and with another for any other job.
        log.info("---Зашли в toPaymentCommunal");
        if (paymentJob == null)
        {
            throw new Exception("Need RmaPaymentJob");
        }

        throw new Exception("toPaymentCommunal не поддерживается");
    }

    private void commitRecords(RmaPaymentJob job)
    {
        // Stores all of the job's records in one call and then reruns the current search so the
        // table shows them.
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
        // The wait box is queued first; OnlineVerifier disposes or hides it from the event thread
        // when the answer or an error arrives.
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
        // Refreshes the cart summary from KeeperPayment: count, commission, outcome and income
        // sum. With no info the four fields show zero. Any exception is logged and shown as a
        // database error.
        try
        {
            Condition condition = new Condition();
            condition.setInCart(true);
            condition.setStateNew(true);
            condition.setStateProcessing(true);
            condition.setStateError(true);
            condition.setStateSuccsess(true);
            RecordsInfo rInfo;
            rInfo = KeeperPayment.getInstanse().getRecordsInfo();

            if (rInfo != null)
            {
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
                cartPanel.setPaymentsSum(0);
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
     * Linear search over every type and item of the current menu, returning the first item whose
     * service id matches; null when no menu is loaded or nothing matches. With three types of ten
     * items the worst case checks thirty services.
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
        // Local state 0 is set before the update, and the search is rerun only when the update
        // succeeds; a failure is only logged.
        rec.setLocalState((short) 0);
        try
        {
            PersistenceManager.getInstance().updateRecord(rec);
            searchActionListener.actionPerformed(null);
        }
        catch (PersistenceException ex)
        {
            log.error(ex, ex);
        }
    }

    @Override
    public void openService(int id)
    {
        // Unknown ids are logged and stored as a system event with code 2, and the current screen
        // stays as it is.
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
        // The references and the cashier's name are filled into the data so the queued job carries
        // them.
        customData.setReferences(references);
        customData.setOperatorName(CurrentUser.getInstance().getKassirFio());
        printerQueue.addCustom(customData);
    }

    public boolean toOnlinePayment(RequestData req) throws Exception
    {
        // Online processing needs the connector; without it an exception with a localised message
        // reaches addRequestPrint, which shows a network error.
        if (connector == null)
        {
            throw new Exception(LocBundle.getMessage("rma.view.connnotinit"));
        }
        Response<ProcessingResult> opayment = null;
        try
        {
            // The record is converted by RecordsUtils.rec2pay and sent in a single call.
            opayment = connector.opayment(RecordsUtils.rec2pay(req.getJob().
                    getRecord()));
        }
        catch (ConnectorException ex)
        {
            JOptionPane.showMessageDialog(getMainFrame(), LocBundle.getMessage("rma.view.networkerr"));
            return true;
        }

        // A nonzero server error becomes an exception containing the code, which addRequestPrint
        // then reports.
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
                // On an Ok result each returned item is copied into the record: "id1" and "id2"
                // set the account, and any other key becomes an attribute that keeps the title of
                // an existing attribute with the same key. The record is then marked Success with
                // substate 0 and stored as a final operation.
                if (result.getType() == ProcessingResultType.Ok)
                {
                    Map<String, String> items = result.getItems();
                    if (items != null)
                    {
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
                                RmaAttribute att = new RmaAttribute();
                                RmaAttribute old = req.getJob().getRecord().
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

                    req.getJob().getRecord().setState(State.Success);
                    req.getJob().getRecord().setSubstate((short) 0);
                    PersistenceManager.getInstance().addFinalOperation(req.getJob().
                            getRecord());
                    return true;
                }
                else
                {
                    // Any result type other than Ok is reported as a processing failure through an
                    // exception.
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

    @Override
    public void addRequestPrint(RequestData requestData, PrintCallBackListener resCallBack) {
        // Entry point for printing a payment request. Large sums need confirmation, the record
        // must pass RecordsCheker, numbers and CRCs are assigned, and the request then either goes
        // through online processing first or straight to the printer queue. For queued requests
        // the callback is answered later by LocalQueueListener.onRequestResult.
        if (Configuration.getInstance().getData().isCheckSumPayment()){
            int sum = Configuration.getInstance().getData().getCheckSum();
            // Example: with the check on and a limit of 500000, an income of 600000 asks for
            // confirmation, and a refusal returns without printing or calling the callback; an
            // income of exactly 500000 passes.
            if (requestData.getJob().getRecord().getSumIncome()>sum){
                log.info(LocBundle.getMessageLog("rma.view.sumbigprot"));
                // 0 is JOptionPane.YES_OPTION, so only Yes continues.
                boolean ok = JOptionPane.showConfirmDialog(getFrame(), LocBundle.getMessage("rma.view.agrpaybigprot"), LocBundle.getMessage("rma.view.bigprotsum"), JOptionPane.YES_NO_OPTION)==0;
                log.info(LocBundle.getMessageLog("rma.view.useragr")+" "+ok);
                if (!ok) return;
            }
        }

        try {
            RecordsCheker.checkIntegrity(requestData.getJob().getRecord());
        } catch (Exception ex) {
            // The callback hears false, and the pending data is cleared, only when a callback was
            // given; otherwise only the dialog shows.
            if (resCallBack != null) {
                resCallBack.onPrintResult(false);
                clearPrintedOperationData();
            }
            JOptionPane.showConfirmDialog(getMainFrame(), ex.getMessage(), LocBundle.getMessage("error"), JOptionPane.YES_NO_OPTION);
            return;
        }
        if (docSequence == null) {
            // Created on the first request with the current point id as its name, so a profile
            // must exist by then.
            docSequence = new DocSequence(CurrentPoint.getInstance().getProfile().getPointId() + "");
        }
        this.requestData = requestData;
        showWaitBox();
        printCallBack = resCallBack;
        // A single-record job gets its number here; otherwise every record in the job's list that
        // has no number gets one.
        if (requestData.getJob().getRecord() != null) {

            // Doc 0 means no number yet, so reprints keep their existing number. The CRC is
            // computed after the person and number are set, so it sees the final values. A failing
            // nextDoc is ignored, and the record keeps number 0.
            if (requestData.getJob().getRecord().getDoc() == 0) {
                requestData.getJob().getRecord().setIdPerson(CurrentUser.getInstance().getUserId());
                try {
                    requestData.getJob().getRecord().setDoc(docSequence.nextDoc());
                } catch (Exception ex) {
                }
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


        if (requestData.getJob().getMenuItem().getService().getProcessingType() == Service.PROCESSING_ONLINE) {
            log.info("Проведение по сервису в онлайне");
            try {
                // On success the callback and pending data are cleared before queueing, so
                // onRequestResult will not call a callback and changing service will not ask to
                // cancel. The parameter requestData, which shadows the field, still refers to the
                // request and is what gets queued.
                if (toOnlinePayment(requestData)) {
                    this.printCallBack = null;
                    this.requestData = null;
                    log.info("Успех онлайн проведения, отправляю документ на печать");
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
                // Any exception from the online step, including a server error code, hides the
                // wait box and shows a network error; the field requestData stays set.
                disposeWaitBox();
                JOptionPane.showMessageDialog(getMainFrame(), LocBundle.getMessage("rma.view.networkerr"), LocBundle.getMessage("error"), JOptionPane.ERROR_MESSAGE);
            }
            return;
        }

        printerQueue.addRequest(requestData);
    }

    @Override
    public void addOperationPrint(OperationData operationData) {
        // Operation prints carry the current cashier's name and report back through
        // onOperationResult or onOperationException.
        showWaitBox();
        operationData.getJob().setOperatorName(CurrentUser.getInstance().getKassirFio());
        printerQueue.addOperation(operationData);
    }

    @Override
    public void openService(int id, Map<String, Object> contextData) {
        // Same as openService(int) but hands the caller's context data to the provider through
        // onPayment.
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
        // The login box reappears, a tray warning shows when a tray icon exists, and every payment
        // in the cart is cancelled. A printed request that is not yet in the cart is first added
        // to it and cancelled with its own reason, then cleared.
        log.info("Истекла сессия пользователя");
        showLoginBox();
        if (icon != null) {
            icon.displayMessage("Нужно заново ввести логин и пароль!", "Сессия истекла", TrayIcon.MessageType.WARNING);
        }
        try {
            log.info("Делаю отмену всех операций в корзине");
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
        // requestData is normally cleared by now, so the queued return to the main menu shows the
        // cart without a cancellation prompt.
        toMainMenu();
    }


    private class SearchActionListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            // The condition is stored as lastCondition before the query, so page changes reuse
            // these filters even when the query fails.
            Condition condition = new Condition();
            lastCondition = condition;
            condition.setLimit(searchPanel.getResultPanel().getRmaNavigatePanel().getPageSize());
            condition.setFrom(searchPanel.getFromDatePicker().getDate());
            Calendar cal = new GregorianCalendar();
            cal.setTime(searchPanel.getToDatePicker().getDate());
            // Adding one day to the To date makes the range cover that whole day: To at midnight
            // of the 5th becomes midnight of the 6th. The From date is used as picked.
            cal.add(Calendar.DAY_OF_YEAR, 1);
            condition.setTo(cal.getTime());
            // The document number is parsed as an int only when the field is not empty; the
            // account and sum filters are likewise optional.
            if (!searchPanel.getDocField().getText().isEmpty()) {
                condition.setDoc(Integer.parseInt(searchPanel.getDocField().getText()));
            }
            if (!searchPanel.getAccountField().getText().isEmpty()) {
                condition.setAccount(searchPanel.getAccountField().getText());
            }
            if (!searchPanel.getSumtField().getText().isEmpty()) {
                condition.setSum(SumFormatter.parce(searchPanel.getSumtField().getText()));
            }
            Object service = searchPanel.getListServiceCombo().getSelectedItem();
            // The blank first entry of the service list, or any blank name, means no service
            // filter.
            if (service != null && !service.toString().trim().isEmpty()) {
                condition.setService(service.toString());
            }

            condition.setStateNew(searchPanel.getNewPaymentsCheckBox().isSelected());
            condition.setStateProcessing(searchPanel.getProcessingPaymentsCheckBox().isSelected());
            condition.setStateError(searchPanel.getErrorPaymentsCheckBox().isSelected());
            condition.setStateSuccsess(searchPanel.getSuccsessPaymentsCheckBox().isSelected());

            // The shift filter applies only when its box is ticked and a shift is selected; the
            // selected shift number is passed as the shift id string.
            if (searchPanel.getShiftCheckBox().isSelected() && searchPanel.getShiftComboBox().getSelectedIndex() != -1) {
                condition.setIdShift((String) searchPanel.getShiftComboBox().getSelectedItem());
            }

            log.info(LocBundle.getMessageLog("rma.view.chscond") + " " + condition);
            try {
                // The records fill the table page; a second query gives the count and sums for the
                // navigator and total labels, and a null answer shows zeros.
                Record[] records = PersistenceManager.getInstance().getOperationsByCondition(condition);
                paymentTableModel.setRecords(records);
                RecordsInfo rInfo = PersistenceManager.getInstance().getRecordsInfoByCondition(condition);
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

    private class AppReferenceListener implements ReferencesListener {
        /**
         * Receives new references from the connector, and once from the constructor with the
         * stored ones. The menu field is updated at once and the menu widgets on the event thread;
         * the references are then merged, saved and used to refresh the shift mechanism, the
         * point's cash source type, the fiscal client, the updater and the shift buttons.
         */
        @Override
        public void onReferences(final References newReferences) {
            log.info(LocBundle.getMessageLog("rma.view.newdict"));
            menu = newReferences.getMenu();
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    if (newReferences != null && newReferences.getMenu() != null) {
                        // The settings box, if it was ever opened, gets a fresh tree so its hot
                        // key panel lists the new services.
                        mainMenu.setMenu(newReferences.getMenu());
                        if (configBox != null) {
                            MainMenu tree = MainMenuFactory.createMenu(MenuType.Tree);
                            tree.setMenu(newReferences.getMenu());
                            configBox.getRmaHotKeysPanel().setMainMenu(tree);
                        }

                    }
                }
            });
            // The merged result replaces the shared field that all other actions read.
            references = ReferenceUtil.update(references, newReferences);
            validShiftMechanism();
            try {
                // A save failure is only logged; the merged references stay in memory for this
                // run.
                ReferenceUtil.save(references);
            } catch (IOException ex) {
                log.error(ex, ex);
            }


            Date x;
            SimpleDateFormat smf = new SimpleDateFormat("HH:mm:ss");
            Date date = null;

            Calendar calStart = new GregorianCalendar();
            Calendar calEnd = new GregorianCalendar();
            try {
                String start = Environment.getInstance().getProperty("main_shift_start");
                String[] xstart = start.split(":");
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
                // Example: type_point "2" gives 2; "7" parses but the finally block resets it to
                // 1; a missing property makes parseShort(null) throw, and 1 stays.
                pointTypeDefault = Short.parseShort(Environment.getInstance().getProperty("type_point"));
            } catch (Exception ex) {
            }
            finally {
                if (pointTypeDefault != 1 && pointTypeDefault != 2 && pointTypeDefault != 0) pointTypeDefault = 1;
            }


            Short typeCashSource = null;
            try {
                // The point's own type_point attribute wins over the environment default. An empty
                // or missing attribute uses the default, so with default 2 the text "2" is parsed.
                // A non-numeric attribute such as "x" logs the error and takes the default, and
                // any parsed value outside 0 to 2 is replaced by the default in the finally block.
                String val = references.getPoint().getAttributes().get("type_point");
                typeCashSource = Short.parseShort(val!=null && !val.isEmpty()?val:pointTypeDefault + "");
            } catch (Exception ex) {
                log.error("Не смог распарсить тип точки из параметра точки. Устанавливаю точку в дефолтный режим=" + pointTypeDefault);
                log.error(ex, ex);
                typeCashSource = pointTypeDefault;
            }
            finally {
                if (typeCashSource.shortValue() != 1 && typeCashSource.shortValue() != 2 && typeCashSource.shortValue() != 0) typeCashSource = pointTypeDefault;
            }
            references.getPoint().setTypeCashSourcePoint(
                    typeCashSource
            );


            ConfigurationData data = Configuration.getInstance().getData();
            Printer prntr = printerQueue.getPrinter();
            // When the queue's current printer is a fiscal server printer, it receives a fresh
            // HTTP client on every references update.
            if (data != null && prntr instanceof FiscalServerPrinter) {
                FiscalServerPrinter fprinter = (FiscalServerPrinter) prntr;
                fprinter.setClient(FiscalServerPrinterFactory.createHttpFiscalClient());
            }
            softwareUpdater.setReferences(references);
            setShiftsButtonEnabled();
        }
    }

    private class AppMainMenuListener implements MainMenuListener {
        /**
         * Switches the payment tab to a service's form or, for a null item, to the cart. A pending
         * printed request is cancelled first once the operator gives a reason; if the operator
         * declines, nothing changes. For a service, the balance, shift and database checks must
         * all pass before the provider's panel is added.
         */
        @Override
        public void onPayment(MenuItem menuItem, Map<String, Object> params) {
            if (requestData!=null) {
                 logPay.info("Попытка перехода в другой сервис после печати");
                RmaCancelOperationDialog cancelDialog = new RmaCancelOperationDialog(getFrame(), true);
                cancelDialog.setTitle(LocBundle.getMessage("rma.canseloperating.postprintchanges"));
                cancelDialog.setVisible(true);
                if (cancelDialog.isCanselled()) {
                   log.info("Универсальный провайдер, Кассир отказался вводить причины изменени");
                    return;
                }
                cancelDialog.getComment();
                try {
                    // A cancellation failure is only logged, and requestData stays set, so the
                    // next service switch asks again.
                    PersistenceManager.getInstance().canselByCart(requestData.getJob().getRecord(),CurrentUser.getInstance().getUserId());
                    requestData=null ;
                } catch (Exception ex) {
                      log.error("Ошибка при отмене операции при переходе в другой пункт меню message=" + ex.getMessage());
                }
            }
            // чистим состояние
            JPanel panel = paymentPanel.getContentPanel();
            {
                // The same hide, clear and show sequence as in toMainMenuNoTabs, forcing the
                // emptied panel to lay out again.
                panel.setVisible(false);
                panel.removeAll();
                panel.setVisible(true);
            }

            // Index 0 is the payment tab, the first one added in initComponents.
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
                        connector.ping();
                    } catch (ConnectorException ce) {
                         JOptionPane.showMessageDialog(getFrame(),
                                LocBundle.getMessage("rma.view.cantcontobal"),
                                LocBundle.getMessage("error"),
                                JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                }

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
                    // A ShiftManager refusal shows its message and returns to the cart view.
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
                if (menuItem.getService().getProvider() != null) {
                    sp = ServiceProviderFactory.getInstance().getProvider(menuItem.getService().getProvider());
                } else {
                    sp = ServiceProviderFactory.getInstance().getProvider(menuItem.getService().getProviderType());
                }
                if (sp != null) {

                    paymentPanel.showMenu(!Configuration.getInstance().getData().isHideMenu());
                    // The provider line joins the legal name, the INN and the support contact,
                    // each only when non-empty. Example: legal name "A" and INN "123" with no
                    // support give "A, <inn label>: 123"; with all three empty the title gets no
                    // provider part.
                    String provider = "" + ( (menuItem.getService().getLegalName() != null && !menuItem.getService().getLegalName().isEmpty())?menuItem.getService().getLegalName():"" )
                            + ( (menuItem.getService().getInn() != null && !menuItem.getService().getInn().isEmpty())?", "+LocBundle.getMessage("inn")+": " +menuItem.getService().getInn():"")
                            +( ( menuItem.getService().getSupport() != null && !menuItem.getService().getSupport().isEmpty())?"<br>"+LocBundle.getMessage("support")+": " +menuItem.getService().getSupport():"");

                    paymentPanel.getHeader().setTitle(
                            MessageFormat.format(LocBundle.getMessage("rma.view.operpay"), menuItem.getService().getName(), (provider.isEmpty()?"":"</b><br><font size=-1>"+provider)));
                    paymentPanel.getHeader().setIcon(ImageFactory.getInstance().getLogo(menuItem.getService().getLogo()));

                    // The database check comes after the header is set, so a failure leaves the
                    // service header shown with no form, and the event is sent in the background.
                    if (!PersistenceManager.getInstance().isAlive()) {
                        // если что то с БД останавливает работу с сообщением об ошибке
                         JOptionPane.showMessageDialog(getFrame(), LocBundle.getMessage("rma.view.dberror"),
                                 LocBundle.getMessage("rma.view.dbchkerr"),
                                JOptionPane.ERROR_MESSAGE);
                        sendDbEvent();
                        return;

                    }

                    // The provider receives this view, the references and their menu, the service,
                    // the print flags from the configuration, the caller's params and the bank
                    // directory.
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
                // When the cart is not placed in the centre it goes into the side panel, which is
                // cleared first; otherwise it goes into the content panel emptied above.
                paymentPanel.showMenu(true);
               // показываем корзину
               if (! Configuration.getInstance().getData().isContantPanelLocationCenter() ) {
                   panel = paymentPanel.getjPanel1();
                   panel.setVisible(false);
                   // очищение панели
                   panel.removeAll();
                   panel.setVisible(true);
                }
                panel.add(cartPanel);
                // Focus goes to the cart's income field so the operator can type the amount at
                // once.
                cartPanel.getSumIncomeField().requestFocus();
            }
        }

        /**
         * Opens a stored record in its service's form, with editing allowed when isSupportEdit is
         * true. The first menu item whose service id equals the record's service id decides; if
         * none matches, or no provider exists, the tab is left cleared with the default header.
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


            if (menu != null) {
                ServiceType[] types = menu.getTypes();

                for (int i = 0; i < types.length; i++) {
                    for (int j = 0; j < types[i].getItems().length; j++) {
                        if (types[i].getItems()[j].getService().getId() == rec.getServiceId()) {
                            MenuItem menuItem = types[i].getItems()[j];
                            short providerType = menuItem.getService().getProviderType();
                            // As in onPayment, the provider name wins over the provider type.
                            ServiceProvider sp = menuItem.getService().getProvider() != null
                                    ? ServiceProviderFactory.getInstance().getProvider(menuItem.getService().getProvider())
                                    : ServiceProviderFactory.getInstance().getProvider(providerType);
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
                                return;
                            }
                        }
                    }
                }

            }

        }

        /**
         * Reprints a stored record as a copy, or as a check back when isPrintBack is true, with
         * the configured begin and end texts and the current cashier. An unknown service id does
         * nothing, and the wait box is not shown.
         */
        @Override
        public void onPaymentPrint(Record rec, boolean isPrintBack) {
            MenuItem menuItem = getMenuItemById(rec.getServiceId());
            if (menuItem != null) {

                // заполнение операции
                RmaPaymentJob job = new RmaPaymentJob(rec);
                job.setPrintDocument(true);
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

        /**
         * Shorter form used by hot keys, redirects and toMainMenu; it passes no params.
         */
        @Override
        public void onPayment(MenuItem selectedItem) {
            onPayment(selectedItem, null);
        }

    }

    /**
     * Writes the status line for the shift. An attached ShiftManager shift shows the working text;
     * otherwise the stored shift is used, and none or one with status 1 shows the not-open text.
     * The type name depends on whether the type code is the operating one. Times are printed with
     * seconds forced to 00, so a begin of 08:15:42 shows 08:15:00. A database error empties the
     * label.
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

            if (ShiftTypeCodes.OPERATING.getCode().equals(shift.getShiftTypeCode())) {

            }
            String typeName = ShiftTypeCodes.OPERATING.getCode().equals(shift.getShiftTypeCode()) ?
                LocBundle.getMessage("rma.msg.stateline.main") : LocBundle.getMessage("rma.msg.stateline.notoperation");

            String message = MessageFormat.format(LocBundle.getMessage("rma.msg.stateline.expr"), login, typeName , new SimpleDateFormat("HH:mm:00").format(shift.getDayBegin()).toString(), new SimpleDateFormat("HH:mm:00").format(shift.getDayEnd()).toString(), shift.getOperatingDay());
            shiftStateLable.setText(message);
        } catch (PersistenceException e) {
            shiftStateLable.setText("");
        }

    }


    private class AppLoginListener implements RmaLoginBoxListener {

        /**
         * Validates input on the event thread and runs the network login through the task
         * executor. Without a connector the message depends on whether a profile is selected; a
         * blank login or password is refused before any request is made.
         */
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
                JOptionPane.showMessageDialog(loginBox, e.getMessage(), LocBundle.getMessage("rma.login.errlogin"), JOptionPane.ERROR_MESSAGE);
            }
        }

        @Override
        public void onExit() {
            // Exits through the Application, so the registered exit listeners run.
            getApplication().exit();
        }

        @Override
        public void onChangePass(String newPassword) {
            log.info("Смена пароля не поддерживается");
        }

        @Override
        public void onConfigureApp() {
            showConfigBox();
        }
    }

	/**
	 * Opens a shift on the server and mirrors it locally. execute returns either the opened Shift
	 * or the Exception that stopped it, and onResult shows a dialog for null and for exceptions; a
	 * Shift result needs no dialog.
	 */
	private class OpenShiftTask implements Task {
		private short num;
		private String typeCode;
		private Date startTime;
		private Date endTime;

		public OpenShiftTask(short num, String typeCode, Date startTime,
				Date endTime) {
			super();
			this.num = num;
			this.typeCode = typeCode;
			this.startTime = startTime;
			this.endTime = endTime;
		}

		@Override
		public Object execute() {
			log.info("Открываю смену");
			Shift openShift = null;
			try {
				Response<Shift> res = connector.openShift(num, typeCode,
						startTime, endTime);
				// A server error or any known service error code becomes an exception with a
				// readable message, which onResult shows.
				if (res.getServerError() != 0) {
					throw new Exception("Ошибка соединения с сервером");
				}
				if (res.getServiceError() == ResponseShiftCodes.UNKNOWN_ERROR) {
					throw new Exception("Неизвестная ошибка");
				}
				if (res.getServiceError() == ResponseShiftCodes.DB_ERROR) {
					throw new Exception("Ошибка базы данных на сервере");
				}
				if (res.getServiceError() == ResponseShiftCodes.OPERATING_DAY_NOT_FOUND_ERROR) {
					throw new Exception("Операционный день не найден");
				}
				if (res.getServiceError() == ResponseShiftCodes.OPERATING_DAY_WRONG_DATE_ERROR) {
					throw new Exception(
							"Некорректная дата операционного дня");
				}
				if (res.getServiceError() == ResponseShiftCodes.SHIFT_TYPE_NOT_FOUND_ERROR) {
					throw new Exception("Задан неверный тип смены");
				}
				if (res.getServiceError() == ResponseShiftCodes.SHIFT_TYPE_WRONG_DATE_ERROR) {
					throw new Exception("Некорректное время открытия смены");
				}
				if (res.getServiceError() == ResponseShiftCodes.TIME_OVERLAPPING_ERROR) {
					throw new Exception("Имеется смена с пересечением текущего времени");
				}
				
				openShift = res.getResult();
				
				/* Действия, если ошибок нет */
				if (res.getServiceError() == ResponseShiftCodes.SUCCESS) {
					// On success the opening cashier and the type code are stored in the shift
					// before it is written locally.
					log.info("Смена успешно получена с севера " + openShift);
					openShift.setIdPersonOpen(CurrentUser.getInstance()
							.getUserId());
					openShift.setFioPersonOpen(CurrentUser.getInstance()
							.getKassirFio());
					openShift.setShiftTypeCode(typeCode);
					PersistenceManager.getInstance().openShift(openShift);
					log.info("Записал в локальную базу");
				} else if (res.getServiceError() == ResponseShiftCodes.SHIFT_ALREADY_EXISTS_ERROR) {					
					log.error("На сервере уже имеется открытая смена "
							+ openShift);
					PersistenceManager.getInstance().openShift(openShift);
					log.info("Записал в локальную базу");
					throw new ShiftException("На сервере имеется открытая смена!");
				}
				openShift.setFlags((short) 0);
				ShiftManager.getInstance().setShift(openShift);
				updateShiftInfoLable();
				setShiftsButtonEnabled();
				return openShift;
			} catch (Exception ex) {
				// The status line and shift buttons are refreshed on failure as well, so they
				// reflect whatever was written before the error.
				updateShiftInfoLable();
				setShiftsButtonEnabled();
				log.error("Ошибка при открытии смены", ex);
				return ex;
			}
		}
		
		public class ShiftException extends Exception {
			/**
			 * The private constructor means only the enclosing task creates it.
			 */
			private ShiftException(String string) {
				super(string);
			}
		}

		@Override
		public void onResult(Object object) {
			if (object == null) {
				log.error("С сервера получен объект типа Shift = null");
				JOptionPane.showMessageDialog(openShiftBox,
						"Ошибка открытия смены, полу", LocBundle
								.getMessage("rma.error.openshift"),
						JOptionPane.ERROR_MESSAGE);
			} else if (object instanceof ShiftException) {
				JOptionPane.showMessageDialog(openShiftBox,
					((ShiftException) object).getMessage(), 
					LocBundle.getMessage("rma.error.openshift"),
					JOptionPane.INFORMATION_MESSAGE);
				// After the notice, the join dialog opens so the operator can attach to the shift
				// already open on the server.
				showConnect2ShiftBox();
			} else if (object instanceof Exception) {
				JOptionPane.showMessageDialog(openShiftBox, 
					((Exception) object).getMessage(),
					LocBundle.getMessage("rma.error.openshift"),
					JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * Sends the login request and turns every outcome into a return value: the Response on
	 * success, or an Exception for a missing profile, a connector failure or any other Throwable.
	 * onResult then either clears the user or fills CurrentUser and finishes startup.
	 */
	private class LoginTask implements Task {

		private String login;
		private String password;

		public LoginTask(String login, String password) {
			this.login = login;
			this.password = password;
		}

		@Override
		public Object execute() {
			log.info(LocBundle.getMessageLog("rma.view.trylogin"));

			Response<LoginResponse> response;

			try {
				if (Configuration.getInstance().getData().getSelectedProfile() == null) {
					throw new Exception(LocBundle
							.getMessageEx("rma.system.point.notconfigured"));
				}

				try {
					response = connector.login(login, password);
					log.info(LocBundle.getMessageLog("rma.config.succ") + " "
							+ response);
					return response;
				} catch (ConnectorException ex) {
					System.out.println(ex.getMessage());
					log.error(LocBundle.getMessageLog("rma.config.erronsend"),
							ex);
					return new Exception(LocBundle
							.getMessageLog("rma.config.erronsend"), ex);
				} catch (Throwable th) {
					log.error(LocBundle.getMessageLog("rma.config.erronsend"),
							th);
					return new Exception(LocBundle
							.getMessageLog("rma.config.erronsend"), th);
				}
			} catch (Exception ex) {
				return ex;
			}
		}

		@Override
		public void onResult(Object object) {
			if (object instanceof Exception) {
				CurrentUser.getInstance().clear();
				JOptionPane.showMessageDialog(loginBox, ((Exception) object)
						.getMessage(), LocBundle
						.getMessage("rma.login.errlogin"),
						JOptionPane.ERROR_MESSAGE);
			} else {
				Response<LoginResponse> response = (Response<LoginResponse>) object;
				// The login counts as successful only when both the server error and the service
				// error are 0.
				if (response.getServerError() == 0
						&& response.getServiceError() == 0) {
					log.info(LocBundle.getMessageLog("rma.view.succlogin")
							+ response.getResult());

					// Записываем объект LoginResponse в Currentuser
					CurrentUser.getInstance().clear();
					// The user id string is parsed as a short to find the person: "12" gives 12,
					// while a non-numeric id throws. The role comes from that person in the loaded
					// references.
					short idPerson = Short.valueOf(response.getResult()
							.getUserId());
					CurrentUser.getInstance().setUserId(
							response.getResult().getUserId());
					CurrentUser.getInstance().setKassirFio(
							response.getResult().getFio());
					Person person = references.getPersonById(idPerson);
					CurrentUser.getInstance().setRole(person.getRole());

					// After login the devices are chosen and the print thread is started, then the
					// cart totals, the search results and the shift buttons are refreshed.
					loginBox.setVisible(false);
					reconfigureApplication();
					reinitCart();
					searchActionListener.actionPerformed(null);
					setShiftsButtonEnabled();
				} else {
					// The message text comes from the server error code.
					JOptionPane.showMessageDialog(
							loginBox,
							StateUtil.formatServerError(
								response.getServerError()),
							LocBundle.getMessage("rma.login.errlogin"),
							JOptionPane.ERROR_MESSAGE);
				}
			}
		}
	}

	/**
	 * Reacts to the navigator: it hides the page buttons when there is a single page and reloads
	 * the table when the page changes.
	 */
	private class AppNavigateListener implements RmaNavigatePanelLintener {
		@Override
		public void pageSizeChange(int prevVal) {
		}

		@Override
		public void itemsCountChange(int prevVal) {
			if (searchPanel.getResultPanel().getRmaNavigatePanel()
					.getMaxPageNum() == 1) {
				searchPanel.getResultPanel().getPagesPanel().setVisible(false);
			} else {
				searchPanel.getResultPanel().getPagesPanel().setVisible(true);
			}
		}

		@Override
		public void curPageChange(int prevVal) {
			// Without a previous search, a page change runs a normal search first.
			if (lastCondition == null) {
				searchActionListener.actionPerformed(null);
			} else {
				log.info(LocBundle.getMessageLog("rma.view.chscond") + " "
						+ lastCondition);
				try {

					// The stored condition gets the navigator's first item number and page size,
					// so only this page's records are read.
					lastCondition
							.setStart(searchPanel.getResultPanel()
									.getRmaNavigatePanel().getCurStartNumber());
					lastCondition.setLimit(searchPanel.getResultPanel()
							.getRmaNavigatePanel().getPageSize());
					Record[] records = PersistenceManager.getInstance()
							.getOperationsByCondition(lastCondition);
					paymentTableModel.setRecords(records);

					// The page totals are summed from the loaded records: three records with
					// incomes 100, 250 and 50 show 400. They cover only this page, unlike the
					// overall totals set by the search.
					int count = 0;
					int sumIncome = 0;
					int sumComm = 0;

					if (records != null && records.length > 0) {
						count = records.length;
						for (Record rec : records) {
							sumIncome += rec.getSumIncome();
							sumComm += rec.getSumComm();
						}
					}

					if (count > 0) {
						RmaSearchPanelResult panel = searchPanel
								.getResultPanel();

						panel.getTotalLabel().setForeground(Color.BLACK);
						panel.getTotalLabelPage().setText(
								Integer.toString(count));
						panel.getSumIncomeLabelPage().setText(
								SumFormatter.format(sumIncome));
						panel.getSumCommLabelPage().setText(
								SumFormatter.format(sumComm));

						// The content area swaps to the result panel when the page has records,
						// and to the no-result panel otherwise.
						searchPanel.getContentPanel().setVisible(false);
						searchPanel.getContentPanel().removeAll();
						searchPanel.getContentPanel().add(panel);
						searchPanel.getContentPanel().setVisible(true);
					} else {
						searchPanel.getContentPanel().setVisible(false);
						searchPanel.getContentPanel().removeAll();
						searchPanel.getContentPanel().add(
								searchPanel.getNoResultPanel());
						searchPanel.getContentPanel().setVisible(true);
					}
				} catch (PersistenceException ex) {
					log.error(ex, ex);
					JOptionPane.showMessageDialog(getFrame(), ex.getMessage(),
							LocBundle.getMessage("rma.view.bderror"),
							JOptionPane.ERROR_MESSAGE);
				}
			}
		}

		@Override
		public void navigateAnyChange() {
		}
	}

	private class AppErrorListener implements ErrorListener {
		/**
		 * Stores the status code and its time on the connector's thread, then switches the error
		 * icon on the event thread: 0 shows the normal icon, anything else the error icon.
		 */
		@Override
		public void update(final int serverError) {
			log.info(LocBundle.getMessageLog("rma.view.newservstat") + " "
					+ serverError);
			RmaView.this.serverError = serverError;
			RmaView.this.serverErrorTime = new Date();
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					ResourceMap resourceMap = RmaView.this.getResourceMap();
					if (serverError == 0) {
						errorButton.setIcon(resourceMap
								.getIcon("RmaView.exceptionButton.icon"));
					} else {
						errorButton.setIcon(resourceMap
								.getIcon("RmaView.exceptionButton.iconError"));
					}
				}
			});
		}

		/**
		 * A null exception replaces the stored one, so the details action shows nothing and the
		 * icon returns to normal.
		 */
		@Override
		public void update(final Exception exception) {
			RmaView.this.serverException = exception;
			RmaView.this.serverExceptionTime = new Date();
			SwingUtilities.invokeLater(new Runnable() {

				@Override
				public void run() {
					ResourceMap resourceMap = RmaView.this.getResourceMap();
					if (exception == null) {
						exceptionButton.setIcon(resourceMap
								.getIcon("RmaView.exceptionButton.icon"));
					} else {
						exceptionButton.setIcon(resourceMap
								.getIcon("RmaView.exceptionButton.iconError"));
					}
				}
			});
		}
	}

    private class GenerateXLSReportButtonListener implements ReportListener {

        /**
         * The report object must be a ShiftInfo; the task receives the cashier's name, the
         * references and whether the shift is an operating one.
         */
        public void generateReport(Object reportObj) {
            ShiftInfo inf = (ShiftInfo) reportObj;

            taskExecutor.execute(

                    new ShiftResultsReportTask(inf, ru.torteza.rma.connector.model.CurrentUser.getInstance().getKassirFio(), log,
                            references, inf.isIsOperstings(), RmaApp.getApplication().getMainFrame()));
        }
    }

    private class SendSupportMessageAction implements ActionListener {


        /**
         * Sends a support mail in the background with a chosen day's log files and, if ticked, the
         * last screenshot. The checks run first on the event thread: logs requested but none
         * found, an empty message or an empty contact each stop it with a notice.
         */
        public void actionPerformed(ActionEvent e) {

            if (e.getSource() instanceof JButton) {
                JButton but = (JButton) e.getSource();

                final Mailer mailer = MailerFactory.allToAll();

                Calendar dateLog = Calendar.getInstance();
                dateLog.setTime(RmaView.this.supportBox.getjXDatePicker1().getDate());

                Calendar now = Calendar.getInstance();
                now.setTime(new Date());

                final String rmaLogHome = System.getProperty("user.home") + File.separator + ".paylogic" + File.separator + "rma" + File.separator + "log" + File.separator;
                final String rmaAddLogHome = System.getProperty("user.home") + File.separator + ".paylogic" + File.separator + "rma" + File.separator + "log" + File.separator + "add" + File.separator;


                String postfix = "";

                // A day other than today adds a dot and that day in yyyy-MM-dd form to every log
                // name; today's logs use the bare names.
                if (dateLog.get(Calendar.YEAR) != now.get(Calendar.YEAR) ||
                        dateLog.get(Calendar.MONTH) != now.get(Calendar.MONTH) ||
                        dateLog.get(Calendar.DAY_OF_MONTH) != now.get(Calendar.DAY_OF_MONTH)) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    postfix = "." + sdf.format(dateLog.getTime());
                }


                // Only files that exist are collected: two from the log folder and the rest from
                // its add subfolder.
                final ArrayList<String> paths = new ArrayList<String>();
                if (new File(rmaLogHome + "pay.log" + postfix).exists())
                    paths.add(rmaLogHome + "pay.log" + postfix);
                if (new File(rmaLogHome + "uni.log" + postfix).exists())
                    paths.add(rmaLogHome + "uni.log" + postfix);
                if (new File(rmaAddLogHome + "app.log" + postfix).exists())
                    paths.add(rmaAddLogHome + "app.log" + postfix);
                if (new File(rmaAddLogHome + "network.log" + postfix).exists())
                    paths.add(rmaAddLogHome + "network.log" + postfix);
                if (new File(rmaAddLogHome + "network-xml.log" + postfix).exists())
                    paths.add(rmaAddLogHome + "network-xml.log" + postfix);
                if (new File(rmaAddLogHome + "persistence.log" + postfix).exists())
                    paths.add(rmaAddLogHome + "persistence.log" + postfix);
                if (new File(rmaAddLogHome + "print.log" + postfix).exists())
                    paths.add(rmaAddLogHome + "print.log" + postfix);
                if (new File(rmaAddLogHome + "scanner.log" + postfix).exists())
                    paths.add(rmaAddLogHome + "scanner.log" + postfix);
                if (new File(rmaAddLogHome + "update.log" + postfix).exists())
                    paths.add(rmaAddLogHome + "update.log" + postfix);


                if (RmaView.this.supportBox.getLogCheckBox().isSelected() && paths.isEmpty()) {
                    JOptionPane.showMessageDialog(RmaView.this.supportBox, LocBundle.getMessage("rma.view.nologs"),
                            LocBundle.getMessage("rma.hotkeys.atn"), JOptionPane.INFORMATION_MESSAGE);
                    return;
                }

                if (RmaView.this.supportBox.getMessageTextArea().getText().trim().length() == 0) {
                    JOptionPane.showMessageDialog(RmaView.this.supportBox, LocBundle.getMessage("rma.view.needtextm"),
                            LocBundle.getMessage("rma.hotkeys.atn"), JOptionPane.INFORMATION_MESSAGE);
                    RmaView.this.supportBox.getMessageTextArea().requestFocus();
                    return;
                }

                if (RmaView.this.supportBox.getContactTextField().getText().trim().length() == 0) {
                    JOptionPane.showMessageDialog(RmaView.this.supportBox, LocBundle.getMessage("rma.view.needuserinfo"),
                            LocBundle.getMessage("rma.hotkeys.atn"), JOptionPane.INFORMATION_MESSAGE);
                    RmaView.this.supportBox.getContactTextField().requestFocus();
                    return;
                }


                getTaskExecutor().execute(new Task() {


                    public Object execute() {

                        // Without a selected profile the task returns null, which onResult reports
                        // as a send failure.
                        final Profile prof = Configuration.getInstance().getData().getSelectedProfile();

                        if (prof == null) return null;

                        // The subject combines the contact text, the point id and the profile's
                        // host.
                        mailer.setSubject(MessageFormat.format(LocBundle.getMessage("rma.view.rmaproblem"),
                                RmaView.this.supportBox.getContactTextField().getText().trim(),
                                references.getPoint().getId(),
                                prof.getHost())
                        );
                        mailer.setTextMessage(RmaView.this.supportBox.getMessageTextArea().getText());

                        if (RmaView.this.supportBox.getLogCheckBox().isSelected()) {

                            byte[] buf = new byte[2048]; // буфер для чтения-записи

                            try {
                                // The chosen logs are packed at maximum compression into a
                                // temporary zip in 2048-byte chunks; the try-with-resources blocks
                                // close each log and the zip even when copying fails. Any failure
                                // returns null, and the mail is not sent.
                                File tmpFile = File.createTempFile("zip", "tmp");
                                try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(tmpFile))) {
                                zos.setLevel(9);

                                for (int i = 0; i < paths.size(); i++) {
                                    File file = new File(paths.get(i));
                                    try (FileInputStream in = new FileInputStream(file)) {
                                    zos.putNextEntry(new ZipEntry(file.getName()));
                                    int len;
                                    while ((len = in.read(buf)) > 0) {
                                        zos.write(buf, 0, len);
                                    }
                                    zos.closeEntry();
                                    }
                                }
                                }

                                mailer.setLogFilePuth(tmpFile.getPath());
                            } catch (Exception ex) {

                                log.error(LocBundle.getMessageLog("rma.view.errpack") + " " + ex, ex);
                                return null;

                            }
                        }


                        // The screenshot is attached only when its box is ticked; the box's
                        // listener keeps it unticked while no capture exists.
                        if (RmaView.this.supportBox.getScreenCheckBox().isSelected())
                            mailer.setScreen(screenShot);

                        try {
                            mailer.send();
                        } catch (Exception ex) {
                            log.error(LocBundle.getMessageLog("rma.view.errsendml") + " " + ex, ex);
                            return null;
                        }

                        // Any non-null result counts as success in onResult.
                        return new Integer(1);
                    }


                    public void onResult(Object object) {
                        if (object != null)
                            JOptionPane.showMessageDialog(getMainFrame(),
                                    LocBundle.getMessage("rma.view.mailwassend"),
                                    LocBundle.getMessage("rma.view.runsucc"), JOptionPane.INFORMATION_MESSAGE);
                        else
                            JOptionPane.showMessageDialog(getMainFrame(),
                                    LocBundle.getMessage("rma.view.errsndmail"),
                                    LocBundle.getMessage("error"), JOptionPane.ERROR_MESSAGE);

                    }
                });


                // The box is disposed as soon as the task has been handed to the executor.
                RmaView.this.supportBox.dispose();
            }
        }
    }

    /*
     * Отменить платеж
     */
    @Action
    public void cancelPayment() {
        // The record comes from the cancel item's "rec" client property; that item is given to
        // TableMouseListener, and onOperationException sets the property directly. Nothing happens
        // without a record or when the operator declines to give a reason. The reason is stored on
        // the record before it is cancelled through the queue.
        Record rec = (Record) cancelMenuItem.getClientProperty("rec");
        if (rec != null) {
            RmaCancelOperationDialog dialog = new RmaCancelOperationDialog(getFrame(), true);
            dialog.setTitle(LocBundle.getMessage("rma.canseloperating.actuallycancel"));
            dialog.setVisible(true);
            if (dialog.isCanselled()) {
                log.info("Универсальный провайдер, Кассир отказался вводить причину изменени");
                return;
            }

            String comment = dialog.getComment();
            try {
                rec.setCanselled(true);
                rec.setComment(comment);
                PersistenceManager.getInstance().canselPaymentByQueue(rec, CurrentUser.getInstance().getUserId());
            } catch (Exception ex) {
                log.error(ex, ex);
                JOptionPane.showMessageDialog(getFrame(),
                        LocBundle.getMessage("rma.view.bderror"),
                        LocBundle.getMessage("error"),
                        JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    public void cancelPayments(List<Record> records) {
        // One confirmation covers the whole list. Records are cancelled in order and a database
        // error stops the loop, so earlier records stay cancelled and later ones are left as they
        // were.
        if (JOptionPane.showConfirmDialog(getMainFrame(), LocBundle.getMessage("rma.view.payment.remove.question"),
                LocBundle.getMessage("rma.view.attention"), JOptionPane.YES_NO_OPTION)
                == JOptionPane.YES_OPTION) {
            try {
                for (Record rec : records) {
                    PersistenceManager.getInstance().canselPaymentByQueue(rec, CurrentUser.getInstance().getUserId());
                }
            } catch (PersistenceException ex) {
                log.error(ex, ex);
                JOptionPane.showMessageDialog(getFrame(),
                        LocBundle.getMessage("rma.view.bderror"),
                        LocBundle.getMessage("error"),
                        JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /*
     * Добавить платеж в корзину
     */
    @Action
    public void addPaymentToCart() {
        // Adds the row's record to the cart and refreshes the totals; the record comes from the
        // cancel item's client property, and a missing record does nothing.
        Record rec = (Record) cancelMenuItem.getClientProperty("rec");
        if (rec != null) {
            try {
                KeeperPayment.getInstanse().addPayment(rec);
                reinitCart();
            } catch (Exception ex) {
                log.error(ex, ex);
                JOptionPane.showMessageDialog(getFrame(),
                        LocBundle.getMessage("rma.view.bderror"),
                        LocBundle.getMessage("error"),
                        JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Повторно печатать платёж из корзины
     */
    @Action
    public void reprintPaymentFromCart() {
        Record rec = (Record) reprintMenuItem.getClientProperty("rec");
        // OK_OPTION and YES_OPTION are both 0, so this accepts Yes. The person and CRC are
        // refreshed before the copy is printed.
        if (JOptionPane.showConfirmDialog(getMainFrame(), LocBundle.getMessage("rma.view.doprintagain"),
                LocBundle.getMessage("rma.view.printagain"),
                JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE) == JOptionPane.OK_OPTION) {
            rec.setIdPerson(CurrentUser.getInstance().getUserId());
            rec.setCrc(CRCUtil.getCrc(rec));
            appMainMenuListener.onPaymentPrint(rec, false);
        }
    }

    /**
     * Повторно печатать платёж из очереди
     */
    @Action
    public void reprintPaymentFromQueue() {
        Record rec = (Record) paymentReprintMenuItem.getClientProperty("rec");
        // Same as the cart version, but the record comes from the payment table's reprint item.
        if (JOptionPane.showConfirmDialog(getMainFrame(), LocBundle.getMessage("rma.view.doprintagain"),
                LocBundle.getMessage("rma.view.printagain"),
                JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE) == JOptionPane.OK_OPTION) {
            rec.setIdPerson(CurrentUser.getInstance().getUserId());
            rec.setCrc(CRCUtil.getCrc(rec));
            appMainMenuListener.onPaymentPrint(rec, false);
        }
    }

    /*
     * Удалить платеж из корзины
     */
    @Action
    public void removePaymentFromCart() {
        Record rec = (Record) removeFromCartMenuItem.getClientProperty("rec");
        // The item must not be selected and must carry a record. After a reason is given the
        // record leaves the cart, and both the cart totals and the search results are refreshed.
        if (rec != null && !removeFromCartMenuItem.isSelected()) {


            RmaCancelOperationDialog dialog = new RmaCancelOperationDialog(getFrame(), true);
            dialog.setTitle(LocBundle.getMessage("rma.canseloperating.actuallycancel"));
            dialog.setVisible(true);

            if (dialog.isCanselled()) {
                log.info("Универсальный провайдер, Кассир отказался вводить причины изменени");
                return;
            }

            try {
                KeeperPayment.getInstanse().cancelPayment(rec, dialog.getComment());
                reinitCart();
                searchActionListener.actionPerformed(null);
            } catch (Exception ex) {
                log.error(ex, ex);
                JOptionPane.showMessageDialog(getFrame(),
                        LocBundle.getMessage("rma.view.bderror"),
                        LocBundle.getMessage("error"),
                        JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    @Action
    public void showServerError() {
        if (serverError != 0) {
            // serverErrorTime is set together with serverError.
            String date = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(serverErrorTime);
            ErrorInfo info = new ErrorInfo(LocBundle.getMessage("rma.view.servconerr"),
                    StateUtil.formatServerError(serverError)
                            + " [" + date + "]",
                    null, null, null, Level.ALL, null);
            JXErrorPane.showDialog(getFrame(), info);
        }
    }

    @Action
    public void showServerException() {
        // Shows the stored exception and when it arrived; nothing happens while none is stored.
        if (serverException != null) {
            String date = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(serverExceptionTime);
            ErrorInfo info = new ErrorInfo(LocBundle.getMessage("rma.view.servconerr"),
                    serverException.getMessage() + " [" + date + "]",
                    null, null, serverException, Level.ALL, null);
            JXErrorPane.showDialog(getFrame(), info);
        }
    }

    @Action
    public void loadRegistry() {
        // Adding the CSV filter keeps the chooser's all-files option, so any file can be picked.
        // The loader gets the current menu and references, and either the number of loaded
        // payments or the error details are shown.
        final JFileChooser fc = new JFileChooser();
        FileNameExtensionFilter filter = new FileNameExtensionFilter("*.csv", "csv");
        fc.addChoosableFileFilter(filter);
        if (fc.showOpenDialog(getMainFrame()) == JFileChooser.APPROVE_OPTION) {
            try {
                int count = new CsvLoader().load(fc.getSelectedFile(), menu, references);
                JOptionPane.showMessageDialog(getFrame(),
                        LocBundle.getMessage("rma.view.paysucloaded") + " " + count,
                        LocBundle.getMessage("success"),
                        JOptionPane.INFORMATION_MESSAGE);
            } catch (Exception ex) {
                ErrorInfo info = new ErrorInfo(LocBundle.getMessage("rma.view.errpayloading"),
                        ex.getMessage(),
                        null, null, ex, Level.ALL, null);
                JXErrorPane.showDialog(getFrame(), info);
            }
        }
    }

    @Action
    public void showShiftResultsBox() {
        // Refuses before references load. The box is built once; each opening resets the range to
        // the last 30 days, applies the role's privilege bit 1 to the all-shifts option and
        // triggers the box's search before showing it.
        if (this.references == null) {
            JOptionPane.showMessageDialog(this.getFrame(), "Дождитесь загрузки справочников!", LocBundle.getMessage("error"), JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        if (rmaShiftResultBox == null) {
            rmaShiftResultBox = new RmaShiftResultBox(getMainFrame(), true);
            rmaShiftResultBox.setReportListener(new GenerateXLSReportButtonListener());
            rmaShiftResultBox.setPrintListener(new LocalPrintListener());
        }

        Calendar cal = new GregorianCalendar();
        cal.setTime(new Date());
        cal.add(Calendar.DATE, -30);

        String role = ru.torteza.rma.connector.model.CurrentUser.getInstance().getRole();
        // Example: a role whose BitSet has bits 0 and 1 set gets the all-shifts option, while a
        // role with no entry gets false.
        BitSet priviliges = references != null ? references.getRolePrivileges().get(role) : null;
        boolean visibleFlag = priviliges == null ? false : priviliges.get(1);
        rmaShiftResultBox.setVisibleAllShifts(visibleFlag);

        rmaShiftResultBox.getFromDatePicker().setDate(cal.getTime());
        rmaShiftResultBox.getToDatePicker().setDate(new Date());
        FontResizer.process(rmaShiftResultBox, Configuration.getInstance().getData().getSoftwareFontSize());
        rmaShiftResultBox.getButtonActionListener().actionPerformed(null);

        rmaShiftResultBox.pack();
        RmaApp.getApplication().show(rmaShiftResultBox);
    }

    /**
     * Printer queue callbacks arrive on the queue's thread; every handler here closes the wait box
     * and shows dialogs on the event thread.
     */
    private class LocalQueueListener implements PrinterQueueListener {

        /**
         * An error shows the message with its result code; a result carrying an OperationResult is
         * only logged; anything else shows a success notice.
         */
        public void onReportResult(final ReportResult reportResult) {

            log.info( LocBundle.getMessageLog("rma.view.reportends") + reportResult);
            EventQueue.invokeLater(new Runnable() {

                public void run() {
                    waitBox2.dispose();

                    if (reportResult.isError()) {
                        JOptionPane.showMessageDialog(getFrame(),  reportResult.getMessage()
                                + ", " + LocBundle.getMessage("rma.view.coderes") + " " + reportResult.getResult(),
                                LocBundle.getMessage("rma.view.reportres"), JOptionPane.ERROR_MESSAGE);
                    } else {
                        if ( reportResult.getObj() != null && reportResult.getObj() instanceof OperationResult ){
                            log.info( LocBundle.getMessageLog("rma.view.reportrepeat"));
                            OperationResult obj = (OperationResult) reportResult.getObj();
                        }else{
                        log.info( LocBundle.getMessageLog("rma.view.reportsucc"));
                        
                        JOptionPane.showMessageDialog(getFrame(), LocBundle.getMessage("rma.view.reportsucc"),
                                LocBundle.getMessage("rma.view.reportres"), JOptionPane.INFORMATION_MESSAGE);
                        }
                    }
                }
            });
        }

        public void onReportException(final Exception exception) {

            // Report, info and reset exceptions all show their details in a JXErrorPane after the
            // wait box closes.
            EventQueue.invokeLater(new Runnable() {

                public void run() {
                    waitBox2.dispose();
                    org.jdesktop.swingx.error.ErrorInfo info = new org.jdesktop.swingx.error.ErrorInfo(LocBundle.getMessage("rma.view.fiscalerr"),
                            exception.getMessage(), null, null, exception, java.util.logging.Level.ALL, null);
                    JXErrorPane.showDialog(getFrame(), info);
                }
            });
        }

        /**
         * Errors show the print message. A result without a job came from a custom print and is
         * only logged.
         */
        public void onOperationResult(final OperationResult operationResult) {

            log.info( LocBundle.getMessageLog("rma.view.fiscalres") + operationResult);
            EventQueue.invokeLater(new Runnable() {

                public void run() {
                    waitBox2.dispose();

                    if (operationResult.isError()) {
                        JOptionPane.showMessageDialog(getFrame(), "Ошибка печати " + operationResult.getMessage(),
                                "Ошибка",
                                JOptionPane.ERROR_MESSAGE);
                    } else {
                        if (operationResult.getJob() == null) {
                            log.info( "Была произвольная печать");
                            return;
                        }

                        log.info( LocBundle.getMessageLog("rma.view.confirmpay"));
                    }

                }
            });
        }

        /**
         * After the error is shown, an offline payment printed in the default mode asks whether to
         * keep it: Yes stores it as processed without a print, and No cancels it through
         * cancelPayment, which asks for a reason.
         */
        public void onOperationException(final Exception exception, final RmaPaymentJob job) {

            EventQueue.invokeLater(new Runnable() {

                public void run() {
                    waitBox2.setVisible(false);
                    org.jdesktop.swingx.error.ErrorInfo info = new org.jdesktop.swingx.error.ErrorInfo(LocBundle.getMessage("rma.view.fiscalerrrep"),
                            exception.getMessage(), null, null, exception, java.util.logging.Level.ALL, null);
                    JXErrorPane.showDialog(getFrame(), info);

                    if (job != null && job.getRecord() != null) {
                        if (job.getMenuItem().getService().getProcessingType() != Service.PROCESSING_ONLINE && PrintMode.Default.equals(job.getPrintMode())) {

                            if (0 == JOptionPane.showConfirmDialog(getFrame(),
                                    LocBundle.getMessage("rma.view.payprocnoprnt"),
                                    LocBundle.getMessage("rma.view.payprocessing"),
                                    JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE)) {
                                log.info(LocBundle.getMessageLog("rma.view.procnoprnt"));
                                commitSaveRecord(job.getRecord());
                            } else {
                                log.info(LocBundle.getMessageLog("rma.view.canceling"));
                                cancelMenuItem.putClientProperty("rec", job.getRecord());
                                cancelPayment();
                            }
                        }
                    }
                }
            });
        }

        /**
         * On a print error the operator may retry or decline, and declining returns to the main
         * menu. Either way the callback hears false, while success reports true. Any Throwable is
         * logged rather than thrown into the event thread.
         */
        public void onRequestResult(final OperationResult operationResult) {

            log.info( LocBundle.getMessageLog("rma.view.reqprntres") + operationResult);
            EventQueue.invokeLater(new Runnable() {

                public void run() {
                    try {
                        waitBox2.dispose();

                        if (operationResult.isError()) {

                            log.info( LocBundle.getMessageLog("rma.view.askuserprntreqagain"));

                            int res = JOptionPane.showConfirmDialog(getFrame(), operationResult.getMessage()
                                    + ", " + LocBundle.getMessage("rma.view.coderes") + " " + operationResult.getResult() 
                                    + ". " + LocBundle.getMessage("rma.view.reqrepeatq"),
                                    LocBundle.getMessage("rma.view.printres"), JOptionPane.YES_NO_OPTION,
                                    JOptionPane.ERROR_MESSAGE);
                            if (res == JOptionPane.OK_OPTION) {
                                log.info( LocBundle.getMessageLog("rma.view.useragry"));

                            } else {
                                log.error( LocBundle.getMessageLog("rma.view.userdagryclose"));

                                toMainMenu();
                            }

                            // The callback is null after online processing, since addRequestPrint
                            // clears it before queueing.
                            if (printCallBack != null) {
                                printCallBack.onPrintResult(false);
                            }

                        } else {

                            log.info( LocBundle.getMessageLog("rma.view.reqprntsucc"));

                            if (printCallBack != null) {
                                printCallBack.onPrintResult(true);
                            }
                        }
                    } catch (Throwable ex) {
                        log.error( LocBundle.getMessageLog("error") + " " + ex, ex);
                    }
                }
            });
        }

        /**
         * Request print exceptions only show their details; the callback is not called here.
         */
        public void onRequestException(final Exception exception, final RmaPaymentJob job) {

            EventQueue.invokeLater(new Runnable() {

                public void run() {
                    waitBox2.dispose();
                    org.jdesktop.swingx.error.ErrorInfo info = new org.jdesktop.swingx.error.ErrorInfo(LocBundle.getMessage("rma.view.fiscalerrrep"),
                            exception.getMessage(), null, null, exception, java.util.logging.Level.ALL, null);
                    JXErrorPane.showDialog(getFrame(), info);
                }
            });
        }

        public void onInfoResult(final String info) {

            EventQueue.invokeLater(new Runnable() {

                public void run() {
                    waitBox2.dispose();
                    // The text from the register is placed in the reused info box, which is then
                    // shown.
                    kkmInfoBox.getInfoTextArea().setText(info);
                    RmaApp.getApplication().show(kkmInfoBox);
                }
            });
        }

        public void onInfoException(final Exception exception) {
            EventQueue.invokeLater(new Runnable() {

                public void run() {
                    waitBox2.dispose();
                    org.jdesktop.swingx.error.ErrorInfo info = new org.jdesktop.swingx.error.ErrorInfo(LocBundle.getMessage("rma.view.fiscalerr"),
                            exception.getMessage(), null, null, exception, java.util.logging.Level.ALL, null);
                    JXErrorPane.showDialog(getFrame(), info);
                }
            });
        }

        public void onResetResult(final ReportResult reportResult) {

            log.info( LocBundle.getMessageLog("rma.view.reportends") + reportResult);
            EventQueue.invokeLater(new Runnable() {

                public void run() {
                    waitBox2.dispose();

                    // Only a failed reset is reported; success just closes the wait box.
                    if (reportResult.isError()) {
                        JOptionPane.showMessageDialog(getFrame(), reportResult.getMessage()
                                + ", " + LocBundle.getMessage("rma.view.coderes") + " " + reportResult.getResult(),
                                LocBundle.getMessage("rma.view.reportres"), JOptionPane.ERROR_MESSAGE);
                    }

                }

            });
        }

        public void onResetException(final Exception exception) {

            EventQueue.invokeLater(new Runnable() {

                public void run() {
                    waitBox2.dispose();
                    org.jdesktop.swingx.error.ErrorInfo info = new org.jdesktop.swingx.error.ErrorInfo(LocBundle.getMessage("rma.view.fiscalerrrep"),
                            exception.getMessage(), null, null, exception, java.util.logging.Level.ALL, null);
                    JXErrorPane.showDialog(getFrame(), info);
                }
            });
        }

        /**
         * Custom print results and errors are only logged; no dialog is shown.
         */
        public void onCustomResult(CustomOperationResult operationResult) {

            log.info( LocBundle.getMessageLog("rma.view.custprntres") + ": " + operationResult);
        }

        public void onCustomException(Exception ex, CustomData operation) {
            log.error( LocBundle.getMessageLog("rma.view.custprntex") , ex);
        }

		/**
		 * Shift report results show the queue's text in an information dialog, and failures show
		 * it in an error dialog.
		 */
		@Override
		public void onShiftReportResult(final String result) {
			log.info("Результат печати " + result );
			waitBox2.dispose();
			EventQueue.invokeLater(new Runnable() {

				@Override
				public void run() {
					 waitBox2.setVisible(false);
					 JOptionPane.showMessageDialog(getFrame(), result ,"Результат печати" , JOptionPane.INFORMATION_MESSAGE);
				}
			});
		}

		@Override
		public void onShiftException(Exception ex , final String result) {
			waitBox2.dispose();
			log.error("Ошибка при печати "  + result, ex);
			EventQueue.invokeLater(new Runnable() {

				@Override
				public void run() {
					 waitBox2.setVisible(false);
					 JOptionPane.showMessageDialog(getFrame(), result ,"Результат печати" , JOptionPane.ERROR_MESSAGE);
				}
			});
		}
    }

    @Action
    public void showCustomDocument() {
        // The custom document dialog is created once with the printer queue and re-initialised on
        // each opening.
        JFrame mainFrame = RmaApp.getApplication().getMainFrame();
        if (customDocument == null) {
            customDocument = new RmaCustomDocument(mainFrame, printerQueue);
        }

        customDocument.init();
        customDocument.setLocationRelativeTo(mainFrame);
        RmaApp.getApplication().show(customDocument);
    }

    private class LocalUpdateListener implements UpdateListener {

        /**
         * Called on the updater's thread; invokeAndWait blocks it until the runnable has run on
         * the event thread, and then its choice is returned. An interruption or a failure in the
         * runnable returns false.
         */
        public boolean onStartDownload(long initalSize) {
            try {
                StartDialogListener dl = new StartDialogListener(initalSize);
                EventQueue.invokeAndWait(dl);
                return dl.isChoise();
            } catch (Exception ex) {
            }
            return false;
        }

        public void onProgress(final String name, final long size) {
            EventQueue.invokeLater(new Runnable() {

                public void run() {
                    // The size is cast to int, matching the maximum set when the download started.
                    progressBar.setValue((int) size);
                    progressBar.setString(name);
                }
            });
        }

        public void onSuccess() {
            EventQueue.invokeLater(new Runnable() {

                public void run() {
                    // After a successful download the bar is reset and hidden, and the contents of
                    // appHome/update are copied over appHome; a copy error is shown with details.
                    progressBar.setMaximum(0);
                    progressBar.setValue(0);
                    progressBar.setString("");
                    progressBar.setVisible(false);
                    log.info( LocBundle.getMessage("rma.view.updatesuc"));
                    
                    try {
                        FileUtils.copyDirectory(new File(PathUtils.getAppHome() + File.separator + "update"),
                                new File(PathUtils.getAppHome()));                                
                    } catch (IOException ex) {
                        org.jdesktop.swingx.error.ErrorInfo info = new org.jdesktop.swingx.error.ErrorInfo(LocBundle.getMessage("rma.view.errcopy"),
                                ex.getMessage(), null, null, ex, Level.ALL, null);
                        JXErrorPane.showDialog(getFrame(), info);
                    }
                }
            });
        }

        /**
         * Asks on the event thread whether to retry after an error; false when the dialog cannot
         * run.
         */
        public boolean onError(String error) {
            try {
                ErrorDialogListener dl = new ErrorDialogListener(error);
                EventQueue.invokeAndWait(dl);
                return dl.isChoise();
            } catch (Exception ex) {
            }
            return false;

        }
    }

    private class StartDialogListener implements Runnable {

        private boolean choise = false;
        private long initalSize;

        public StartDialogListener(long initalSize) {
            this.initalSize = initalSize;
        }

        /**
         * Accepts the download without asking, since choise is always set to true. The bar's
         * maximum is the initial size cast to int, and the bar becomes visible.
         */
        public void run() {
            log.info( LocBundle.getMessageLog("rma.view.haveupdates") + " " + initalSize);

                progressBar.setMaximum((int) initalSize);
                progressBar.setValue(0);
                log.info( LocBundle.getMessageLog("rma.view.useragrydownld"));
                choise = true;
                progressBar.setVisible(true);
        }

        public boolean isChoise() {
            return choise;
        }
    }

    private class ErrorDialogListener implements Runnable {

        private boolean choise = false;
        private String message;

        public ErrorDialogListener(String message) {
            this.message = message;
        }

        /**
         * Yes means retry; No or closing the dialog leaves choise false.
         */
        public void run() {
            
            log.info(message);

            int res = JOptionPane.showConfirmDialog(RmaView.this.getFrame(), message + ". " + LocBundle.getMessage("rma.view.tryagainq"),
                    LocBundle.getMessage("rma.view.softupdate"), JOptionPane.YES_NO_OPTION);
            if (res == JOptionPane.OK_OPTION) {
                log.info( LocBundle.getMessageLog("rma.view.useragrydownld"));
                choise = true;
            }
        }

        public boolean isChoise() {
            return choise;
        }

    }

    private class OnlineVerifier implements Runnable {

        private int idService;
        private Map<String, Object> ielements;
        private VerifyResultListener listener;
        private boolean skipSuccessEmptyMessage;

        public OnlineVerifier(int idService, Map<String, Object> ielements, VerifyResultListener listener,
                boolean skipSuccessEmptyMessage) {
            this.idService = idService;
            this.ielements = ielements;
            this.listener = listener;
            this.skipSuccessEmptyMessage = skipSuccessEmptyMessage;
        }

        /**
         * Runs on the shared pool. Every value in ielements must be an InputElement, since each is
         * cast to read its value for the request form. The answer is handled on the event thread,
         * where the sum and data items are shown and copied back and the listener hears the
         * result.
         */
        public void run() {
            Map<String, String> form = new HashMap<String, String>();
            for (String key : ielements.keySet()) {
                form.put(key, ((InputElement) ielements.get(key)).getValue());
            }

            logPay.info(MessageFormat.format(LocBundle.getMessageLog("rma.view.runonlinever"), form, idService));

            try {
                final Response<VerifyResult> result = getConnector().verify(idService, form);
                logPay.info( LocBundle.getMessageLog("rma.view.verifyres") + " " + result);
                EventQueue.invokeLater(new Runnable() {

                    public void run() {

                        disposeWaitBox();
                        if (result.getServerError() == 0) {
                            VerifyResult vr = result.getResult();
                            String sum = null;

                            // A negative sum is a credit shown as its absolute value, so -1500
                            // shows credit 1500 as formatted by SumFormatter; zero or more shows a
                            // debit.
                            if (vr.getSum() != null) {
                                if (vr.getSum().intValue() < 0) {
                                    sum = "<br><font size=+1><b>" + LocBundle.getMessage("rma.view.credit") + " "
                                            + SumFormatter.format(-vr.getSum().intValue()) + "</b>";
                                } else {
                                    sum = "<br><font size=+1><b>" + LocBundle.getMessage("rma.view.debit") + " "
                                            + SumFormatter.format(vr.getSum().intValue()) + "</b>";
                                }
                            }

                            StringBuilder sb = null;
                            // Each returned data item updates the matching input element's titles
                            // and value, or is added as a new element; flags are set to 0 in both
                            // cases. The same loop builds the HTML list shown in the dialog.
                            if (vr.getDi() != null && vr.getDi().size() > 0) {
                                int flags = 0;
                                sb = new StringBuilder();
                                for (VerifyDataItem vdi : vr.getDi()) {
                                    sb.append(vdi.getKeyTitle()).append(": ").append(vdi.getValueTitle()).append("<br/>");
                                    if (ielements.get(vdi.getKey()) != null) {
                                        ((InputElement) ielements.get(vdi.getKey())).setKeyTitle(vdi.getKeyTitle());
                                        ((InputElement) ielements.get(vdi.getKey())).setValue(vdi.getValue());
                                        ((InputElement) ielements.get(vdi.getKey())).setValueTitle(vdi.getValueTitle());
                                        ((InputElement) ielements.get(vdi.getKey())).setFlags(flags);
                                    } else {
                                        ielements.put(vdi.getKey(), new InputElement(vdi.getKey(), vdi.getKeyTitle(),
                                                vdi.getValue(), vdi.getValueTitle(), flags));
                                    }
                                }
                            }

                            // Without data items the plain message keys are used and the list is
                            // empty; with items the keys with the "extended." prefix are used, for
                            // example rma.view.extended.accnotfound instead of
                            // rma.view.accnotfound, and the list is passed as parameter 0.
                            String prefix = null;
                            if (sb == null) {
                                sb = new StringBuilder("");
                                prefix = "";
                            } else {
                                prefix = "extended.";
                            }

                            if (vr.getRt() == VerifyResultType.OK) {
                                // On OK the success dialog is skipped when skipSuccessEmptyMessage
                                // is true.
                                if (skipSuccessEmptyMessage == false && (sum != null || sb != null)) {
                                    JOptionPane.showMessageDialog(getFrame(),
                                            "<html>" + LocBundle.getMessage("rma.view.vernumbsucc") +
                                            (sum == null ? "" : sum) + (sb == null ? "" : "<br/>" + sb.toString()),
                                            LocBundle.getMessage("rma.view.vernumbres"), JOptionPane.INFORMATION_MESSAGE);
                                }
                            } else if (vr.getRt() == VerifyResultType.NOT_FOUND) {
                                // Each negative result type has its own message key; unlisted
                                // types show no dialog but still reach the listener.
                                JOptionPane.showMessageDialog(getFrame(), MessageFormat.format(LocBundle.getMessage("rma.view."+ prefix +
                                        "accnotfound"), sb.toString()),
                                        LocBundle.getMessage("rma.view.vernumbres"), JOptionPane.ERROR_MESSAGE);
                            } else if (vr.getRt() == VerifyResultType.PROVIDER_ANSWER_ERROR) {
                                JOptionPane.showMessageDialog(getFrame(), MessageFormat.format(LocBundle.getMessage("rma.view."+ prefix +
                                        "servprovnotavbl"), sb.toString()),
                                        LocBundle.getMessage("rma.view.vernumbres"), JOptionPane.ERROR_MESSAGE);
                            } else if (vr.getRt() == VerifyResultType.PROVIDER_PERMIT) {
                                JOptionPane.showMessageDialog(getFrame(), MessageFormat.format(LocBundle.getMessage("rma.view."+ prefix +
                                        "paynotavbl"), sb.toString()),
                                        LocBundle.getMessage("rma.view.vernumbres"), JOptionPane.ERROR_MESSAGE);
                            } else if (vr.getRt() == VerifyResultType.VERIFY_NOT_AVAILABLE) {
                                JOptionPane.showMessageDialog(getFrame(), MessageFormat.format(LocBundle.getMessage("rma.view."+ prefix +
                                        "noonlinfunct"), sb.toString()),
                                        LocBundle.getMessage("rma.view.vernumbres"), JOptionPane.ERROR_MESSAGE);
                            } else if (vr.getRt() == VerifyResultType.NO_DEBTS) {
                                JOptionPane.showMessageDialog(getFrame(), MessageFormat.format(LocBundle.getMessage("rma.view."+ prefix +
                                        "nodebs"), sb.toString()),
                                        LocBundle.getMessage("rma.view.vernumbres"), JOptionPane.ERROR_MESSAGE);
                            }
                            if (listener != null) {
                                listener.onVerifyResult(vr, ielements);
                            }
                        } else {
                            // A nonzero server error shows a connection message and tells the
                            // listener through onVerifyResultError.
                            JOptionPane.showMessageDialog(getFrame(), LocBundle.getMessage("rma.view.servconerr2"),
                                    LocBundle.getMessage("rma.view.vernumbres"), JOptionPane.ERROR_MESSAGE);
                            if (listener != null) {
                                listener.onVerifyResultError(LocBundle.getMessage("rma.view.servconerr2"));
                            }
                        }

                    }
                });
            } catch (final ConnectorException ex) {
                // A connector failure hides the wait box and shows the details on the event
                // thread, but the listener is called directly on the pool thread.
                log.error( LocBundle.getMessageLog("rma.view.verifyerr"), ex);
                EventQueue.invokeLater(new Runnable() {

                    public void run() {
                        waitBox2.setVisible(false);
                        org.jdesktop.swingx.error.ErrorInfo info = new org.jdesktop.swingx.error.ErrorInfo(LocBundle.getMessage("rma.view.verifyerr"),
                                ex.getMessage(), null, null, ex, java.util.logging.Level.ALL, null);
                        JXErrorPane.showDialog(getFrame(), info);
                    }
                });
                if (listener != null) {
                    listener.onVerifyResultError(LocBundle.getMessage("rma.view.servconerr2") );
                }
            }
        }
    }

    private void sendDbEvent() {

        // Reports a database failure to the server in the background as one event with code 2; the
        // result, including a connector exception, is ignored.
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
            // Backslashes become forward slashes so a Windows home path forms a valid file URI;
            // any failure, such as missing desktop support, is ignored.
            Desktop.getDesktop().browse(new URI("file:///" + PathUtils.getAppHome().replace("\\", "/") + "/resources/history.html"));
        } catch (Exception e) {
        }
    }

    /**
     * Обработчик кнопок корзины платежей на панели <code>cartPanel</code>
     *
     */
    private class LocalCartButtonsListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            // The OK button completes every cart payment, reruns the search and zeroes the fields.
            // A KeeperException is shown and returns to the main menu; any other exception is only
            // logged.
            if (e.getSource() == cartPanel.getOkButton()) {
                try {
                    KeeperPayment.getInstanse().completePayment();
                    searchActionListener.actionPerformed(null);
                    clearFieldsCardPanel();
                } catch (KeeperException ex) {
                    JOptionPane.showMessageDialog(getFrame(), ex.getMessage(), LocBundle.getMessage("error"), JOptionPane.ERROR_MESSAGE);
                    toMainMenu();
                } catch (Exception ex) {
                    logPay.error("Ошибка добавления платежей в очередь - " + ex.getMessage());
                }

            } else if (e.getSource() == cartPanel.getCanselButton()) {
                // Cancel asks for a reason first; with one, all cart payments are cancelled with
                // it and the fields are zeroed.
                RmaCancelOperationDialog rco = new RmaCancelOperationDialog(getFrame(), true);
                rco.setTitle(LocBundle.getMessage("rma.canseloperating.actuallycancel"));
                rco.setVisible(true);
                String comment = null;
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
         * Sets all four fields to "0" and the payments sum to 0 after the cart has been completed
         * or cancelled.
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
     * Prints the job's single record as a copy through onPaymentPrint; it returns true whenever it
     * does not throw.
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

        // Runs its checks in order and stops at the first failure with a message: privilege 0,
        // loaded references, a non-empty shift type reference, a reachable server, no shift
        // already open with status 0, no stored shift in state 2, and references not being updated
        // by the agent. Only then is the dialog prepared with the next shift number, the current
        // time and the cashier.
        try {
            try {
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

            try {
                connector.ping();
            } catch (Exception ex) {
                throw new Exception("Открыть смену невозможно, Сервер недоступен");
            }
            Shift sh = PersistenceManager.getInstance().getCurrentShift();

            if (sh != null && sh.getStatus() == 0) {
                throw new Exception("Смена уже открыта");
            }

            if (sh != null && PersistenceManager.getInstance().getShiftState(sh.getIdServer()) == 2) {
                throw new Exception("Дождитесь отправки закрытой смены на сервер");
            }

            if (!agent.validReferences()) {
                throw new Exception("Открыть смену невозможно, Идёт обновление справочников");
            }
            JFrame mainFrame = RmaApp.getApplication().getMainFrame();

            if (this.openShiftBox == null) {
                this.openShiftBox = new RmaOpenShiftBox(mainFrame, true);
                this.openShiftBox.setLocationRelativeTo(mainFrame);
                this.openShiftBox.getOpenButton().addActionListener(new LocalOpenShiftListener());
                this.openShiftBox.getCancelButton().addActionListener(
                        new ActionListener() {
                            @Override
                            public void actionPerformed(ActionEvent e) {
                                shiftSequence.rollbackDoc();
                            }
                        });
            }

            this.openShiftBox.getShiftNumTextField().setText(String.valueOf(shiftSequence.nextDoc()));
            this.openShiftBox.getShiftTimeTextField().setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));

            this.openShiftBox.getKassirNameTextField().setText(CurrentUser.getInstance().getKassirFio());

            this.openShiftBox.setSize(this.openShiftBox.getPreferredSize());
            this.openShiftBox.setLocationRelativeTo(mainFrame);
            Date currentDate = new Date();
            // On a day listed in the schedule only the non-operating type may open, and only when
            // its flag bit with value 2 is set and the current date is valid for it: flags 3 allow
            // it, flags 1 do not.
            if (this.references.getSheduleReference() != null && this.references.getSheduleReference().contains(currentDate)) {
                //наступил выходной день: доступна только внебалансовая смена, если она разрешена
                ShiftType nonOperatingType = references.getShiftTypeReference().getNonOperatingType();
                if (nonOperatingType == null || (nonOperatingType.getFlags() & 2) != 2 || !nonOperatingType.validDate(currentDate)) {
                    throw new Exception(LocBundle.getMessage("rma.msg.error.mustnotopenshift"));
                }
                this.openShiftBox.getMainShiftRadioButton().setEnabled(false);
                this.openShiftBox.getOutcashboxShiftRadioButton().setSelected(true);
                this.openShiftBox.getOutcashboxShiftRadioButton().setEnabled(true);
            } else {
                ShiftType operatingType = this.references.getShiftTypeReference().getOperationType();
                ShiftType nonOperatingType = this.references.getShiftTypeReference().getNonOperatingType();

                // On other days the operating type needs only a valid date, while the
                // non-operating type also needs a valid date and the operating type's flag bit
                // with value 1. With neither allowed the dialog does not open; with both, both
                // buttons are enabled and the operating one is preselected.
                boolean isOperationgMayOpen = (operatingType != null) && (operatingType.validDate(currentDate));
                boolean isNonOperationgMayOpen = (nonOperatingType != null) && (nonOperatingType.validDate(currentDate)) && ((operatingType.getFlags() & 1) == 1);

                if (!(isOperationgMayOpen) & (!isNonOperationgMayOpen)) {
                    throw new Exception(LocBundle.getMessage("rma.msg.error.mustnotopenshift"));
                }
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

        /**
         * Builds the shift request from the selected type. The end is today's date with the type's
         * end time of day, so a type ending at 20:00 gives 20:00 today. validShiftTime must accept
         * the type and the period from now to that end, and the task receives the current shift
         * number.
         */
        public void actionPerformed(ActionEvent e) {
            try {

                log.info("Формирую новую смену");
                short num = 12;
                boolean typeFlag = openShiftBox.getMainShiftRadioButton().isSelected();
                ShiftType type = typeFlag ? references.getShiftTypeReference().getOperationType() : references.getShiftTypeReference().getNonOperatingType();
                Date currentTime = Calendar.getInstance().getTime();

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
                taskExecutor.execute(new OpenShiftTask(shiftSequence.getCurrent(), type.getType(), currentTime, end.getTime()));
                // The dialog hides immediately; the outcome is reported later by
                // OpenShiftTask.onResult.
                openShiftBox.setVisible(false);
                setShiftsButtonEnabled();

            } catch (PersistenceException pex) {
                // A database error is shown under the login error title.
                JOptionPane.showMessageDialog(getMainFrame(), pex.getMessage(), LocBundle.getMessage("rma.login.errlogin"), JOptionPane.ERROR_MESSAGE);
            } catch (Exception pex) {
                JOptionPane.showMessageDialog(getMainFrame(), pex.getMessage(), LocBundle.getMessage("error"), JOptionPane.ERROR_MESSAGE);
            }

        }
    }

    @Action
    public void showCloseShiftBox() {
        agent.setCloseShiftListener(new ShiftClosedListener(false));
        showCloseShiftBoxReal();
    }

    /**
     * Refuses while the cart holds unfinished payments; an error while checking the cart is
     * ignored and the dialog opens anyway. The dialog is built once, its labels are reset to "-"
     * and the close button disabled, and they are filled only for a stored shift with status 0.
     */
    private void showCloseShiftBoxReal() {
        try {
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

                // The proposed close time is the shift's end when that has already passed,
                // otherwise now: with an end of 20:00, at 21:30 it proposes 20:00 and at 18:00 it
                // proposes 18:00.
                if ((new Date()).after(shift.getDayEnd())) {
                    this.closeShiftBox.getTimeForClose().setValue(shift.getDayEnd());
                } else {
                    this.closeShiftBox.getTimeForClose().setValue(Calendar.getInstance().getTime());
                }

            }
        } catch (Exception e) {
        }
        // The dialog gets a fixed 481 by 480 size instead of being packed.
        this.closeShiftBox.setSize(new Dimension(481, 480));
        this.closeShiftBox.setResizable(false);
        this.closeShiftBox.setLocationRelativeTo(mainFrame);

        this.closeShiftBox.getCommentTextArea().setText("");
        this.closeShiftBox.setVisible(true);
        this.updateShiftInfoLable();
    }

    private class LocalCloseShiftListener implements ActionListener {

        /**
         * Closes the stored shift at the time the operator chose. With no open shift the dialog
         * closes and the agent's close listener is removed. A time before the shift's begin or
         * after its end is refused with a message showing the allowed range.
         */
        public void actionPerformed(ActionEvent e) {
            try {
                Shift shift = PersistenceManager.getInstance().getCurrentShift();
                String kassir = CurrentUser.getInstance().getUserId();
                if (shift == null || shift.getStatus() == 1) {
                    JOptionPane.showMessageDialog(getFrame(), 
                            "Незакрытых смен нет", LocBundle.getMessage("error"), 
                            JOptionPane.INFORMATION_MESSAGE);
                    closeShiftBox.setVisible(false);
                    agent.setCloseShiftListener(null);
                    return;
                }
                java.util.Date userDate = (java.util.Date) closeShiftBox.getTimeForClose().getValue();
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:00");
                if (userDate.before(shift.getDayBegin()) || userDate.after(shift.getDayEnd())) {
                    JOptionPane.showMessageDialog(getFrame(), "Выбранное время " + sdf.format(userDate) +
                            " выходит за рамки расписания: " + sdf.format(shift.getDayBegin()) + " - "
                            + sdf.format(shift.getDayEnd()),
                            LocBundle.getMessage("error"), JOptionPane.INFORMATION_MESSAGE);
                    agent.setCloseShiftListener(new ShiftClosedListener(false));
                    return;
                }
                // The shift is marked closed with status 1, the chosen end time, the closing
                // cashier and the comment, and stored through closeShift. The wait box stays until
                // ShiftClosedListener reports; the shift is detached from ShiftManager and the
                // agent is asked to send at once.
                shift.setDayEnd(userDate);
                shift.setIdPersonClose(kassir);
                shift.setFioPersonClose(CurrentUser.getInstance().getKassirFio());
                shift.setStatus((short) 1);
                String comment = closeShiftBox.getCommentTextArea().getText() == null ? ""
                        : closeShiftBox.getCommentTextArea().getText();
                shift.setComment(comment);
                log.info("Закрываю смену:" + shift);
                PersistenceManager.getInstance().closeShift(shift, comment);
                log.info("Событие закрытия смены добавлено в очередь");
                showWaitBox();
                ShiftManager.getInstance().setShift(null);
                closeShiftBox.setVisible(false);
                agent.setSendNow();
                setShiftsButtonEnabled();
            } catch (PersistenceException pex) {
                // Only database errors are caught; they are logged without a dialog.
                log.error(pex, pex);
            }
        }
    }

    /**
     * One-shot listener that removes itself from the agent before reacting. Success shows a
     * notice, closes the wait box and, when created with closeApp true, exits the application;
     * failure shows an error and closes the wait box. The shift buttons are recomputed in both
     * cases.
     */
    private class ShiftClosedListener implements CloseShiftListener {

        private boolean closeApp;

        public ShiftClosedListener(boolean closeApp) {
            this.closeApp = closeApp;
        }

        public void onShiftClose(boolean flag) {
            agent.setCloseShiftListener(null);
            if (flag) {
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
        // The status line is refreshed after the join dialog is dealt with.
        connect2Shift();
        updateShiftInfoLable();
    }

    /**
     * Refuses without references, with an empty shift type reference, or when a shift is already
     * attached. The dialog is built once; its labels are reset to "-", and only an open stored
     * shift with status 0 fills them, enabling joining and disabling the open button.
     */
    private void connect2Shift() {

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
        if (connect2Shift == null) {
            connect2Shift = new Connect2Shift(mainFrame, true);
            connect2Shift.setLocationRelativeTo(mainFrame);
            connect2Shift.getConnect2ShiftButton().addActionListener(new LocalConnect2ShiftListener());
            connect2Shift.getOpenShiftButton().addActionListener(new LocalConnectOpenShiftListener());
        }

        String s = "-";
        connect2Shift.getShiftNumLable().setText(s);
        connect2Shift.getDayBeginValueLabel().setText(s);
        connect2Shift.getOpenKassirValueLabel().setText(s);
        connect2Shift.getOperDayValueLabel().setText(s);
        connect2Shift.getTypeShiftValueLabel().setText(s);

        connect2Shift.getConnect2ShiftButton().setEnabled(false);
        connect2Shift.getOpenShiftButton().setEnabled(true);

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

        /**
         * Joining attaches the stored current shift to ShiftManager as it is; any error is ignored
         * and the dialog stays open.
         */
        public void actionPerformed(ActionEvent e) {
            try {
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
            // The join dialog hides before the open shift checks run, so a refused opening leaves
            // the operator in the main window.
            connect2Shift.setVisible(false);
            showOpenShiftBox();
        }
    }
    
    /**
     * Each time the shift list gains focus it is rebuilt from the shifts stored between the two
     * shift date pickers, listing their numbers. The search uses the selected number as the shift
     * id, and a database error keeps the previous list.
     */
    private class ShiftComboboxFocusListener implements java.awt.event.FocusListener {

        public void focusGained(FocusEvent e) {
            Date from = searchPanel.getShiftFromDatePicker().getDate();
            Date to = searchPanel.getShiftToDatePicker().getDate();
            try {
                ShiftCondition condition = new ShiftCondition();
                condition.setFrom(from);
                condition.setTo(to);
                List<Shift> shifts = PersistenceManager.getInstance().getShifts(condition);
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

    private class LocalPrintListener implements PrintListener {

        /**
         * The print data must be a ShiftInfo. Its balance records for the server shift id and the
         * current user form the shift print request, and the queue reports back through
         * onShiftReportResult or onShiftException.
         */
        public void printData(Object printData) {
            ShiftInfo info = (ShiftInfo) printData;
            showWaitBox();
            try {
                log.info("Формирую данные для печати результата смены");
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
