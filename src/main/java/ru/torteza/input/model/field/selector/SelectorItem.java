package ru.torteza.input.model.field.selector;

import java.util.HashMap;
import java.util.Map;

import ru.torteza.input.model.Data;

/**
 * One choice of a selector. Its data (elements, sum, nested list) goes into the collected data
 * when chosen; custom data holds "#sequence" (more fields) and "#redirect" (another service).
 */
public class SelectorItem {
    private String value;
    private String title;
    private String help;
    private Data data;
    private Map<String, Object> customData = new HashMap<String, Object>();

    public SelectorItem(String value, String title, String help, Data data) {
        this.value = value;
        this.title = title;
        this.help = help;
        this.data = data;
    }

    public String getValue() {
        return value;
    }

    public String getTitle() {
        return title;
    }

    public String getHelp() {
        return help;
    }

    public Data getData() {
        return data;
    }

    public Map<String, Object> getCustomData() {
        return customData;
    }

    @Override
    public String toString() {
        return value + "(" + title + ")";
    }
}
