package ru.torteza.input.model.advanced.configuration;

/**
 * The program the library runs in.
 */
public enum SoftwareType {
    RMA
}
