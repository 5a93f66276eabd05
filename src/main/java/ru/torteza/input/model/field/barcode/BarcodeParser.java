package ru.torteza.input.model.field.barcode;

public interface BarcodeParser {

    BarcodeData parse(String barcode) throws BarcodeException;
}
