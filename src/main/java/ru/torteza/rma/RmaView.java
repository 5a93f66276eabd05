package ru.torteza.rma;

import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import org.apache.log4j.Logger;
import org.jdesktop.application.FrameView;

import rmai18n.LocBundle;
import ru.torteza.rma.agent.Agent;
import ru.torteza.rma.app.components.CartPanel2;
import ru.torteza.rma.app.helpers.TaskExecutor;
import ru.torteza.rma.connector.model.Menu;
import ru.torteza.rma.connector.model.References;
import ru.torteza.rma.connector.ws.WSConnector;
import ru.torteza.rma.mainmenu.MainMenu;
import ru.torteza.rma.model.PaymentTableModel;
import ru.torteza.rma.model.ShiftTableModel;
import ru.torteza.rma.model.add.BankRecord;
import ru.torteza.rma.persistence.Condition;
import ru.torteza.rma.persistence.PersistenceException;
import ru.torteza.rma.persistence.Record;
import ru.torteza.rma.persistence.v2.PersistenceManager;
import ru.torteza.rma.print.Printer;
import ru.torteza.rma.print.RemoteListener;
import ru.torteza.rma.print.kkm.Kkm;
import ru.torteza.rma.print.queue.PrinterQueue;
import ru.torteza.rma.print.queue.PrinterQueueListener;
import ru.torteza.rma.print.queue.RequestData;
import ru.torteza.rma.providers.PrintCallBackListener;
import ru.torteza.rma.shift.component.Connect2Shift;
import ru.torteza.rma.shift.component.RmaCloseShiftBox;
import ru.torteza.rma.shift.component.RmaOpenShiftBox;
import ru.torteza.rma.update.SoftwareUpdater;
import ru.torteza.rma.utils.DocSequence;

/**
 * Main application frame view. It owns the server connector, the agent and print threads, the
 * printer queue and the dialogs and widgets of the window.
 */
public class RmaView extends FrameView implements RmaAppContext {

	/**
	 * Captures the whole default screen into screenShot, replacing any earlier capture. If Robot
	 * cannot be created or the capture fails, the exception is only logged and screenShot keeps
	 * its previous value.
	 */
	private class MakeScreenListener implements ActionListener {
        
        @Override
        public void actionPerformed(ActionEvent e) {
            try {
                Robot robot = new Robot();
                screenShot = robot.createScreenCapture(new Rectangle(Toolkit.getDefaultToolkit().getScreenSize()));
                // The capture is stored even without a tray icon; only the notification is
                // skipped.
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

        @Override
        public void actionPerformed(ActionEvent e) {
            // Fetches at most 15 operations from the 24 hours before now. At 10:00 on the 5th, for
            // example, the range runs from 10:00 on the 4th to 10:00 on the 5th.
            Condition condition = new Condition();
            condition.setLimit(15);
            Calendar cal = new GregorianCalendar();
            condition.setTo(cal.getTime());
            // Calendar.add carries across the year boundary, so on 1 January the start falls on 31
            // December of the previous year.
            cal.add(Calendar.DAY_OF_YEAR, -1);
            condition.setFrom(cal.getTime());
            // All four states are enabled so that no operation in the time range is excluded by
            // its state.
            condition.setStateError(true);
            condition.setStateNew(true);
            condition.setStateProcessing(true);
            condition.setStateSuccsess(true);

            try {
                Record[] records = PersistenceManager.getInstance().getOperationsByCondition(condition);
                paymentPanel.getInfoPanel().initPayments(records);
            } catch (PersistenceException ex) {
                log.error(ex, ex);
                // On a storage error the panel gets an empty list, so it is cleared rather than
                // left showing older rows.
                paymentPanel.getInfoPanel().initPayments(new Record[0]);
            }
        }
    }

    private WSConnector connector;
    private Agent agent;
    private References references;

    private Thread agentThread;
    private Thread printThread;

    /**
     * Two worker threads are shared with taskExecutor, so any further tasks wait in the pool's
     * queue.
     */
    private final ExecutorService threadPool = Executors.newFixedThreadPool(2);
    private Printer printer;
    private PrinterQueue printerQueue;

    private SoftwareUpdater softwareUpdater;
    /**
     * This initializer must stay below threadPool, because Java runs field initializers in textual
     * order and would otherwise hand the executor a null pool.
     */
    private TaskExecutor taskExecutor = new TaskExecutor(getFrame(), threadPool);

    private Kkm kkm;

    /**
     * "app" and "pay" are separate log4j categories, so general and payment messages can be routed
     * and leveled independently.
     */
    private final Logger log = Logger.getLogger("app");
    private final Logger logPay = Logger.getLogger("pay");
    private PrinterQueueListener printerQueueListener;

    private JDialog aboutBox;
    private RmaConfigBox configBox;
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
    private CartPanel2 cartPanel;
       
    private DocSequence docSequence;
    /**
     * Shift numbers use the sequence named "shifts_seq", apart from docSequence.
     */
    private DocSequence shiftSequence = new DocSequence("shifts_seq");

    private TrayIcon icon;

    private BufferedImage screenShot;

    private int serverError;
    private Date serverErrorTime;
    private Exception serverException;
    private Date serverExceptionTime;

    /**
     * A Boolean rather than a boolean, so null stays distinct from false.
     */
    private Boolean isBlocking;

    private Condition lastCondition;

    private RequestData requestData;
    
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
}
