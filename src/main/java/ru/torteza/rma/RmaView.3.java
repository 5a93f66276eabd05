package ru.torteza.rma;
import java.awt.EventQueue;
import java.awt.Image;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import org.apache.log4j.Logger;
import org.jdesktop.application.Action;
import org.jdesktop.application.FrameView;
import org.jdesktop.application.ResourceMap;

import rmai18n.LocBundle;
import ru.torteza.rma.agent.Agent;
import ru.torteza.rma.app.Configuration;
import ru.torteza.rma.connector.model.CurrentPoint;
import ru.torteza.rma.connector.model.CurrentUser;
import ru.torteza.rma.connector.model.References;
import ru.torteza.rma.connector.model.Shift;
import ru.torteza.rma.connector.model.directory.shift.ShiftType;
import ru.torteza.rma.model.PaymentTableModel;
import ru.torteza.rma.model.ShiftTableModel;
import ru.torteza.rma.persistence.PersistenceException;
import ru.torteza.rma.persistence.v2.PersistenceManager;
import ru.torteza.rma.shift.ShiftManager;
import ru.torteza.rma.utils.FontResizer;
import ru.torteza.rma.utils.PathUtils;

public class RmaView extends FrameView implements RmaAppContext {

    private Agent agent;
    private References references;
    private final Logger log = Logger.getLogger("app");
    private JDialog aboutBox;
    private RmaWaitBox waitBox2;
    private RmaShiftTypesBox rmaShiftTypesBox;
    private RmaLoginBox loginBox;
    private RmaSupportBox supportBox;
    private PaymentTableModel paymentTableModel;
    private ShiftTableModel shiftTableModel;
    private TrayIcon icon;
    private BufferedImage screenShot;
    private JMenuItem closeShiftMenuItem;
    private JMenuItem connect2ShiftMenuItem;
    private JMenuItem openShiftMenuItem;
    private RmaSearchPanel searchPanel;
    private JMenu shiftMenu;

    private void validShiftMechanism() {
        // value is true when shifts are off: no references, no point, or a point that does not
        // work with shifts. All four consumers below receive the negation, so they always agree.
        boolean value = references == null || references.getPoint() == null || !references.getPoint().isWorkWithShift();
        shiftMenu.setVisible(!value);
        searchPanel.setUseShifts(!value);
        paymentTableModel.setUseShifts(!value);
        ShiftManager.getInstance().setUseShiftMechanism(!value);
    }

