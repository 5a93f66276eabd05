package ru.torteza.input.model.screen.description;

/**
 * A screen of fields, with the field focused first and an optional barcode scanner.
 */
public class UniScreenDescription extends ScreenDescription {
    private String focusedField;
    private BarcodeScanner barcodeScanner;

    public String getFocusedField() {
        return focusedField;
    }

    public void setFocusedField(String focusedField) {
        this.focusedField = focusedField;
    }

    public BarcodeScanner getBarcodeScanner() {
        return barcodeScanner;
    }

    public void setBarcodeScanner(BarcodeScanner barcodeScanner) {
        this.barcodeScanner = barcodeScanner;
    }
}
