package ru.torteza.io.serial;

public enum Parity {

    /**
     * These codes are passed unchanged to native code through setParamsNative.
     */
    None(0), Odd(1), Even(2), Mark(3), Space(4);
    private int code;

    Parity(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
