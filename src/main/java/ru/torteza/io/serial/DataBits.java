package ru.torteza.io.serial;

public enum DataBits {

    /**
     * code is the number of data bits, passed to native code through setParamsNative.
     */
    Eight(8, "8");
    private int code;
    private String name;

    DataBits(int code, String name) {
        this.code = code;
        this.name = name;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
