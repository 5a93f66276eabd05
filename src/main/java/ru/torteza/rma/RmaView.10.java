package ru.torteza.rma;
import java.awt.EventQueue;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.jdesktop.application.Action;
import org.jdesktop.application.FrameView;
import org.jdesktop.swingx.JXErrorPane;

import rmai18n.LocBundle;

import ru.torteza.input.model.InputElement;
import ru.torteza.rma.connector.ConnectorException;
import ru.torteza.rma.connector.model.Response;
import ru.torteza.rma.connector.ws.stub.VerifyDataItem;
import ru.torteza.rma.connector.ws.stub.VerifyResult;
import ru.torteza.rma.connector.ws.stub.VerifyResultType;
import ru.torteza.rma.print.PrintMode;
import ru.torteza.rma.print.kkm.CustomOperationResult;
import ru.torteza.rma.print.kkm.OperationResult;
import ru.torteza.rma.print.kkm.ReportResult;
import ru.torteza.rma.print.queue.CustomData;
import ru.torteza.rma.print.queue.PrinterQueue;
import ru.torteza.rma.print.queue.PrinterQueueListener;
import ru.torteza.rma.providers.PrintCallBackListener;
import ru.torteza.rma.providers.VerifyResultListener;
import ru.torteza.rma.update.UpdateListener;
import ru.torteza.rma.utils.PathUtils;
import ru.torteza.rma.utils.SumFormatter;

// The listener and dialog helpers below handle fiscal printer results, software
// update progress and online payment verification for the main view.
public class RmaView extends FrameView implements RmaAppContext {

    private PrinterQueue printerQueue;
    private final Logger log = Logger.getLogger("app");
    private final Logger logPay = Logger.getLogger("pay");

    private RmaWaitBox waitBox2;
    private RmaKkmInfoBox kkmInfoBox;
    private RmaCustomDocument customDocument;
    private PrintCallBackListener printCallBack;
    private JMenuItem cancelMenuItem;
    private JProgressBar progressBar;

    /**
     * Printer queue callbacks arrive off the event dispatch thread, so each one posts its wait box
     * and dialog work through invokeLater.
     */
    private class LocalQueueListener implements PrinterQueueListener {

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
                        // When the report carries an OperationResult, the success dialog is not
                        // shown and only the repeat is logged.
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

            EventQueue.invokeLater(new Runnable() {

                public void run() {
                    waitBox2.dispose();
                    org.jdesktop.swingx.error.ErrorInfo info = new org.jdesktop.swingx.error.ErrorInfo(LocBundle.getMessage("rma.view.fiscalerr"),
                            exception.getMessage(), null, null, exception, java.util.logging.Level.ALL, null);
                    JXErrorPane.showDialog(getFrame(), info);
                }
            });
        }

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
                        // A successful result with no job comes from a custom print with no
                        // payment attached. Only that fact is logged.
                        if (operationResult.getJob() == null) {
                            log.info( "Была произвольная печать");
                            return;
                        }

