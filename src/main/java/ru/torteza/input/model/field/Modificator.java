package ru.torteza.input.model.field;

/**
 * Turns the entered text into the stored value; the text is stored as it is.
 */
public class Modificator {

    public Object modify(String value) {
        return value;
    }
}
