package ru.torteza.rma;

import java.awt.AWTException;
import java.awt.BorderLayout;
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
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.lang.management.ManagementFactory;
import java.lang.management.OperatingSystemMXBean;
import java.text.DateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Properties;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import org.apache.log4j.Logger;
import org.jdesktop.application.FrameView;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.application.SingleFrameApplication;

import rmai18n.LocBundle;
import ru.torteza.rma.agent.Agent;
import ru.torteza.rma.agent.AgentListener;
import ru.torteza.rma.app.CommandQueue;
import ru.torteza.rma.app.Configuration;
import ru.torteza.rma.app.ConfigurationData;
import ru.torteza.rma.app.components.CartPanel2;
import ru.torteza.rma.app.config.utils.KeyLoader;
import ru.torteza.rma.app.config.utils.KeyPair;
import ru.torteza.rma.app.docs.DigitalNumberDocument;
import ru.torteza.rma.app.docs.SumDocument;
import ru.torteza.rma.connector.HeaderListener;
import ru.torteza.rma.connector.model.CurrentPoint;
import ru.torteza.rma.connector.model.CurrentUser;
import ru.torteza.rma.connector.model.Header;
import ru.torteza.rma.connector.model.Menu;
import ru.torteza.rma.connector.model.MenuItem;
import ru.torteza.rma.connector.model.References;
import ru.torteza.rma.connector.ws.BasicSecurityException;
import ru.torteza.rma.connector.ws.SignatureAuth;
import ru.torteza.rma.connector.ws.WSConnector;
import ru.torteza.rma.mainmenu.MainMenu;
import ru.torteza.rma.mainmenu.MainMenuFactory;
import ru.torteza.rma.mainmenu.MenuType;
import ru.torteza.rma.model.PaymentTableModel;
import ru.torteza.rma.model.PaymentTableRenderer;
import ru.torteza.rma.model.SaveReferencesListener;
import ru.torteza.rma.model.ShiftTableModel;
import ru.torteza.rma.model.TableMouseListener;
import ru.torteza.rma.model.add.BankRecord;
import ru.torteza.rma.model.keeperpayments.KeeperPayment;
import ru.torteza.rma.paydocument.DocumentRender;
import ru.torteza.rma.print.RemoteListener;
import ru.torteza.rma.print.queue.PrinterQueue;
import ru.torteza.rma.update.SoftwareUpdater;
import ru.torteza.rma.utils.BikReader;
import ru.torteza.rma.utils.FontResizer;
import ru.torteza.rma.utils.HotKeyElement;
import ru.torteza.rma.utils.PathUtils;
import ru.torteza.rma.utils.ReferenceUtil;
import ru.torteza.rma.utils.SumFormatter;
import ru.torteza.rma.version.RmaVersion;
import ru.torteza.system.events.SessionEventDispatcher;
import ru.torteza.system.util.OsDetector;
import ru.torteza.system.util.hwd.SerialExtractorApi;

/**
 * Main application window and startup sequence. If the point profile fails to initialise or its
 * keys fail to load, connector stays null, and the agent, updater, command queue and remote
 * listener are never created or started.
 */
public class RmaView extends FrameView implements RmaAppContext {
    private WSConnector connector;
    private Agent agent;
    private References references;
    private Thread agentThread;
    private PrinterQueue printerQueue;
    private SoftwareUpdater softwareUpdater;

    private final Logger log = Logger.getLogger("app");
    private final Logger logPay = Logger.getLogger("pay");

    private RmaWaitBox waitBox2;
    private RmaShiftTypesBox rmaShiftTypesBox;
    private RmaKkmInfoBox kkmInfoBox;
    private PaymentTableModel paymentTableModel;
    private ShiftTableModel shiftTableModel;

    private AppMainMenuListener appMainMenuListener;
    private SearchActionListener searchActionListener;
    private LocalLastPaymentsListener lastPaymentsListener;
    private RmaAppExitListener exitListener;
    private MakeScreenListener scrListener;
    private RemoteListener remoteListener;