                        log.info( LocBundle.getMessageLog("rma.view.confirmpay"));
                    }

                }
            });
        }

        public void onOperationException(final Exception exception, final RmaPaymentJob job) {

            EventQueue.invokeLater(new Runnable() {

                public void run() {
                    waitBox2.setVisible(false);
                    org.jdesktop.swingx.error.ErrorInfo info = new org.jdesktop.swingx.error.ErrorInfo(LocBundle.getMessage("rma.view.fiscalerrrep"),
                            exception.getMessage(), null, null, exception, java.util.logging.Level.ALL, null);
                    JXErrorPane.showDialog(getFrame(), info);

                    if (job != null && job.getRecord() != null) {
                        // The user is asked to choose between committing and cancelling only when
                        // the service has a non-zero processing type and the job used the default
                        // print mode. Every other job just gets the error dialog.
                        if (job.getMenuItem().getService().getProcessingType() != 0 && PrintMode.Default.equals(job.getPrintMode())) {

                            // A result of 0 is the Yes answer, which commits the record without a
                            // receipt.
                            if (0 == JOptionPane.showConfirmDialog(getFrame(),
                                    LocBundle.getMessage("rma.view.payprocnoprnt"),
                                    LocBundle.getMessage("rma.view.payprocessing"),
                                    JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE)) {
                                log.info(LocBundle.getMessageLog("rma.view.procnoprnt"));
                                commitSaveRecord(job.getRecord());
                            } else {
                                log.info(LocBundle.getMessageLog("rma.view.canceling"));
                                // The record is stored on the cancel menu item under "rec" before
                                // cancelPayment is called.
                                cancelMenuItem.putClientProperty("rec", job.getRecord());
                                cancelPayment();
                            }
                        }
                    }
                }
            });
        }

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
                            // OK_OPTION and YES_OPTION are both 0, so a Yes answer matches here.
                            if (res == JOptionPane.OK_OPTION) {
                                log.info( LocBundle.getMessageLog("rma.view.useragry"));

                            } else {
                                log.error( LocBundle.getMessageLog("rma.view.userdagryclose"));

                                toMainMenu();
                            }

                            // The print callback receives false whether the user agreed to retry
                            // or not. Declining also returns to the main menu first.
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

        /**
         * The info box is reused, so each result replaces the previous text.
         */
        public void onInfoResult(final String info) {

            EventQueue.invokeLater(new Runnable() {

                public void run() {
                    waitBox2.dispose();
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

        /**
         * Only a failed reset shows a dialog. A successful one closes the wait box silently.
         */
        public void onResetResult(final ReportResult reportResult) {

            log.info( LocBundle.getMessageLog("rma.view.reportends") + reportResult);
            EventQueue.invokeLater(new Runnable() {

                public void run() {
                    waitBox2.dispose();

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
         * Custom print results and errors are only logged. They neither close the wait box nor
         * show a dialog.
         */
        public void onCustomResult(CustomOperationResult operationResult) {

            log.info( LocBundle.getMessageLog("rma.view.custprntres") + ": " + operationResult);
        }

        public void onCustomException(Exception ex, CustomData operation) {
            log.error( LocBundle.getMessageLog("rma.view.custprntex") , ex);
        }

		/**
		 * Here the wait box is disposed on the calling thread before the dialog task is queued,
		 * then hidden again on the event dispatch thread.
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

    /**
     * The custom document dialog is created once on first use and reused afterwards. init() runs
     * on every show.
     */
    @Action
    public void showCustomDocument() {
        JFrame mainFrame = RmaApp.getApplication().getMainFrame();
        if (customDocument == null) {
            customDocument = new RmaCustomDocument(mainFrame, printerQueue);
        }

        customDocument.init();
        customDocument.setLocationRelativeTo(mainFrame);
        RmaApp.getApplication().show(customDocument);
    }

    /**
     * onStartDownload and onError block the updater's thread until the event dispatch thread has
     * run the dialog step. invokeAndWait cannot be called from the event dispatch thread itself.
     */
    private class LocalUpdateListener implements UpdateListener {

        /**
         * Any exception while waiting, such as an interruption or a failure inside the task, is
         * swallowed, and the download is treated as declined.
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
                    // The value is in the same units as the maximum set from the initial download
                    // size.
                    progressBar.setValue((int) size);
                    progressBar.setString(name);
                }
            });
        }

        public void onSuccess() {
            EventQueue.invokeLater(new Runnable() {

                public void run() {
                    progressBar.setMaximum(0);
                    progressBar.setValue(0);
                    progressBar.setString("");
                    progressBar.setVisible(false);
                    log.info( LocBundle.getMessage("rma.view.updatesuc"));
                    
                    try {
                        // The contents of <appHome>/update are copied over the application home,
                        // overwriting files with the same names. For example, with appHome
                        // /opt/rma, /opt/rma/update/x.jar replaces /opt/rma/x.jar. The success
                        // message has already been logged before the copy runs.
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
         * Returns true only when the user answers Yes to retrying the update.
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

    /**
     * This step shows no dialog. It always sets choise to true and prepares the progress bar,
     * whose maximum is the initial size cast to int. The flag is read only after invokeAndWait has
     * returned.
     */
    private class StartDialogListener implements Runnable {

        private boolean choise = false;
        private long initalSize;

        public StartDialogListener(long initalSize) {
            this.initalSize = initalSize;
        }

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

    /**
     * The connector call runs on whatever thread runs this Runnable. All dialog and wait box work
     * is posted to the event dispatch thread.
     */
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

        public void run() {
            // Every value in ielements must be an InputElement, or the cast throws
            // ClassCastException. The form is a key-to-string snapshot taken before the request.
            Map<String, String> form = new HashMap<String, String>();
            for (String key : ielements.keySet()) {
                form.put(key, ((InputElement) ielements.get(key)).getValue());
            }

            // The pattern gets the form map as {0} and the service id as {1}.
            logPay.info(MessageFormat.format(LocBundle.getMessageLog("rma.view.runonlinever"), form, idService));

            try {
                final Response<VerifyResult> result = getConnector().verify(idService, form);
                logPay.info( LocBundle.getMessageLog("rma.view.verifyres") + " " + result);
                EventQueue.invokeLater(new Runnable() {

                    public void run() {

                        disposeWaitBox();
                        // A server error code of 0 means a usable result. Any other value shows
                        // the connection error dialog and reports the same message to the
                        // listener.
                        if (result.getServerError() == 0) {
                            VerifyResult vr = (VerifyResult) result.getResult();
                            String sum = null;

                            if (vr.getSum() != null) {
                                // A negative sum is shown as a credit, with the sign flipped for
                                // formatting. For example, -1500 is shown as credit
                                // SumFormatter.format(1500), while 1500 is shown as debit.
                                if (vr.getSum().intValue() < 0) {
                                    sum = "<br><font size=+1><b>" + LocBundle.getMessage("rma.view.credit") + " "
                                            + SumFormatter.format(-vr.getSum().intValue()) + "</b>";
                                } else {
                                    sum = "<br><font size=+1><b>" + LocBundle.getMessage("rma.view.debit") + " "
                                            + SumFormatter.format(vr.getSum().intValue()) + "</b>";
                                }
                            }

                            StringBuilder sb = null;
                            if (vr.getDi() != null && vr.getDi().size() > 0) {
                                // Every element written back from the verify response gets flags
                                // 0, replacing whatever flags it had.
                                int flags = 0;
                                sb = new StringBuilder();
                                for (VerifyDataItem vdi : vr.getDi()) {
                                    sb.append(vdi.getKeyTitle()).append(": ").append(vdi.getValueTitle()).append("<br/>");
                                    // Returned items are written back into the caller's map in
                                    // place. A known key gets its titles and value overwritten,
                                    // and an unknown key is added as a new InputElement. The
                                    // listener later receives this same, modified map.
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

                            // The prefix picks the message key set. If the server returned detail
                            // items, keys become "rma.view.extended.*", for example
                            // "rma.view.extended.accnotfound", and {0} receives the item lines.
                            // Otherwise the plain keys are used and {0} receives an empty string.
                            String prefix = null;
                            if (sb == null) {
                                sb = new StringBuilder("");
                                prefix = "";
                            } else {
                                prefix = "extended.";
                            }

                            if (vr.getRt() == VerifyResultType.OK) {
                                if (skipSuccessEmptyMessage == false && (sum != null || sb != null)) {
                                    JOptionPane.showMessageDialog(getFrame(),
                                            "<html>" + LocBundle.getMessage("rma.view.vernumbsucc") +
                                            (sum == null ? "" : sum) + (sb == null ? "" : "<br/>" + sb.toString()),
                                            LocBundle.getMessage("rma.view.vernumbres"), JOptionPane.INFORMATION_MESSAGE);
                                }
                            } else if (vr.getRt() == VerifyResultType.NOT_FOUND) {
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
                            // The listener is told about every result type, including NOT_FOUND
                            // and the other failures. Because the message dialogs above are modal,
                            // this happens only after the user closes them.
                            if (listener != null) {
                                listener.onVerifyResult(vr, ielements);
                            }
                        } else {
                            JOptionPane.showMessageDialog(getFrame(), LocBundle.getMessage("rma.view.servconerr2"),
                                    LocBundle.getMessage("rma.view.vernumbres"), JOptionPane.ERROR_MESSAGE);
                            if (listener != null) {
                                listener.onVerifyResultError(LocBundle.getMessage("rma.view.servconerr2"));
                            }
                        }

                    }
                });
            } catch (final ConnectorException ex) {
                log.error( LocBundle.getMessageLog("rma.view.verifyerr"), ex);
                EventQueue.invokeLater(new Runnable() {

                    public void run() {
                        waitBox2.setVisible(false);
                        org.jdesktop.swingx.error.ErrorInfo info = new org.jdesktop.swingx.error.ErrorInfo(LocBundle.getMessage("rma.view.verifyerr"),
                                ex.getMessage(), null, null, ex, java.util.logging.Level.ALL, null);
                        JXErrorPane.showDialog(getFrame(), info);
                    }
                });
                // On a connector failure the listener is called on the thread running this
                // verifier, not on the event dispatch thread as on the other paths. It may also
                // run before the error dialog is shown.
                if (listener != null) {
                    listener.onVerifyResultError(LocBundle.getMessage("rma.view.servconerr2") );
                }
            }
        }
    }
    
}
