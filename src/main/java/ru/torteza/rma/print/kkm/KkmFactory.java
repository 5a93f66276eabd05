/*
 * Builds a Kkm for the chosen device family over a serial port with the given name and speed.
 * Every supported family gets the same line settings: eight data bits, one stop bit and no parity.
 * If building the port or the device object fails, the error goes to the print logger and the
 * method returns null, so callers must check for null rather than catch.
 */
package ru.torteza.rma.print.kkm;

import org.apache.log4j.Logger;

import rmai18n.LocBundle;

import ru.torteza.io.serial.DataBits;
import ru.torteza.io.serial.Parity;
import ru.torteza.io.serial.SerialParams;
import ru.torteza.io.serial.SerialPort;
import ru.torteza.io.serial.StopBits;
import ru.torteza.rma.print.kkm.atol.AtolKkm;
import ru.torteza.rma.print.kkm.iskra.IskraKkm;
import ru.torteza.rma.print.kkm.mercury.MercuryKkm;
import ru.torteza.rma.print.kkm.shtrih.ShtrihKkm;

/**
 * Фабрика для создания объекта принтера
 */
public class KkmFactory {

    public static Kkm createKkm(KkmType type, String port, Integer speed) {
        try {
            switch (type) {
                case ShtrihM:
                    return new ShtrihKkm(
                            new SerialPort(port,
                            new SerialParams(speed,
                            DataBits.Eight,
                            StopBits.One,
                            Parity.None))
                    );
                case Atol:
                    return new AtolKkm(
                            new SerialPort(port,
                            new SerialParams(speed,
                            DataBits.Eight,
                            StopBits.One,
                            Parity.None))
                    );
                case Iskra:
                    return new IskraKkm(
                            new SerialPort(port,
                            new SerialParams(speed,
                            DataBits.Eight,
                            StopBits.One,
                            Parity.None))
                    );
                case Mercury:
                    return new MercuryKkm(
                            new SerialPort(port,
                            new SerialParams(speed,
                            DataBits.Eight,
                            StopBits.One,
                            Parity.None))
                    );
                // Not reached for the four current constants; a constant added without a case ends
                // up here and yields null.
                default:
                    return null;
            }
        } catch (Throwable ex) {
            // Throwable is caught here, so a null type also lands in this block: the switch throws
            // NullPointerException, which is logged, and the method returns null.
            Logger.getLogger("print").error(LocBundle.getMessageLog("rma.print.kkmcrderr"), ex);
            return null;
        }
    }
}
