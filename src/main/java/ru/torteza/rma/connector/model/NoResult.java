package ru.torteza.rma.connector.model;

/**
 * Результат, который не требуется обрабатывать отдельно, поэтому у него нет
 * свойств.
 */
public class NoResult {
}
