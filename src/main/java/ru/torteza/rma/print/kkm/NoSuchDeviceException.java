package ru.torteza.rma.print.kkm;

/**
 * No device of the expected type answered on the port.
 */
public class NoSuchDeviceException extends Exception {

    public NoSuchDeviceException(String message) {
        super(message);
    }
}
