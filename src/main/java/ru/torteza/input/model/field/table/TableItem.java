package ru.torteza.input.model.field.table;

import java.util.Map;

import ru.torteza.input.model.Data;
import ru.torteza.input.model.InputElement;
import ru.torteza.input.model.StoreHelper;

/**
 * A row of a table field.
 */
public class TableItem {
    private Data data;

    public TableItem(Data data) {
        this.data = data;
    }

    public Data getData() {
        return data;
    }

    public Map<String, InputElement> getElements() {
        return StoreHelper.convert(data.getElements());
    }
}
