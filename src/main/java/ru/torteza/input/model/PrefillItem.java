package ru.torteza.input.model;

/**
 * A value taken from the references: it is stored in the data under this key and title.
 */
public class PrefillItem {
    private String key;
    private String title;

    public PrefillItem(String key, String title) {
        this.key = key;
        this.title = title;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return key + "(" + title + ")";
    }
}
