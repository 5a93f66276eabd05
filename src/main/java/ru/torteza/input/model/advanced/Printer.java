package ru.torteza.input.model.advanced;

import java.util.Map;

public interface Printer {

    /**
     * Prints the named template filled with the data.
     */
    void printCustom(String templateName, Map<String, Object> data);
}
