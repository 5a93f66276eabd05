package ru.torteza.input.model.advanced.actions.request;

public class ConnectorException extends Exception {
    private static final long serialVersionUID = 1L;

    public ConnectorException(Throwable cause) {
        super(cause);
    }
}
