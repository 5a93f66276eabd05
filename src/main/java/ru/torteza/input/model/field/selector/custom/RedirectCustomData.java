package ru.torteza.input.model.field.selector.custom;

import java.util.List;

/**
 * Choosing the item opens another service with the listed values (custom data "#redirect").
 */
public class RedirectCustomData {
    private short service;
    private List<String> params;

    public RedirectCustomData(short service, List<String> params) {
        this.service = service;
        this.params = params;
    }

    public short getService() {
        return service;
    }

    public List<String> getParams() {
        return params;
    }
}
