package ru.torteza.input.model.field;

public class InitException extends Exception {
    private static final long serialVersionUID = 1L;

    public InitException(String message) {
        super(message);
    }
}
