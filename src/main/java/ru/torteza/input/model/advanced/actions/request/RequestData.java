package ru.torteza.input.model.advanced.actions.request;

import java.util.Map;

/**
 * A function call on the server for a service (and optionally a provider) with its parameters.
 */
public class RequestData {
    private String function;
    private short idService;
    private Short idProvider;
    private Map<String, String> params;

    public RequestData(String function, short idService, Short idProvider, Map<String, String> params) {
        this.function = function;
        this.idService = idService;
        this.idProvider = idProvider;
        this.params = params;
    }

    public String getFunction() {
        return function;
    }

    public short getIdService() {
        return idService;
    }

    public Short getIdProvider() {
        return idProvider;
    }

    public Map<String, String> getParams() {
        return params;
    }

    @Override
    public String toString() {
        return "RequestData{" + function + ", service=" + idService + ", " + params + "}";
    }
}
