package ru.torteza.rma.providers.advanced.panels;

import ru.torteza.input.model.field.selector.SelectorItem;

/**
 * One selector item in a list or combo box. Two items are equal when their values are, so an
 * earlier answer restored without its selector item still selects the model's item.
 */
public class ComboBoxItem {

    private String value;
    private String title;
    private SelectorItem item;

    public ComboBoxItem(String value, String title, SelectorItem item) {
        this.value = value;
        this.title = title;
        this.item = item;
    }

    public String getValue() {
        return value;
    }

    public String getTitle() {
        return title;
    }

    public SelectorItem getItem() {
        return item;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ComboBoxItem)) {
            return false;
        }
        String other = ((ComboBoxItem) obj).value;
        return value == null ? other == null : value.equals(other);
    }

    @Override
    public int hashCode() {
        return value == null ? 0 : value.hashCode();
    }

    @Override
    public String toString() {
        return title;
    }
}
