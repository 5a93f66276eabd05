package ru.torteza.input.model.screen.description;

/**
 * Shows a text: the value under key in the data, else the fixed info.
 */
public class InfoScreenDescription extends ScreenDescription {
    private String key;
    private String info;
    private BarcodeScanner barcodeScanner;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public BarcodeScanner getBarcodeScanner() {
        return barcodeScanner;
    }

    public void setBarcodeScanner(BarcodeScanner barcodeScanner) {
        this.barcodeScanner = barcodeScanner;
    }
}
