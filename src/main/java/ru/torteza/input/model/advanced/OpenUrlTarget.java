package ru.torteza.input.model.advanced;

/**
 * Where Environment.openUrl opens the page.
 */
public enum OpenUrlTarget {
}
