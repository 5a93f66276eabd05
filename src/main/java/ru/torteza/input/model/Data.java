package ru.torteza.input.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A set of elements with an optional sum and an optional nested list, as a server answer or a
 * selector item carries it.
 */
public class Data implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<InputElement> elements = new ArrayList<InputElement>();
    private TransactionSum sum;
    private NestedData nestedData;

    public Data() {
    }

    public Data(List<InputElement> elements) {
        this.elements = elements;
    }

    public List<InputElement> getElements() {
        return elements;
    }

    public void setElements(List<InputElement> elements) {
        this.elements = elements;
    }

    public TransactionSum getSum() {
        return sum;
    }

    public void setSum(TransactionSum sum) {
        this.sum = sum;
    }

    public NestedData getNestedData() {
        return nestedData;
    }

    public void setNestedData(NestedData nestedData) {
        this.nestedData = nestedData;
    }

    @Override
    public String toString() {
        return "Data{" + elements + ", sum=" + sum + ", nested=" + nestedData + "}";
    }
}
