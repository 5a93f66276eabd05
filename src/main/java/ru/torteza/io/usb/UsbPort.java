/*
 * A USB-type bidirectional port; opening it passes the port's name to a native routine.
 */
package ru.torteza.io.usb;

import java.io.IOException;

import ru.torteza.io.BidirectionPort;
import ru.torteza.io.PortType;

public class UsbPort extends BidirectionPort {

    public UsbPort(String name) {
        super(name);
    }

    @Override
    public PortType getType() {
        return PortType.UsbPort;
    }

    @Override
    public void open() throws IOException {
        openNative(name);
    }

    /**
     * Implemented in native code; it may throw IOException.
     */
    private native void openNative(String name) throws IOException;
}
