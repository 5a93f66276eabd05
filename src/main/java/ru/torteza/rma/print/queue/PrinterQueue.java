/*
 * Runs all Kkm and Printer work one item at a time on a single consumer thread. Callers on any
 * thread put work objects on a queue with the add methods. run, executed on its own thread, takes
 * them in first-in first-out order and picks a branch by each object's runtime type. Most branches
 * prefer the Kkm when one is set, fall back to the Printer, and otherwise report a no-device
 * result. Outcomes and exceptions come back as listener callbacks; work whose job or custom data
 * carries a socket goes to the remote listeners, and the rest goes to the local ones. The devices
 * are read when an item is dispatched, not when it is queued.
 */
package ru.torteza.rma.print.queue;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.LinkedBlockingDeque;

import org.apache.log4j.Logger;

import rmai18n.LocBundle;

import ru.torteza.rma.RmaPaymentJob;
import ru.torteza.rma.connector.ReferencesListener;
import ru.torteza.rma.connector.model.References;
import ru.torteza.rma.print.PrintMode;
import ru.torteza.rma.print.Printer;
import ru.torteza.rma.print.ShiftOperatingPrintRequest;
import ru.torteza.rma.print.kkm.CustomOperationResult;
import ru.torteza.rma.print.kkm.Kkm;
import ru.torteza.rma.print.kkm.KkmOperation;
import ru.torteza.rma.print.kkm.OperationResult;
import ru.torteza.rma.print.kkm.ReportResult;
import ru.torteza.rma.utils.ReferenceUtil;

public class PrinterQueue implements Runnable, ReferencesListener {

    /**
     * Unbounded queue mixing every kind of work object, so put does not wait for space; it is
     * consumed only by run.
     */
    private LinkedBlockingDeque<Object> queue = new LinkedBlockingDeque<Object>();
    private Kkm kkm;
    private Printer printer;
    private Logger log;
    /**
     * Local listeners get every callback kind, including shift, report, info and reset results,
     * which are never sent to remote listeners.
     */
    private Set<PrinterQueueListener> listeners = new HashSet<PrinterQueueListener>();
    /**
     * Remote listeners get only operation, request and custom callbacks, and only for work whose
     * job or data has a non-null socket.
     */
    private Set<PrinterQueueListener> remoteListeners = new HashSet<PrinterQueueListener>();
    private References references = new References();

    /**
     * Created eagerly when the class loads, so every caller of getInstance shares this one queue,
     * one device pair and one pair of listener sets.
     */
    private static PrinterQueue printerQueue = new PrinterQueue();

    /**
     * Additivity false keeps events on the "print" logger from also reaching the parent loggers'
     * appenders.
     */
    private PrinterQueue() {
        log = Logger.getLogger("print");
        log.setAdditivity(false);
    }

    public static PrinterQueue getInstance() {
        return printerQueue;
    }

