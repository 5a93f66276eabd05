/*
 * Mutable pair of the serial port and KKM type on which Scanner found a responding device; Scanner
 * builds it with the two-argument constructor.
 */
package ru.torteza.rma.print.scanner;

import ru.torteza.io.serial.SerialPort;
import ru.torteza.rma.print.kkm.KkmType;

public class ConnectedDevice {
    private SerialPort port;
    private KkmType kkmType;

    /**
     * Leaves both fields null until the setters run.
     */
    public ConnectedDevice(){}
    public ConnectedDevice(SerialPort port, KkmType kkmType) {
        this.port = port;
        this.kkmType = kkmType;
    }

    public KkmType getKkmType() {
        return kkmType;
    }

    public void setKkmType(KkmType kkmType) {
        this.kkmType = kkmType;
    }

    public SerialPort getPort() {
        return port;
    }

    public void setPort(SerialPort port) {
        this.port = port;
    }
}
