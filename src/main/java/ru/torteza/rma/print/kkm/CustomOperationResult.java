/*
 * Carries the outcome of a non-fiscal print: a numeric code, an error flag, a message, whether a
 * day-closing report is needed, and optionally the printed CustomData.
 */
package ru.torteza.rma.print.kkm;

import java.io.Serializable;

import ru.torteza.rma.print.queue.CustomData;

/**
 *
 * Результат печати не фискального документа
 */
public class CustomOperationResult implements Serializable {

    private int result;
    private boolean error;
    private boolean needCloseDayReport;
    private String message;
    /**
     * Serialized with the result, so writing the object succeeds only if this value is null or its
     * runtime type is serializable.
     */
    private CustomData data;

    /**
     * Leaves data null; attach it later with setData.
     */
    public CustomOperationResult(int result, boolean error, boolean needCloseDayReport, String message) {
        this.result = result;
        this.error = error;
        this.needCloseDayReport = needCloseDayReport;
        this.message = message;

    }

    /**
     * Leaves needCloseDayReport false.
     */
    public CustomOperationResult(int result,  boolean error,String message, CustomData data) {
        this.result = result;
        this.error = error;
        this.message = message;
        this.data = data;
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

    public CustomData getData() {
        return data;
    }

    public void setData(CustomData data) {
        this.data = data;
    }

    public boolean isNeedCloseDayReport() {
        return needCloseDayReport;
    }

    public void setNeedCloseDayReport(boolean needCloseDayReport) {
        this.needCloseDayReport = needCloseDayReport;
    }

    @Override
    public String toString() {
        // Leaves out data, so logs show only the status fields.
        return "OperationResult[result=" + result + ",is-error=" + error + ",need-close=" + needCloseDayReport + ",message=" + message + "]";
    }
    
}
