package ru.torteza.io.serial;

public enum Parity {

    /**
     * These codes are passed unchanged to native code through setParamsNative.
     */
    None(0);
    private int code;

    Parity(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