    /**
     * A null listener is ignored, and because the set is a HashSet, adding the same listener twice
     * still gives one callback per event.
     */
    public void addListener(PrinterQueueListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void addRemoteListener(PrinterQueueListener listener) {
        if (listener != null) {
            remoteListeners.add(listener);
        }
    }

    /**
     * The Kkm takes precedence over the Printer in every branch that can use either, so setting it
     * sends later dispatched work to the Kkm even if a printer is set.
     */
    public void setKkm(Kkm kkm) {
        this.kkm = kkm;
    }

    public Kkm getKkm() {
        return kkm;
    }

    public Printer getPrinter() {
        return printer;
    }

    public void setPrinter(Printer printer) {
        this.printer = printer;
    }

    /**
     * If the calling thread is interrupted while putting, the request is not queued, and the
     * interrupt flag is restored so the caller can see it.
     */
    public void addRequest(RequestData requestData) {
        log.info(LocBundle.getMessageLog("rma.print.addreqprnt") + ", rec=" + requestData);
        try {
            queue.put(requestData);
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
    }

    public void addOperation(OperationData operationData) {
        log.info(LocBundle.getMessageLog("rma.print.addopprnt") + " " + operationData);
        try {
            queue.put(operationData);
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
    }

    public void addCustom(CustomData customData) {
        log.info(LocBundle.getMessageLog("rma.print.addcustprnt") + " " + customData);
        try {
            queue.put(customData);
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
    }

    public void addDocument(DocumentData documentData) {
        log.info(LocBundle.getMessageLog("rma.print.adddocprnt") + " " + documentData);
        try {
            queue.put(documentData);
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * X reports carry no payload, so getObject on the result's source stays null.
     */
    public void addXReport() {
        try {
            queue.put(new ReportData(KkmOperation.FormReportX));
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * The given object is not used for printing; run copies it onto the ReportResult so listeners
     * can match the report to the caller's context.
     */
    public void addZReport(Object object) {
        try {
            queue.put(new ReportData(KkmOperation.FormReportZ, object));
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Queued as the integer code 0, which run treats as a Kkm info query.
     */
    public void addInfoReport() {
        try {
            queue.put(new Integer(0));
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Queued as the integer code 1, which run treats as a Kkm reset; run ignores any other
     * integer.
     */
    public void addReset() {
        try {
            queue.put(new Integer(1));
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Any object is accepted, but run only acts on a ShiftOperatingPrintRequest; objects matching
     * none of run's type checks are taken off the queue and dropped without a callback.
     */
    public void addShiftReports(Object shTask) {
        try {
            queue.put(shTask);
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Loops until the thread is interrupted. take blocks while the queue is empty, and an
     * interrupt during take restores the flag so the while test ends the loop. An interrupt during
     * a device call does not stop that call; the flag is checked before the next take. The type
     * checks are separate ifs, not an else-if chain, so an object of several matching types would
     * pass through each matching branch.
     */
    @Override
    public void run() {
        log.info(LocBundle.getMessageLog("rma.print.stthque"));
        while (!Thread.currentThread().isInterrupted()) {
            try {
                Object obj = queue.take();
                if (obj == null) {
                    continue;
                }
                // Shift reports use only the Printer; without one, a fixed status text is sent as
                // a result rather than as an exception.
                if (obj instanceof ShiftOperatingPrintRequest) {
                    ShiftOperatingPrintRequest shOper = (ShiftOperatingPrintRequest) obj;
                    if (printer != null) {
                        try {
                            printer.printShiftInfoResult(shOper);
                            notifyShiftReportResult("Печать закончена");
                        } catch (Exception ex) {
                            notifyShiftReportException(ex, ex.getMessage());
                        }
                    } else {
                        notifyShiftReportResult("Нет принтера");
                    }
                }
                // The Kkm is opened per item and closed in finally, so a failed print still
                // releases it before the next item is taken.
                if (obj instanceof OperationData) {
                    OperationData operation = (OperationData) obj;
                    if (kkm != null) {
                        try {
                            log.info(LocBundle.getMessageLog("rma.print.gendoc") + " " + operation.getJob());
                            kkm.open();
                            OperationResult or = null;
                            // Non-fiscal printing is chosen only when the job's mode is PrintCopy
                            // and bit 2 of the record's print info is set; for example, print info
                            // 3 gives 3 & 2 = 2, not zero, so that branch is taken, while 1 gives
                            // 0 and a normal printDocument.
                            if (PrintMode.PrintCopy.equals(operation.getJob().getPrintMode())
                                    && (operation.getJob().getRecord().getPrintInfo() & 2) != 0) {
                                or = kkm.printDocumentNotFiscalMode(operation);
                            } else {
                                or = kkm.printDocument(operation);
                            }
                            // The job is copied onto the result so that notifyOperationResult can
                            // route by the job's socket.
                            or.setJob(operation.getJob());
                            notifyOperationResult(or);
                        } catch (Exception ex) {
                            notifyOperationException(ex, operation.getJob());
                        } finally {
                            kkm.close();
                        }
                    } else if (printer != null) {

                        // With no Kkm, a job that carries a socket is refused with an IOException.
                        // It is reported through the request-exception path, which sends it to
                        // remote listeners because the socket is set.
                        if (operation.getJob().getSocket() != null) {
                            notifyRequestException(new IOException(LocBundle.getMessage("rma.print.remotenotfiscal")), operation.getJob());
                        } else {

                            try {
                                OperationResult or = null;
                                if (PrintMode.PrintCopy.equals(operation.getJob().getPrintMode())
                                        && (operation.getJob().getRecord().getPrintInfo() & 2) != 0) {
                                    or = printer.printDocumentNotFiscalMode(operation);
                                } else {
                                    or = printer.printDocument(operation);
                                }
                                or.setJob(operation.getJob());
                                notifyOperationResult(or);
                            } catch (IOException ex) {
                                notifyOperationException(ex, operation.getJob());
                            }
                        }
                    } else {
                        // No device at all yields a result with code -1, the flag set to true and
                        // the no-device message, instead of an exception.
                        notifyOperationResult(new OperationResult(-1, true, LocBundle.getMessage("rma.print.noprntdev"), operation.getJob()));
                    }
                }
                // Unlike operations, documents have no Printer fallback, and failures are reported
                // with a null job, so notifyOperationException sends them to local listeners.
                if (obj instanceof DocumentData) {
                    try {
                        DocumentData operation = (DocumentData) obj;
                        log.info(LocBundle.getMessageLog("rma.print.gendoc") + " " + operation);
                        kkm.open();
                        notifyOperationResult(kkm.printDocument(operation));
                    } catch (Exception ex) {
                        notifyOperationException(ex, null);
                    } finally {
                        if (kkm != null) kkm.close();
                    }
                }
                // X and Z reports go only to the kkm; the queued object rides back on the result.
                if (obj instanceof ReportData) {
                    // Any operation other than FormReportZ produces an X report.
                    ReportData rd = (ReportData) obj;
                    try {
                        kkm.open();
                        ReportResult rr = rd.getKkmOperation() == KkmOperation.FormReportZ ? kkm.formReportZ() : kkm.formReportX();
                        rr.setObj(rd.getObject());
                        notifyReportResult(rr);
                    } catch (Exception ex) {
                        notifyReportException(ex);
                    } finally {
                        if (kkm != null) kkm.close();
                    }
                }
                // Requests follow the same Kkm, then Printer, then no-device order as operations,
                // but without the print-copy check and with results sent through the request
                // callbacks.
                if (obj instanceof RequestData) {
                    RequestData operation = (RequestData) obj;
                    if (kkm != null) {
                        try {
                            log.info(LocBundle.getMessageLog("rma.print.gendoc") + " " + operation.getJob());
                            kkm.open();
                            OperationResult or = kkm.printRequest(operation);
                            or.setJob(operation.getJob());
                            notifyRequestResult(or);
                        } catch (Exception ex) {
                            notifyRequestException(ex, operation.getJob());
                        } finally {
                            kkm.close();
                        }
                    } else if (printer != null) {
                        try {
                            OperationResult or = printer.printRequest(operation);
                            or.setJob(operation.getJob());
                            notifyRequestResult(or);
                        } catch (IOException ex) {
                            notifyRequestException(ex, operation.getJob());
                        }
                    } else {
                        notifyRequestResult(new OperationResult(-1, true, LocBundle.getMessage("rma.print.noprntdev"), operation.getJob()));
                    }
                }
                // Custom data always takes the non-fiscal print call on either device, and the
                // data itself is attached to the result so routing can use its socket.
                if (obj instanceof CustomData) {
                    CustomData operation = (CustomData) obj;
                    if (kkm != null) {
                        try {
                            log.info(LocBundle.getMessageLog("rma.print.gencustdoc") + " " + operation);
                            kkm.open();
                            CustomOperationResult or = kkm.printCustomNotFiscalMode(operation);
                            or.setData(operation);
                            notifyCustomResult(or);
                        } catch (Exception ex) {
                            notifyCustomException(ex, operation);
                        } finally {
                            kkm.close();
                        }
                    } else if (printer != null) {
                        try {
                            CustomOperationResult or = printer.printCustomNotFiscalMode(operation);
                            or.setData(operation);
                            notifyCustomResult(or);
                        } catch (IOException ex) {
                            notifyCustomException(ex, operation);
                        }
                    } else {
                        notifyCustomResult(new CustomOperationResult(-1, true, LocBundle.getMessage("rma.print.noprntdev"), operation));
                    }
                }
                // Code 0 asks the Kkm for info and code 1 resets it; both report only to local
                // listeners, and any other value is ignored.
                if (obj instanceof Integer) {
                    Integer val = (Integer) obj;
                    if (val.intValue() == 0) {
                        log.info(LocBundle.getMessageLog("rma.print.askinfo"));
                        try {
                            kkm.open();
                            notifyInfoResult(kkm.getInfo());
                        } catch (Exception ex) {
                            notifyInfoException(ex);
                        } finally {
                            if (kkm != null) kkm.close();
                        }
                    } else if (val.intValue() == 1) {
                        log.info(LocBundle.getMessageLog("rma.print.resetkkm"));
                        try {
                            kkm.open();
                            notifyResetResult(kkm.reset());
                        } catch (Exception ex) {
                            notifyResetException(ex);
                        } finally {
                            if (kkm != null) kkm.close();
                        }
                    }
                }
            } catch (InterruptedException ex) {
                // Restoring the flag makes the while condition false, so the loop exits and the
                // stop message is logged.
                Thread.currentThread().interrupt();
            }
        }
        log.info(LocBundle.getMessageLog("rma.print.spthque"));
    }

    /**
     * Public, unlike most notify methods, and sends only to local listeners; the same text is both
     * logged and passed on.
     */
    public void notifyShiftReportResult(String res) {
        log.info("Передаю результат печати " + res);
        for (PrinterQueueListener l : listeners) {
            l.onShiftReportResult(res);
        }
    }

    public void notifyShiftReportException(Exception ex, String res) {
        log.info("Передаю результат печати " + res);
        for (PrinterQueueListener l : listeners) {
            l.onShiftException(ex, res);
        }
    }

    private void notifyReportResult(ReportResult reportResult) {
        log.info(LocBundle.getMessageLog("rma.print.repfdres") + " " + reportResult);
        for (PrinterQueueListener l : listeners) {
            l.onReportResult(reportResult);
        }
    }

    private void notifyReportException(Exception exception) {
        log.error(LocBundle.getMessageLog("rma.print.repex"), exception);
        for (PrinterQueueListener l : listeners) {
            l.onReportException(exception);
        }
    }

    /**
     * A result with no job, as from a document print, goes to local listeners; one whose job has a
     * socket goes only to remote listeners.
     */
    private void notifyOperationResult(OperationResult operationResult) {
        log.info(LocBundle.getMessageLog("rma.print.docfdres") + " " + operationResult);
        if (operationResult.getJob() != null && operationResult.getJob().getSocket() != null) {
            for (PrinterQueueListener l : remoteListeners) {
                l.onOperationResult(operationResult);
            }
        } else {
            for (PrinterQueueListener l : listeners) {
                l.onOperationResult(operationResult);
            }
        }
    }

    /**
     * Uses the same socket routing as notifyOperationResult, with a null job counting as local.
     */
    private void notifyOperationException(Exception exception, RmaPaymentJob job) {
        log.error(LocBundle.getMessageLog("rma.print.docex"), exception);
        if (job != null && job.getSocket() != null) {
            for (PrinterQueueListener l : remoteListeners) {
                l.onOperationException(exception, job);
            }
        } else {
            for (PrinterQueueListener l : listeners) {
                l.onOperationException(exception, job);
            }
        }
    }

    /**
     * Routes by the socket of the job on the result, which the request branches set before calling
     * here.
     */
    private void notifyRequestResult(OperationResult operationResult) {
        log.info(LocBundle.getMessageLog("rma.print.reqfdres") + " " + operationResult);
        if (operationResult.getJob().getSocket() != null) {
            for (PrinterQueueListener l : remoteListeners) {
                l.onRequestResult(operationResult);
            }
        } else {
            for (PrinterQueueListener l : listeners) {
                l.onRequestResult(operationResult);
            }
        }
    }

    private void notifyRequestException(Exception exception, RmaPaymentJob job) {
        log.error(LocBundle.getMessageLog("rma.print.reqex"), exception);
        if (job.getSocket() != null) {
            for (PrinterQueueListener l : remoteListeners) {
                l.onRequestException(exception, job);
            }
        } else {
            for (PrinterQueueListener l : listeners) {
                l.onRequestException(exception, job);
            }
        }
    }

    /**
     * Unlike the other notify methods, info results are passed on without being logged here.
     */
    private void notifyInfoResult(String string) {
        for (PrinterQueueListener l : listeners) {
            l.onInfoResult(string);
        }
    }

    private void notifyInfoException(Exception exception) {
        log.error(LocBundle.getMessageLog("rma.print.infoex"), exception);
        for (PrinterQueueListener l : listeners) {
            l.onInfoException(exception);
        }
    }

    private void notifyResetResult(ReportResult reportResult) {
        for (PrinterQueueListener l : listeners) {
            l.onResetResult(reportResult);
        }
    }

    private void notifyResetException(Exception exception) {
        log.error(LocBundle.getMessageLog("rma.print.resetex"), exception);
        for (PrinterQueueListener l : listeners) {
            l.onResetException(exception);
        }
    }

    @Override
    public void onReferences(References newReferences) {
        // merge old references with the new ones
        references = ReferenceUtil.update(references, newReferences);
    }

    /**
     * Routing uses the socket of the CustomData attached to the result, not a job.
     */
    private void notifyCustomResult(CustomOperationResult or) {
        if (or.getData().getSocket() != null) {
            for (PrinterQueueListener l : remoteListeners) {
                l.onCustomResult(or);
            }
        } else {
            for (PrinterQueueListener l : listeners) {
                l.onCustomResult(or);
            }
        }
    }

    private void notifyCustomException(Exception ex, CustomData operation) {
        log.error(LocBundle.getMessageLog("rma.print.resetex"), ex);
        if (operation.getSocket() != null) {
            for (PrinterQueueListener l : remoteListeners) {
                l.onCustomException(ex, operation);
            }
        } else {
            for (PrinterQueueListener l : listeners) {
                l.onCustomException(ex, operation);
            }
        }
    }
}
