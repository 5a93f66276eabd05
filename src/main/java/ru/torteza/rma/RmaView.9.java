package ru.torteza.rma;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.logging.Level;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;
import org.apache.log4j.Logger;
import org.jdesktop.application.Action;
import org.jdesktop.application.FrameView;
import org.jdesktop.swingx.JXErrorPane;
import org.jdesktop.swingx.error.ErrorInfo;

import rmai18n.LocBundle;
import ru.torteza.rma.app.Configuration;
import ru.torteza.rma.app.config.model.Profile;
import ru.torteza.rma.app.helpers.Task;
import ru.torteza.rma.app.helpers.reports.ReportListener;
import ru.torteza.rma.app.helpers.reports.ShiftResultsReportTask;
import ru.torteza.rma.connector.model.CurrentUser;
import ru.torteza.rma.connector.model.Menu;
import ru.torteza.rma.connector.model.References;
import ru.torteza.rma.connector.model.ShiftInfo;
import ru.torteza.rma.mail.Mailer;
import ru.torteza.rma.mail.MailerFactory;
import ru.torteza.rma.model.keeperpayments.KeeperPayment;
import ru.torteza.rma.persistence.PersistenceException;
import ru.torteza.rma.persistence.Record;
import ru.torteza.rma.persistence.v2.PersistenceManager;
import ru.torteza.rma.utils.CRCUtil;
import ru.torteza.rma.utils.CsvLoader;
import ru.torteza.rma.utils.FontResizer;
import ru.torteza.rma.utils.StateUtil;

/**
 * The application's main frame.
 */
public class RmaView extends FrameView implements RmaAppContext {

    private References references;
    private final Logger log = Logger.getLogger("app");
    private RmaShiftResultBox rmaShiftResultBox;
    private RmaSupportBox supportBox;
    private AppMainMenuListener appMainMenuListener;
    private SearchActionListener searchActionListener;
    private Menu menu;
    private BufferedImage screenShot;
    private int serverError;
    private Exception serverException;
    private Date serverExceptionTime;
    private JMenuItem cancelMenuItem;
    private JMenuItem paymentReprintMenuItem;
    private JMenuItem removeFromCartMenuItem;
    private JMenuItem reprintMenuItem;

    private class GenerateXLSReportButtonListener implements ReportListener {

        public void generateReport(Object reportObj) {
            // The report object must be a ShiftInfo, or the cast throws.
            ShiftInfo inf = (ShiftInfo) reportObj;

            taskExecutor.execute(

                    new ShiftResultsReportTask(inf, ru.torteza.rma.connector.model.CurrentUser.getInstance().getKassirFio(), log,
                            references, inf.isIsOperstings(), RmaApp.getApplication().getMainFrame()));
        }
    }

    /**
     * Builds and sends the support mail from the support box: subject, message text, optional
     * zipped logs and an optional screenshot.
     */
    private class SendSupportMessageAction implements ActionListener {


