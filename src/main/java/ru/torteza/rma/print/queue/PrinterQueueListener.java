/*
 * Callbacks that PrinterQueue uses to report outcomes, each kind with a result method and an
 * exception method. Local listeners may receive any of them; remote listeners only the operation,
 * request and custom pairs.
 */
package ru.torteza.rma.print.queue;

import ru.torteza.rma.RmaPaymentJob;
import ru.torteza.rma.print.kkm.CustomOperationResult;
import ru.torteza.rma.print.kkm.OperationResult;
import ru.torteza.rma.print.kkm.ReportResult;

public interface PrinterQueueListener {

    void onReportResult(ReportResult reportResult);

    void onReportException(Exception exception);

    void onOperationResult(OperationResult operationResult);

    void onOperationException(Exception exception, RmaPaymentJob job);

    void onRequestResult(OperationResult operationResult);

    /**
     * Also receives the refusal raised when a job with a socket reaches a queue that has no Kkm.
     */
    void onRequestException(Exception exception, RmaPaymentJob job);

    void onInfoResult(String string);

    void onInfoException(Exception exception);

    void onResetResult(ReportResult reportResult);

    void onResetException(Exception exception);

    void onCustomResult(CustomOperationResult customResult);

    void onCustomException(Exception exception, CustomData operation);

    /**
     * Receives a status text rather than a result object; the exception variant passes the
     * exception's message as that text.
     */
    void onShiftReportResult(String result);

    void onShiftException(Exception exception, String result);
}
