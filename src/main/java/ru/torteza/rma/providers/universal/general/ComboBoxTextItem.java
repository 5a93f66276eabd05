package ru.torteza.rma.providers.universal.general;

import ru.torteza.input.model.field.selector.SelectorItem;

/**
 * Combo box entry for a selector item: shows the item's title, and equals another entry with the
 * same item value, so setSelectedItem(new ComboBoxTextItem(item)) selects it.
 */
public class ComboBoxTextItem {
    private SelectorItem item;

    public ComboBoxTextItem(SelectorItem item) {
        this.item = item;
    }

    public SelectorItem getItem() {
        return item;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ComboBoxTextItem)) {
            return false;
        }
        String value = item == null ? null : item.getValue();
        SelectorItem other = ((ComboBoxTextItem) obj).item;
        String otherValue = other == null ? null : other.getValue();
        return value == null ? otherValue == null : value.equals(otherValue);
    }

    @Override
    public int hashCode() {
        return item == null || item.getValue() == null ? 0 : item.getValue().hashCode();
    }

    @Override
    public String toString() {
        return item == null ? "" : item.getTitle();
    }
}