        public void actionPerformed(ActionEvent e) {

            // Only a button source triggers sending; other sources are ignored.
            if (e.getSource() instanceof JButton) {
                JButton but = (JButton) e.getSource();

                // A new mailer is made for each click, so nothing carries over between sends.
                final Mailer mailer = MailerFactory.allToAll();

                Calendar dateLog = Calendar.getInstance();
                dateLog.setTime(RmaView.this.supportBox.getjXDatePicker1().getDate());

                Calendar now = Calendar.getInstance();
                now.setTime(new Date());

                // Current logs sit under the user's home directory, and the extra logs sit in the
                // "add" subfolder.
                final String rmaLogHome = System.getProperty("user.home") + File.separator + ".paylogic" + File.separator + "rma" + File.separator + "log" + File.separator;
                final String rmaAddLogHome = System.getProperty("user.home") + File.separator + ".paylogic" + File.separator + "rma" + File.separator + "log" + File.separator + "add" + File.separator;


                String postfix = "";

                // Today's logs carry no suffix; a log for any other day is looked up as the name
                // plus ".yyyy-MM-dd". Year, month and day are compared separately, so the time of
                // day is ignored.
                if (dateLog.get(Calendar.YEAR) != now.get(Calendar.YEAR) ||
                        dateLog.get(Calendar.MONTH) != now.get(Calendar.MONTH) ||
                        dateLog.get(Calendar.DAY_OF_MONTH) != now.get(Calendar.DAY_OF_MONTH)) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    postfix = "." + sdf.format(dateLog.getTime());
                }


                // Only files that exist go in, so this list can hold from none to all nine logs.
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


                // An empty list blocks sending only when logs were requested; otherwise the mail
                // goes out without an archive.
                if (RmaView.this.supportBox.getLogCheckBox().isSelected() && paths.isEmpty()) {
                    JOptionPane.showMessageDialog(RmaView.this.supportBox, LocBundle.getMessage("rma.view.nologs"),
                            LocBundle.getMessage("rma.hotkeys.atn"), JOptionPane.INFORMATION_MESSAGE);
                    return;
                }

                // The checks run in this order: logs, message text, contact. The first failure
                // returns with the support dialog still open.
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

                        final Profile prof = Configuration.getInstance().getData().getSelectedProfile();

                        // Without a selected profile nothing is sent, and onResult reports an
                        // error.
                        if (prof == null) return null;

                        mailer.setSubject(MessageFormat.format(LocBundle.getMessage("rma.view.rmaproblem"),
                                RmaView.this.supportBox.getContactTextField().getText().trim(),
                                references.getPoint().getId(),
                                prof.getHost())
                        );
                        mailer.setTextMessage(RmaView.this.supportBox.getMessageTextArea().getText());

                        if (RmaView.this.supportBox.getLogCheckBox().isSelected()) {

                            // One buffer is reused for every file copied into the archive.
                            byte[] buf = new byte[2048]; // буфер для чтения-записи

                            try {
                                File tmpFile = File.createTempFile("zip", "tmp");
                                ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(tmpFile));
                                // Level 9 is the strongest Deflater compression.
                                zos.setLevel(9);

                                // Entries are named by bare file name; all nine names are
                                // distinct, so no duplicate ZipEntry is ever added, which would
                                // make putNextEntry throw.
                                for (int i = 0; i < paths.size(); i++) {
                                    File file = new File(paths.get(i));
                                    FileInputStream in = new FileInputStream(file);
                                    zos.putNextEntry(new ZipEntry(file.getName()));
                                    int len;
                                    while ((len = in.read(buf)) > 0) {
                                        zos.write(buf, 0, len);
                                    }
                                    zos.closeEntry();
                                    // Each input stream is closed after its entry is written; the
                                    // zip stream is closed only after all files.
                                    in.close();
                                }

                                zos.close();

                                mailer.setLogFilePuth(tmpFile.getPath());
                            } catch (Exception ex) {

                                // Any failure while packing aborts the whole send. Returning null
                                // makes onResult show the send error.
                                log.error(LocBundle.getMessageLog("rma.view.errpack") + " " + ex, ex);
                                return null;

                            }
                        }


                        // The screenshot is attached only if the box is ticked; it is whatever
                        // screenShot holds at send time.
                        if (RmaView.this.supportBox.getScreenCheckBox().isSelected())
                            mailer.setScreen(screenShot);

                        try {
                            mailer.send();
                        } catch (Exception ex) {
                            log.error(LocBundle.getMessageLog("rma.view.errsendml") + " " + ex, ex);
                            return null;
                        }

                        // onResult only checks for non-null; the value itself is not used.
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


