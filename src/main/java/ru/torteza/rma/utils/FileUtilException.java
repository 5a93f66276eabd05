package ru.torteza.rma.utils;

/**
 * A file or directory that FileUtil cannot check, create, read or write.
 */
public class FileUtilException extends Exception {

    private static final long serialVersionUID = 1L;

    public FileUtilException(String message) {
        super(message);
    }

    public FileUtilException(Throwable cause) {
        super(cause);
    }
}
