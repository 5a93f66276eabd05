/*
 * Notified separately when the server profile changes or when the proxy settings change.
 */
package ru.torteza.rma.connector;

import ru.torteza.rma.app.config.model.Profile;
import ru.torteza.rma.app.config.model.Proxy;

public interface ServerSettingsListener {

	public void onServerChange(Profile profile);

	public void onProxyChange(Proxy proxy);

}
