/*
 * Maps a KkmType to the serial protocol object for that device family and hands it the port the
 * caller already built. Nothing is opened here.
 */
package ru.torteza.rma.print.kkm;

import ru.torteza.io.serial.SerialPort;
import ru.torteza.rma.print.kkm.atol.AtolApi;
import ru.torteza.rma.print.kkm.iskra.IskraApi;
import ru.torteza.rma.print.kkm.mercury.MercuryApi;
import ru.torteza.rma.print.kkm.shtrih.ShtrihApi;

/**
 * Фабрика для создания API для фискальных регистраторов
 */
public class ApiFactory {

	public static SerialDeviceApi create(KkmType type, SerialPort port) {
		switch (type) {
		case ShtrihM:
			return new ShtrihApi(port);
		case Atol:
			return new AtolApi(port);
		case Iskra:
			return new IskraApi(port);
		case Mercury:
			return new MercuryApi(port);
		}
		// Reached only for a constant that has no case above. A null type fails earlier, in the
		// switch, with a NullPointerException.
		return null;
	}

}
