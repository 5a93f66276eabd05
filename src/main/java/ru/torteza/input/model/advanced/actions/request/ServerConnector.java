package ru.torteza.input.model.advanced.actions.request;

import ru.torteza.input.model.Data;

/**
 * Sends a scenario request to the payment server.
 */
public interface ServerConnector {

    Response<Data> request(RequestData requestData) throws ConnectorException;
}