    private ShutdownHook shutdownHook = new ShutdownHook();

    private MainMenu mainMenu;
    private Menu menu;
    private CartPanel2 cartPanel;

    private TrayIcon icon;
    private Map<String, BankRecord> bankRecords;

    /**
     * Takes a capture of the whole primary screen on Ctrl+F11 and stores it in screenShot. Any
     * failure is logged, and the tray notice is skipped when there is no icon.
     */
    private class MakeScreenListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            try {
                Robot robot = new Robot();
                screenShot = robot.createScreenCapture(new Rectangle(Toolkit.getDefaultToolkit().getScreenSize()));
                if (icon != null) {
                    icon.displayMessage(LocBundle.getMessage("rma.view.scrsht"),
                            LocBundle.getMessage("rma.view.scrshtsucc"),
                            TrayIcon.MessageType.INFO);
                }
            } catch (Exception ex) {
                log.error((LocBundle.getMessageLog("rma.view.screrr")), ex);
            }
        }

    }

    /**
     * Отслеживает изменения шапки
     */
    private class AppHeaderListener implements HeaderListener {

        @Override
        public void onHeader(final Header header) {
            log.info(LocBundle.getMessageLog("rma.view.newheader") + " " + header);
            // Headers arrive on the connector's thread, so all Swing updates are moved onto the
            // event thread.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    // A null cashier name keeps the previously stored one.
                    if (header.getCashierFio() != null) {
                        CurrentUser.getInstance().setKassirFio(header.getCashierFio());
                    }
                    balance.setText(
                            SumFormatter.format(header.getBalance()));
                    updated.setText(DateFormat.
                            getTimeInstance(DateFormat.MEDIUM).format(new Date()));
                    // Only the bit with value 4 matters: flags 5 (4+1) set blocking, flags 3 (2+1)
                    // clear it.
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

    private class HistoryViewer implements Runnable {

        @Override
        public void run() {
            // Version history is shown only when RmaVersion reports an update. The stored version
            // is updated before the history is displayed.
            if (RmaVersion.isUpdated()) {
                RmaVersion.updateVersion();
                showVersionHistory();
            }
        }
    }

    private class LocalAgentListener implements AgentListener {

        @Override
        public void onPaymentsUpdate() {
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    // Both listeners are invoked with a null event, so their actionPerformed must
                    // not use the event argument.
                    searchActionListener.actionPerformed(null);
                    lastPaymentsListener.actionPerformed(null);
                }
            });
        }

        @Override
        public void onPaymentsCancel(boolean result) {
            // Copied to a final local so the anonymous Runnable can read it.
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
        // Pushed before any component is built, so every later AWT event on the system queue
        // passes through SessionEventDispatcher first.
        Toolkit.getDefaultToolkit().getSystemEventQueue().push(new SessionEventDispatcher(this));
        // Without additivity the "app" and "pay" loggers write only to their own appenders, not to
        // the root logger's.
        log.setAdditivity(false);
        logPay.setAdditivity(false);
        log.info("Конструирую главное окно приложения");
        initComponents();
        log.info("Инициализирую файл текстовок");
        LocBundle.init();
        log.info("Читаю конфигурацию");
        ConfigurationData data = Configuration.getInstance().getData();
        showLoginBox();
        log.info("Инициализирую точку");
        if (CurrentPoint.getInstance().init()) {
            log.info("Точка инициализирована, работаем под профилем "
                    + CurrentPoint.getInstance().getProfile().getId());
            log.info("Инициализирую ws коннектор");
            log.info("Гружу ключи точки");
            KeyPair kp = KeyLoader.loadKeyPairFromProfile(data.getSelectedProfile());
            try {
                SignatureAuth auth = new SignatureAuth(kp.getPrivateKey(), kp.getPublicKey());
                connector = new WSConnector(CurrentPoint.getInstance().getProfile(),
                        Configuration.getInstance().getData().getProxy(), auth);
            } catch (BasicSecurityException ex) {
                log.error("Ошибка, ключи точки не загружены message=" + ex.getMessage());
                // Deferred with invokeLater so the dialog appears on the event thread after the
                // frame exists, not in the middle of construction.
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
        scrListener = new MakeScreenListener();
        // Ctrl+F11 - снимок экрана
        getRootPane().registerKeyboardAction(scrListener,
                KeyStroke.getKeyStroke(KeyEvent.VK_F11, InputEvent.CTRL_DOWN_MASK),
                JComponent.WHEN_IN_FOCUSED_WINDOW);
        log.info("Создаю обработчик горячих клавиш");
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(new KeyEventDispatcher() {
            @Override
            public boolean dispatchKeyEvent(KeyEvent e) {
                // Alt+F4 is excluded so the usual window-close shortcut does not also return to
                // the main menu. There is no event-type filter, so both the press and the release
                // of the key reach these checks.
                if (!e.isAltDown() && e.getKeyCode() == KeyEvent.VK_F4) {
                    toMainMenu();
                }
                if (e.getKeyCode() == KeyEvent.VK_F6) {
                    showShiftResultsBox();
                }
                // горячие клавиши сервисов: subKey 0 - Ctrl, 1 - Alt
                HotKeyElement[] hotKeys = Configuration.getInstance().getData().getHotKeys();
                if (hotKeys != null) {
                    for (HotKeyElement hk : hotKeys) {
                        if ((hk.getSubKey() == 0 && e.isControlDown() || hk.getSubKey() == 1 && e.isAltDown())
                                && e.getKeyCode() == hk.getKey()) {
                            // A hotkey whose service id has no menu item is skipped and the search
                            // continues. The first match with an item consumes the event.
                            MenuItem item = getMenuItemById(hk.getIdServ());
                            if (item != null) {
                                appMainMenuListener.onPayment(item);
                                return true;
                            }
                        }
                    }
                }
                // Unmatched keys, including F4 and F6, continue to normal dispatch.
                return false;
            }
        });
        log.info("Инициализирую заголовок");
        try {
            Properties prop = new Properties();
            // The title comes from trademark/info.properties under the application home. A missing
            // file or missing app.title key leaves the default title, and only an info line is
            // logged.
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
        // Search results are paged 100 rows at a time.
        searchPanel.getResultPanel().getRmaNavigatePanel().setPageSize(100);
        searchPanel.getResultPanel().getRmaNavigatePanel().setNavListener(new AppNavigateListener());
        searchActionListener = new SearchActionListener();
        searchPanel.getSearchButton().addActionListener(searchActionListener);
        searchPanel.getDocField().setDocument(new DigitalNumberDocument(5));
        searchPanel.getSumtField().setDocument(new SumDocument());
        searchPanel.getResetButton().addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                initSearchPanel();
            }
        });
        // The same method backs the reset button, so the panel starts in the same state a reset
        // produces.
        initSearchPanel();
        log.info("Создаю древовидное меню сервисов, добавляю слушатель событий");
        mainMenu = MainMenuFactory.createMenu(MenuType.Tree);
        appMainMenuListener = new AppMainMenuListener();
        mainMenu.addMainMenuListener(appMainMenuListener);
        paymentPanel.getMenuPanel().add(mainMenu.getPanel(), BorderLayout.CENTER);
        paymentPanel.setDividerLocation(Configuration.getInstance().getData().getDividerLocation());
        log.info("Создаю панель корзины платежей");
        cartPanel = new CartPanel2(data.isContantPanelLocationCenter());
        cartPanel.getOkButton().addActionListener(new LocalCartButtonsListener());
        cartPanel.getCanselButton().addActionListener(new LocalCartButtonsListener());
        cartPanel.setPopupMenu(cartPopupMenu);
        cartPanel.setRemoveMenuItem(removeFromCartMenuItem);
        cartPanel.setPrintMenuItem(reprintMenuItem);
        // Called with a null item, so the listener has to accept null here.
        appMainMenuListener.onPayment(null);
        log.info("Загружаю файл ресурсов приложения");
        ResourceMap resourceMap = getResourceMap();
        log.info("Устанавливаю лого на приложение");
        Image logo16 = getIconBySize(16);
        Image logo64 = getIconBySize(64);
        // для ОС версии 6.1 ставится крупная иконка окна
        OperatingSystemMXBean bean = ManagementFactory.getOperatingSystemMXBean();
        if (bean != null && OsDetector.current() == 2 && "6.1".equals(bean.getVersion())) {
            getFrame().setIconImage(logo64);
        } else {
            getFrame().setIconImage(logo16);
        }
        // Requires a platform with system tray support; SystemTray.getSystemTray throws
        // UnsupportedOperationException otherwise.
        SystemTray systemTray = SystemTray.getSystemTray();
        // The icon is sized to the tray's reported width, e.g. 15.6 rounds to 16. If no image
        // exists at that size, the 16-pixel logo is used.
        Image trayIcon = getIconBySize((int) Math.round(systemTray.getTrayIconSize().getWidth()));
        Image logo = null;
        if (trayIcon != null) {
            logo = trayIcon;
        } else {
            logo = logo16;
        }
        icon = new TrayIcon(logo, resourceMap.getString("RmaView.App.title"));
        try {
            // A failed tray add is ignored, and later code still calls displayMessage on the icon.
            systemTray.add(icon);
        } catch (AWTException e1) {
        }
        icon.displayMessage(LocBundle.getMessage("rma.view.starting"),
                resourceMap.getString("RmaView.App.title"), TrayIcon.MessageType.INFO);
        log.info("Конфигурируем таблицу поиска платежей");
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
        pml.setViewListener(new AppMainMenuListener());
        paymentTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        // Assumes the payment model has at least eight columns; getColumn throws for a missing
        // index.
        paymentTable.getColumnModel().getColumn(0).setPreferredWidth(50);
        paymentTable.getColumnModel().getColumn(1).setPreferredWidth(120);
        paymentTable.getColumnModel().getColumn(2).setPreferredWidth(50);
        paymentTable.getColumnModel().getColumn(3).setPreferredWidth(120);
        paymentTable.getColumnModel().getColumn(4).setPreferredWidth(120);
        paymentTable.getColumnModel().getColumn(5).setPreferredWidth(60);
        paymentTable.getColumnModel().getColumn(6).setPreferredWidth(60);
        paymentTable.getColumnModel().getColumn(7).setPreferredWidth(60);
        paymentTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        paymentTable.setDefaultRenderer(String.class, new PaymentTableRenderer());
        log.info("Конфигурируем таблицу со списком типов смен");
        JFrame mainFrame = RmaApp.getApplication().getMainFrame();
        rmaShiftTypesBox = new RmaShiftTypesBox(mainFrame, true);
        rmaShiftTypesBox.setTitle(LocBundle.getMessage("rma.view.shift"));
        shiftTableModel = new ShiftTableModel();
        JTable shiftTypeTable = rmaShiftTypesBox.getShiftTable();
        shiftTableModel.addTableModelListener(shiftTypeTable);
        shiftTypeTable.setModel(shiftTableModel);
        shiftTypeTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        // Assumes five shift-type columns with fixed widths that the user cannot resize.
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
        // Must exist before the agent thread starts, because LocalAgentListener calls it on every
        // payments update.
        lastPaymentsListener = new LocalLastPaymentsListener();
        waitBox2 = new RmaWaitBox(getMainFrame());
        kkmInfoBox = new RmaKkmInfoBox(getMainFrame(), false);
        log.info("Создаём очередь принтера");
        printerQueue = PrinterQueue.getInstance();
        printerQueue.addListener(new LocalQueueListener());
        // May be null when nothing is stored locally. The agent then starts from reference version
        // 0.
        references = ReferenceUtil.read();
        if (references != null) {
            menu = references.getMenu();
        }
        AppReferenceListener appReferenceListener = new AppReferenceListener();
        if (connector != null) {
            log.info("Создаём сетевого агента по пересылке событий на сервер");
            agent = new Agent(connector, references == null ? 0L : references.getVersion());
            agent.addListener(new LocalAgentListener());
            connector.addReferenceListener(new SaveReferencesListener());
            connector.addReferenceListener(appReferenceListener);
            connector.addHeaderListener(new AppHeaderListener());
            connector.addErrorListener(new AppErrorListener());
            // The printer queue receives later references from the connector and, on the next
            // line, the locally stored ones right away.
            connector.addReferenceListener(printerQueue);
            printerQueue.onReferences(references);
            getFrame().setLocationRelativeTo(null);
            log.info("Создаю remoteListener для принтера");
            remoteListener = new RemoteListener(39999);
            log.info("Создаю демон-поток обновления");
            softwareUpdater = new SoftwareUpdater();
            softwareUpdater.setUpdateListener(new LocalUpdateListener());
            connector.addHeaderListener(softwareUpdater);
            // Daemon threads do not keep the JVM alive after the window exits.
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
            // Stored references are pushed only after every reference listener is registered, so
            // local and server references take the same path.
            if (references != null) {
                appReferenceListener.onReferences(references);
                commandQueue.onReferences(references);
            }
            // Started last, after all connector and agent listeners are attached, so its first
            // callbacks reach them. It is not a daemon, and the exit listener receives it.
            agentThread = new Thread(agent, "AgentThread");
            agentThread.start();
        }
        resetMenuItem.setVisible(false);
        jSeparator1.setVisible(false);
        // agentThread is null here when no connector was created.
        exitListener = new RmaAppExitListener(this, agentThread);
        getApplication().addExitListener(exitListener);
        // Closing the window does nothing by itself. Shutdown goes through RmaViewWindowListener
        // and the exit listener.
        getFrame().setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        progressBar.setVisible(false);
        progressBar.setStringPainted(true);
        progressBar.setFont(new Font("SansSerif", Font.PLAIN, 10));
        FontResizer.process(getFrame(), data.getSoftwareFontSize());
        // A missing disk serial is only logged; startup goes on.
        if (SerialExtractorApi.getInstance().getHddSerial() == null) {
            log.error(LocBundle.getMessageLog("rma.view.noacctohard"));
        }
        try {
            log.info("Загружаю кипер с диска");
            // Any failure loading the stored keeper data is ignored silently.
            KeeperPayment.getInstanse().readPaymentData();
        } catch (Exception e1) {
        }
        // The frame covers the full screen size reported by the toolkit.
        Dimension sSize = Toolkit.getDefaultToolkit().getScreenSize();
        getFrame().setSize(sSize);
        getFrame().addWindowListener(new RmaViewWindowListener(exitListener));
        log.info("Загружаю конфигурацию печатного документа");
        DocumentRender.getInstance().init();
        log.info("Конфигурация печатного документа загружена");
        log.info("Чтение справочника биков начато");
        bankRecords = BikReader.read();
        log.info("Чтение справочника биков закончено");
        setMainFrameHeader();
        validShiftMechanism();
        log.info("Конструирование главного окна закончено");
    }

    // Variables declaration - do not modify
    private RmaSearchPanel searchPanel;
    private RmaPaymentPanel paymentPanel;
    private javax.swing.JMenuItem addPaymentToCartMenuItem;
    private javax.swing.JMenuItem cancelMenuItem;
    private javax.swing.JPopupMenu cartPopupMenu;
    private javax.swing.JPopupMenu.Separator jSeparator1;
    private javax.swing.JPopupMenu paymentPopupMenu;
    private javax.swing.JMenuItem paymentReprintMenuItem;
    private javax.swing.JProgressBar progressBar;
    private javax.swing.JMenuItem removeFromCartMenuItem;
    private javax.swing.JMenuItem reprintMenuItem;
    private javax.swing.JMenuItem resetMenuItem;
    // End of variables declaration

}
