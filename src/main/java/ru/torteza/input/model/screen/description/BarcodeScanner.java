package ru.torteza.input.model.screen.description;

import ru.torteza.input.model.field.barcode.BarcodeParser;

/**
 * A screen's barcode scanner and the parser for what it reads.
 */
public class BarcodeScanner {
    private BarcodeParser parser;

    public BarcodeScanner(BarcodeParser parser) {
        this.parser = parser;
    }

    public BarcodeParser getParser() {
        return parser;
    }
}
