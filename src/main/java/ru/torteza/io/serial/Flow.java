/*
 * Pairs each flow-control mode with the integer code that SerialPort.setFlow sends natively.
 */
package ru.torteza.io.serial;

public enum Flow {

    None(0), RtsCts(1), XonXoff(2), CtsDtr(3), DsrRts(4), DsrDtr(5);
    int code;

    Flow(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

}
