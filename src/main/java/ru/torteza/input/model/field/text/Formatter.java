package ru.torteza.input.model.field.text;

/**
 * How a text field's value is shown or stored.
 */
public interface Formatter {
}
