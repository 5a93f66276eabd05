package ru.torteza.input.model;

import java.io.Serializable;

/**
 * One entered or received value: key and its title, the value, the raw text it came from, the
 * value shown to a person, and bit flags (flag 1 = hidden on the confirm screen).
 */
public class InputElement implements Serializable {
    private static final long serialVersionUID = 1L;

    private String key;
    private String keyTitle;
    private String originalValue;
    private String value;
    private String valueTitle;
    private int flags;

    public InputElement(String key, String keyTitle, String value) {
        this(key, keyTitle, value, value, 0);
    }

    public InputElement(String key, String keyTitle, String value, String valueTitle, int flags) {
        this(key, keyTitle, null, value, value, valueTitle, flags);
    }

    public InputElement(String key, String keyTitle, String descr, String originalValue, String value,
            String valueTitle, int flags) {
        this.key = key;
        this.keyTitle = keyTitle;
        this.originalValue = originalValue;
        this.value = value;
        this.valueTitle = valueTitle;
        this.flags = flags;
    }

    public String getKey() {
        return key;
    }

    public String getKeyTitle() {
        return keyTitle;
    }

    public void setKeyTitle(String keyTitle) {
        this.keyTitle = keyTitle;
    }

    public String getOriginalValue() {
        return originalValue;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValueTitle() {
        return valueTitle;
    }

    public void setValueTitle(String valueTitle) {
        this.valueTitle = valueTitle;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public boolean hasFlag(int flag) {
        return (flags & flag) == flag;
    }

    @Override
    public String toString() {
        return key + "(" + keyTitle + ")=" + value + "(" + valueTitle + ")";
    }
}
