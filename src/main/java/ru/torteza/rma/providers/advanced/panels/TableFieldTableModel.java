/*
 * A read-only Swing table model that shows a list of TableItem rows. setNames turns a list of
 * TableColumn into column headers and a map from column index to element key. setItems stores the
 * rows and notifies the registered listeners. getValueAt uses the column's key to read the
 * matching element value from the row's item. Until setNames is called, the five default headers
 * have no keys, so every cell shows an empty string.
 */
package ru.torteza.rma.providers.advanced.panels;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import rmai18n.LocBundle;

import ru.torteza.input.model.field.table.TableColumn;
import ru.torteza.input.model.field.table.TableItem;

public class TableFieldTableModel  implements TableModel {
    /* Заголовки колонок по умолчанию */
    private String[] names = {LocBundle.getMessage("rma.model.sumfrom"), "%", LocBundle.getMessage("rma.model.sumfix"), "Min", "Max"};
    private List<TableItem> items;
    /**
     * Array copy of items, made in setItems and indexed by row in getValueAt; it is null whenever
     * items is null.
     */
    private TableItem[] itemsArray;
    private Set<TableModelListener> listeners = new HashSet<TableModelListener>();
    //Map индекс_колонки:ключ_для_этой_колонки
    private Map<Integer, String> keysMap = new HashMap<Integer, String>();

    /**
     * Column i gets the title and the key of the i-th TableColumn, in list order. Listeners are
     * then told that the table structure changed.
     */
    public void setNames(List<TableColumn> columns) {
        // keysMap is only added to, never cleared, so a shorter column list leaves older keys at
        // higher indexes; getColumnCount follows names.length, so those indexes are not asked for.
        List<String> names = new LinkedList<String>();
        int index = 0;
        for(TableColumn column : columns) {
            names.add(column.getTitle());
            keysMap.put(index, column.getKey());
            index ++;
        }

        this.names = names.toArray(new String[names.size()]);
        for (TableModelListener l : listeners) {
            // HEADER_ROW tells a JTable that the column structure changed, so it rebuilds its
            // columns from getColumnCount and getColumnName.
            l.tableChanged(new TableModelEvent(this, TableModelEvent.HEADER_ROW));
        }
    }

    public TableItem[] getItemsArray() {
        return itemsArray;
    }

    public void setItems(List<TableItem> items) {
        this.items = items;
        // A null list gives a null array and, through getRowCount, zero rows.
        this.itemsArray = items == null ? null : items.toArray(new TableItem[items.size()]);
        for (TableModelListener l : listeners) {
            // The one-argument event marks every row as changed.
            l.tableChanged(new TableModelEvent(this));
        }
    }

    @Override
    public int getRowCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getColumnCount() {
        return names.length;
    }

    @Override
    public String getColumnName(int columnIndex) {
        return names[columnIndex];
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return String.class;
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        TableItem item = itemsArray[rowIndex];
        // A column without a key, such as any of the default headers, shows "". With columns
        // [("Sum", "sum")], column 0 of a row returns item.getElements().get("sum").getValue().
        if(keysMap.get(columnIndex) != null) {
            String key = keysMap.get(columnIndex);
            return item.getElements().get(key).getValue();
        } else
        return "";
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        // Nothing is stored, because isCellEditable returns false for every cell.
        return;
    }

    @Override
    public void addTableModelListener(TableModelListener l) {
        // A null listener is ignored, and the set stores a listener only once even if it is added
        // twice.
        if (l != null) {
            listeners.add(l);
        }

    }

    @Override
    public void removeTableModelListener(TableModelListener l) {
        if (l != null) {
            listeners.remove(l);
        }
    }
}
