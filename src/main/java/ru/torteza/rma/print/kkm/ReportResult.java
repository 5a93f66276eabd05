/*
 * Holds the outcome of an X or Z report or a reset: code, error flag, message and an optional
 * untyped payload that callers must cast. Unlike the two operation result classes, it does not
 * implement Serializable.
 */
package ru.torteza.rma.print.kkm;

public class ReportResult {

    private int result;
    private boolean error;
    private String message;
    private Object obj;

    public ReportResult(int result, boolean error, String message) {
        // Delegates to the full constructor with a null payload.
        this(result, error, message, null);
    }

    public ReportResult(int result, boolean error, String message, Object obj) {
        this.result = result;
        this.error = error;
        this.message = message;
        this.obj = obj;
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

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

    @Override
    public String toString() {
        return "ReportResult[result=" + result + ",is-error=" + error + ",message=" + message + "]";
    }
}
