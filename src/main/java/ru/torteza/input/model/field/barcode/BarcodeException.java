package ru.torteza.input.model.field.barcode;

public class BarcodeException extends Exception {
    private static final long serialVersionUID = 1L;

    public BarcodeException(String message) {
        super(message);
    }
}
