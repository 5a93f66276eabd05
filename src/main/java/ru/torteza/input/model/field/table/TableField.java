package ru.torteza.input.model.field.table;

import java.util.ArrayList;
import java.util.List;

import ru.torteza.input.model.Data;
import ru.torteza.input.model.ModelEnvironment;
import ru.torteza.input.model.field.FieldType;
import ru.torteza.input.model.field.IdentityField;
import ru.torteza.input.model.field.InitException;

/**
 * Rows built at init from the list of Data the collected data holds under the source key (by
 * default the field's id).
 */
public class TableField extends IdentityField {
    private List<TableColumn> columns = new ArrayList<TableColumn>();
    private List<TableItem> tableItems = new ArrayList<TableItem>();
    private String source;

    @Override
    public FieldType getType() {
        return FieldType.Table;
    }

    @Override
    public void init(ModelEnvironment environment) throws InitException {
        Object obj = environment.getData().get(source != null ? source : getId());
        tableItems = new ArrayList<TableItem>();
        if (obj instanceof List) {
            for (Object o : (List<?>) obj) {
                tableItems.add(new TableItem((Data) o));
            }
        } else if (obj != null) {
            throw new InitException("Table " + getId() + ": no list of rows");
        }
    }

    public List<TableColumn> getColumns() {
        return columns;
    }

    public List<TableItem> getTableItems() {
        return tableItems;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