    private void showLoginBox() {
        // Runs on the event thread. The box is built once and reused, so the login listener is
        // added only once.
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

    private void setMainFrameHeader() {
        ResourceMap resourceMap = getResourceMap();
        StringBuilder sb = new StringBuilder();
        // Builds the title from Application.title, a space, RmaView.point.text, then the point id,
        // or "-" when there is no profile.
        sb.append(resourceMap.getString("Application.title")).append(" ").append(resourceMap.getString("RmaView.point.text"));
        if (CurrentPoint.getInstance().getProfile() != null) {
            sb.append(CurrentPoint.getInstance().getProfile().getPointId());
        } else {
            sb.append("-");
        }
        getFrame().setTitle(sb.toString());
    }

    private void setShiftsButtonEnabled() {
        try {
            // Without references no shift action is possible, so every item is disabled.
            if (references == null) {
                closeShiftMenuItem.setEnabled(false);
                openShiftMenuItem.setEnabled(false);
                connect2ShiftMenuItem.setEnabled(false);
                return;
            }
            Shift sh = PersistenceManager.getInstance().getCurrentShift();
            if (sh != null) {
                // A shift with status 1 is treated like having no shift for close and open.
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
                // This overrides the connect-item state chosen above. Connect ends up enabled
                // exactly when ShiftManager holds no shift.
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

    private Image getIconBySize(int size) {
        try {
            // For size 32 this reads <app home>/trademark/logo32.png. Only an IOException falls
            // back to the RmaView.App.icon32 resource, and null is returned if that is missing
            // too.
            return ImageIO.read(new File(PathUtils.getAppHome() + File.separator + "trademark" + File.separator + "logo" + size + ".png"));
        } catch (IOException ex) {
            ImageIcon ii = getResourceMap().getImageIcon("RmaView.App.icon" + size);
            return ii == null ? null : ii.getImage();
        }
    }

    private void showWaitBox() {
        // Both wait-box calls are queued on the event thread in call order, so a show followed by
        // a dispose runs in that order.
        EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                waitBox2.setLocationRelativeTo(getFrame());
                waitBox2.setVisible(true);
            }
        });
    }

    private void disposeWaitBox() {
        EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                waitBox2.dispose();
            }
        });
    }    
    private void initSearchPanel() {
        searchPanel.getNewPaymentsCheckBox().setSelected(true);
        searchPanel.getProcessingPaymentsCheckBox().setSelected(true);
        searchPanel.getSuccsessPaymentsCheckBox().setSelected(true);
        searchPanel.getErrorPaymentsCheckBox().setSelected(true);
        // Truncates today to midnight. Both payment dates and the shift end date get this same
        // instant.
        Calendar cal = new GregorianCalendar();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        searchPanel.getFromDatePicker().setDate(cal.getTime());
        searchPanel.getToDatePicker().setDate(cal.getTime());
        searchPanel.getShiftToDatePicker().setDate(cal.getTime());
        // Moving DAY_OF_WEEK by -7 steps back one whole week. Midnight on the 15th becomes
        // midnight on the 8th.
        cal.add(Calendar.DAY_OF_WEEK, -7);
        searchPanel.getShiftFromDatePicker().setDate(cal.getTime());
        searchPanel.getShiftComboBox().addFocusListener(new ShiftComboboxFocusListener());
        try {
            ArrayList<String> services = PersistenceManager.getInstance().getSeviceNameByPayments();
            // The combo is cleared before refilling, so repeated initialisation does not duplicate
            // services. If loading fails, the combo keeps its old items.
            searchPanel.getListServiceCombo().removeAllItems();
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
        if (references == null) {
            JOptionPane.showMessageDialog(getMainFrame(), LocBundle.getMessage("rma.msg.error.notreferences"), LocBundle.getMessage("error"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        // A null or empty shift-type reference stops here, so the table is never filled from it.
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
        try {
            // references must already be set here. Only IllegalAccessException is turned into a
            // message.
            boolean valid = CurrentUser.getInstance().validPrivilage(references.getRolePrivileges(), 0);
            if (!valid) {
                JOptionPane.showMessageDialog(getMainFrame(), LocBundle.getMessage("rma.msg.error.errorpriviliges.shiftcontrole"), LocBundle.getMessage("error"), JOptionPane.ERROR_MESSAGE);
                return;
            }
        } catch (IllegalAccessException ex) {
            JOptionPane.showMessageDialog(getMainFrame(), LocBundle.getMessage("rma.msg.error.errorpriviliges.errorrole"), LocBundle.getMessage("error"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        // The listener is registered before the box is shown, so the close outcome reaches
        // ShiftClosedListener.
        agent.setCloseShiftListener(new ShiftClosedListener(true));

        showCloseShiftBoxReal();
    }

    @Action
    public void showAboutBox() {
        // The about box is created once. Font resizing and positioning happen only on that first
        // creation.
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
        if (supportBox == null) {
            // The support box is not created while email_host is unset. The check repeats on every
            // call until creation succeeds.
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
                    // The screenshot option cannot stay selected while no screenshot has been
                    // captured. A tray message explains this only if a tray icon exists.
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
        // The box is reused, so the form is reset on every showing.
        supportBox.getMessageTextArea().setText("");
        supportBox.getLogCheckBox().setSelected(false);
        supportBox.getScreenCheckBox().setSelected(false);
        supportBox.getjXDatePicker1().setDate(new Date());
        supportBox.pack();
        supportBox.setResizable(false);
        RmaApp.getApplication().show(supportBox);
    }

    //</editor-fold>
}
