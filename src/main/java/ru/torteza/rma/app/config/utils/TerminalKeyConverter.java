/*
 * Builds a Profile from a TerminalKey, using an id of the form ws_address_httpsPort_point, for
 * example ws_host_443_7.
 */
package ru.torteza.rma.app.config.utils;

import ru.torteza.rma.app.config.model.Profile;
import ru.torteza.rma.app.config.model.TerminalKey;

public class TerminalKeyConverter {

	public static Profile convertToProfile (TerminalKey tKey) {
		String id = new StringBuilder("ws")
		.append('_')
		.append(tKey.getServerAddress())
		.append('_')
		.append(tKey.getHttpsPort())
		.append('_')
		.append(tKey.getPoint())
		.toString();

		return new Profile(
				id,
				tKey.getServerAddress(),
				tKey.getHttpPort(),
				tKey.getHttpsPort(),
				(short) tKey.getPoint(),
				45);
	}
	
	
}
