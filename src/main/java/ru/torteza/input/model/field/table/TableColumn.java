package ru.torteza.input.model.field.table;

/**
 * A column of a table field: the element key it shows, its title and width in percent.
 */
public class TableColumn {
    private String key;
    private String title;
    private int width;

    public TableColumn(String key, String title, int width) {
        this.key = key;
        this.title = title;
        this.width = width;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public int getWidth() {
        return width;
    }
}
