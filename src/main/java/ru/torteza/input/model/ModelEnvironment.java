package ru.torteza.input.model;

import java.util.Map;

/**
 * What fields see when they are initialised: the collected data. The other arguments are passed
 * as null and 0 by every caller and are not kept.
 */
public class ModelEnvironment {
    private Map<String, Object> data;

    public ModelEnvironment(Map<String, Object> data, Object unused1, double unused2, Object unused3) {
        this.data = data;
    }

    public Map<String, Object> getData() {
        return data;
    }
}
