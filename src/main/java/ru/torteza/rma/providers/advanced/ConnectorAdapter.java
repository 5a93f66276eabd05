/*
 * Adapts a WSConnector to the ServerConnector interface, so the input model can send requests
 * through it. Each request goes straight to the wrapped connector, and its response or
 * ConnectorException comes back unchanged.
 */
package ru.torteza.rma.providers.advanced;

import ru.torteza.input.model.Data;
import ru.torteza.input.model.advanced.actions.request.ConnectorException;
import ru.torteza.input.model.advanced.actions.request.RequestData;
import ru.torteza.input.model.advanced.actions.request.Response;
import ru.torteza.input.model.advanced.actions.request.ServerConnector;
import ru.torteza.rma.connector.ws.WSConnector;

public class ConnectorAdapter implements ServerConnector {

    private WSConnector connector;

    public ConnectorAdapter(WSConnector connector) {
        this.connector = connector;
    }

    public Response<Data> request(RequestData data) throws ConnectorException {
        return connector.request(data);
    }
    
}
