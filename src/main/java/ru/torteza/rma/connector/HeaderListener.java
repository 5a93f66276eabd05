/*
 * A callback that receives a Header, registered through Connector.addHeaderListener.
 */
package ru.torteza.rma.connector;

import ru.torteza.rma.connector.model.Header;

public interface HeaderListener {
	
	public void onHeader(Header header);

}
