package ru.torteza.io;

/**
 * Base for ports that are both read and written (serial and USB). The reading natives are in
 * BasePort.
 */
public abstract class BidirectionPort extends BasePort {

    public BidirectionPort(String name) {
        super(name);
    }
}
