package ru.torteza.input.model.field.text;

import java.util.Map;

/**
 * Input masks chosen by the regex the text matches (in order), else the default mask.
 */
public class RegexFormatter implements Formatter {
    private String defaultMask;
    private Map<String, String> masks;

    public RegexFormatter(String defaultMask, Map<String, String> masks) {
        this.defaultMask = defaultMask;
        this.masks = masks;
    }

    public String getDefaultMask() {
        return defaultMask;
    }

    public Map<String, String> getMasks() {
        return masks;
    }
}
