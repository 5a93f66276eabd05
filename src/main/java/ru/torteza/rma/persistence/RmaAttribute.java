/*
 * A serializable key/value attribute with optional display titles, the type of the values in
 * Record's attribute map. Each title getter falls back to the raw key or value when its title is
 * unset, and setting a blank value title clears it so that the fallback applies.
 */
package ru.torteza.rma.persistence;

import java.io.Serializable;

public class RmaAttribute implements Serializable {

    private long id;
    private String key;
    private String keyTitle;
    private String value;
    private String valueTitle;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public String getKeyTitle() {
        // A keyTitle set to "" is not null, so it is returned as it is rather than falling back to
        // key.
        if (keyTitle != null) {
            return keyTitle;
        } else {
            return key;
        }
    }

    public String getValue() {
        return value;
    }

    public String getValueTitle() {
        if (valueTitle != null) {
            return valueTitle;
        } else {
            return value;
        }
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setKeyTitle(String keyTitle) {
        this.keyTitle = keyTitle;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setValueTitle(String valueTitle) {
        // Whitespace-only input such as " " becomes null, so getValueTitle then returns value.
        if (valueTitle != null && valueTitle.trim().length() == 0) {
            valueTitle = null;
        }
        this.valueTitle = valueTitle;
    }

    @Override
    public String toString() {
        // Concatenates the four fields with no separator between them and leaves out id.
        return "RmaAttribute{"
                + "key=" + key
                + "keyTitle=" + keyTitle
                + "value=" + value
                + "valueTitle=" + valueTitle
                + '}';
    }
}
