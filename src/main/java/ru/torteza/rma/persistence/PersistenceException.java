package ru.torteza.rma.persistence;

/**
 * Checked error of the local payment database; wraps the SQLException that caused it.
 */
public class PersistenceException extends Exception {

    public PersistenceException(Throwable cause) {
        super(cause);
    }

    public PersistenceException(String message, Throwable cause) {
        super(message, cause);
    }
}
