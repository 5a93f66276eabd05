package ru.torteza.rma.print.kkm;

/**
 * Result of printing the shift results: the text shown to the operator.
 */
public class ShiftInfoResult {

    private String message;

    public ShiftInfoResult(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "ShiftInfoResult[message=" + message + "]";
    }
}
