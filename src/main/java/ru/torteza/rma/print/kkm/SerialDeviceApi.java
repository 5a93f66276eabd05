/*
 * Gives protocol-level access to a serial register: the line settings it supports, device probing,
 * its type, and opening and closing the port.
 */
package ru.torteza.rma.print.kkm;

import java.io.IOException;

import ru.torteza.io.serial.SerialParams;

public interface SerialDeviceApi{
    SerialParams[] getAvailableParameters();


    void look(boolean clear) throws NoSuchDeviceException;
    
    KkmType getKkmType();


    void open() throws IOException;

    void close();
}
