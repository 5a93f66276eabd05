/*
 * Holds the outcome of a fiscal print: result code, error flag, message, day-closing flag, and
 * optionally the payment job and a socket attached to the result.
 */
package ru.torteza.rma.print.kkm;

import java.io.Serializable;
import java.net.Socket;

import ru.torteza.rma.RmaPaymentJob;

public class OperationResult implements Serializable {

    private int result;
    private boolean error;
    private boolean needCloseDayReport;
    private String message;
    /**
     * Serialized with the result, so writing the object succeeds only if this is null or its
     * runtime type is serializable.
     */
    private RmaPaymentJob job;
    /**
     * Transient, so it is not written during serialization and reads back as null; the receiving
     * side must set it again if it needs it.
     */
    private transient Socket socket;

    /**
     * Leaves job and socket null.
     */
    public OperationResult(int result, boolean error, boolean needCloseDayReport, String message) {
        this.result = result;
        this.error = error;
        this.needCloseDayReport = needCloseDayReport;
        this.message = message;
    }

    /**
     * Leaves needCloseDayReport false and socket null.
     */
    public OperationResult(int result, boolean error, String message, RmaPaymentJob job) {
        this.result = result;
        this.error = error;
        this.message = message;
        this.job = job;
    }

    public String getMessage() {
        return message;
    }

    public int getResult() {
        return result;
    }

    public boolean isError() {
        return error;
    }

    public RmaPaymentJob getJob() {
        return job;
    }

    public void setJob(RmaPaymentJob job) {
        this.job = job;
    }

    public boolean isNeedCloseDayReport() {
        return needCloseDayReport;
    }

    public void setNeedCloseDayReport(boolean needCloseDayReport) {
        this.needCloseDayReport = needCloseDayReport;
    }

    public Socket getSocket() {
        return socket;
    }

    public void setSocket(Socket socket) {
        this.socket = socket;
    }

    @Override
    public String toString() {
        return "OperationResult[result=" + result + ",is-error=" + error + ",need-close=" + needCloseDayReport + ",message=" + message + "]";
    }
}
