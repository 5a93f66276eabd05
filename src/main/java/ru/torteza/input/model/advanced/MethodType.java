package ru.torteza.input.model.advanced;

/**
 * How Environment.openUrl sends its content.
 */
public enum MethodType {
}
