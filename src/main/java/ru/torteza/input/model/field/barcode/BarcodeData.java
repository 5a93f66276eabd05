package ru.torteza.input.model.field.barcode;

import java.util.List;

import ru.torteza.input.model.InputElement;

public class BarcodeData {
    private List<InputElement> elements;

    public BarcodeData(List<InputElement> elements) {
        this.elements = elements;
    }

    public List<InputElement> getElements() {
        return elements;
    }

    @Override
    public String toString() {
        return "BarcodeData" + elements;
    }
}