                // The dialog is closed as soon as the task is queued, not when the mail is sent;
                // the outcome reaches the user only through onResult on the main frame.
                RmaView.this.supportBox.dispose();
            }
        }
    }

    /*
     * Отменить платеж
     */
    @Action
    public void cancelPayment() {
        // The record travels as the "rec" client property of the menu item. Without one the action
        // does nothing.
        Record rec = (Record) cancelMenuItem.getClientProperty("rec");
        if (rec != null) {
            RmaCancelOperationDialog dialog = new RmaCancelOperationDialog(getFrame(), true);
            dialog.setTitle(LocBundle.getMessage("rma.canseloperating.actuallycancel"));
            dialog.setVisible(true);
            // The dialog is modal, so setVisible blocks until it closes. Backing out leaves the
            // record unchanged.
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
        if (JOptionPane.showConfirmDialog(getMainFrame(), LocBundle.getMessage("rma.view.payment.remove.question"),
                LocBundle.getMessage("rma.view.attention"), JOptionPane.YES_NO_OPTION)
                == JOptionPane.YES_OPTION) {
            try {
                // The loop stops at the first PersistenceException; records before it stay
                // cancelled and the rest are left untouched. One confirmation covers the whole
                // list, no reason is asked, and an empty list still shows the question.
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
        Record rec = (Record) cancelMenuItem.getClientProperty("rec");
        if (rec != null) {
            try {
                KeeperPayment.getInstanse().addPayment(rec);
                // The cart view is rebuilt so the added payment shows up at once.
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
        // Unlike the cart and cancel actions, this does not check for a missing record before
        // using it.
        Record rec = (Record) reprintMenuItem.getClientProperty("rec");
        // OK_OPTION and YES_OPTION share the value 0, so pressing Yes in this YES_NO dialog passes
        // the check.
        if (JOptionPane.showConfirmDialog(getMainFrame(), LocBundle.getMessage("rma.view.doprintagain"),
                LocBundle.getMessage("rma.view.printagain"),
                JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE) == JOptionPane.OK_OPTION) {
            rec.setIdPerson(CurrentUser.getInstance().getUserId());
            // The CRC is recomputed after the person id is replaced, so it is taken from the
            // record as it is about to be printed.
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
        // A record is removed only when one is attached and the menu item is not selected.
        if (rec != null && !removeFromCartMenuItem.isSelected()) {


            RmaCancelOperationDialog dialog = new RmaCancelOperationDialog(getFrame(), true);
            dialog.setTitle(LocBundle.getMessage("rma.canseloperating.actuallycancel"));
            dialog.setVisible(true);

            if (dialog.isCanselled()) {
                log.info("Универсальный провайдер, Кассир отказался вводить причины изменени");
                return;
            }

            try {
                // The reason typed in the dialog is passed with the cancellation.
                KeeperPayment.getInstanse().cancelPayment(rec, dialog.getComment());
                reinitCart();
                // The search is re-run with a null event, so that listener must accept null.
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
        // A serverError of zero means there is nothing to show.
        if (serverError != 0) {
            // A non-zero serverError needs serverExceptionTime to be set as well, or formatting
            // the date fails with a null reference.
            String date = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(serverExceptionTime);
            ErrorInfo info = new ErrorInfo(LocBundle.getMessage("rma.view.servconerr"),
                    StateUtil.formatServerError(serverError)
                            + " [" + date + "]",
                    null, null, null, Level.ALL, null);
            JXErrorPane.showDialog(getFrame(), info);
        }
    }

    @Action
    public void showServerException() {
        // Without a stored exception this does nothing.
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
        final JFileChooser fc = new JFileChooser();
        FileNameExtensionFilter filter = new FileNameExtensionFilter("*.csv", "csv");
        fc.addChoosableFileFilter(filter);
        if (fc.showOpenDialog(getMainFrame()) == JFileChooser.APPROVE_OPTION) {
            try {
                // The loader's return value is shown to the user as the number of payments loaded.
                int count = new CsvLoader().load(fc.getSelectedFile(), menu, references);
                JOptionPane.showMessageDialog(getFrame(),
                        LocBundle.getMessage("rma.view.paysucloaded") + " " + count,
                        LocBundle.getMessage("success"),
                        JOptionPane.INFORMATION_MESSAGE);
            } catch (Exception ex) {
                // Any loader failure is shown with its own message and the exception attached.
                ErrorInfo info = new ErrorInfo(LocBundle.getMessage("rma.view.errpayloading"),
                        ex.getMessage(),
                        null, null, ex, Level.ALL, null);
                JXErrorPane.showDialog(getFrame(), info);
            }
        }
    }

    @Action
    public void showShiftResultsBox() {
        // The shift box depends on references, so it stays closed until they are loaded.
        if (this.references == null) {
            JOptionPane.showMessageDialog(this.getFrame(), "Дождитесь загрузки справочников!", LocBundle.getMessage("error"), JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // The box is created once and reused, so its listeners are attached only on first use.
        if (rmaShiftResultBox == null) {
            rmaShiftResultBox = new RmaShiftResultBox(getMainFrame(), true);
            rmaShiftResultBox.setReportListener(new GenerateXLSReportButtonListener());
            rmaShiftResultBox.setPrintListener(new LocalPrintListener());
        }

        Calendar cal = new GregorianCalendar();
        cal.setTime(new Date());
        // The default period is the last 30 days up to now.
        cal.add(Calendar.DATE, -30);

        String role = ru.torteza.rma.connector.model.CurrentUser.getInstance().getRole();
        BitSet priviliges = references != null ? references.getRolePrivileges().get(role) : null;
        // Bit 1 of the role's privileges allows viewing all shifts. A role with no privilege entry
        // gets false.
        boolean visibleFlag = priviliges == null ? false : priviliges.get(1);
        rmaShiftResultBox.setVisibleAllShifts(visibleFlag);

        rmaShiftResultBox.getFromDatePicker().setDate(cal.getTime());
        rmaShiftResultBox.getToDatePicker().setDate(new Date());
        FontResizer.process(rmaShiftResultBox, Configuration.getInstance().getData().getSoftwareFontSize());
        // Runs the box's own load with a null event so the table is filled before the box is
        // shown.
        rmaShiftResultBox.getButtonActionListener().actionPerformed(null);

        // Packing follows the font resize and data load so the window is sized to the final
        // content.
        rmaShiftResultBox.pack();
        RmaApp.getApplication().show(rmaShiftResultBox);
    }

}
