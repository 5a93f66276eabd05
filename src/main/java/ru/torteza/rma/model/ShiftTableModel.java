/*
 * Shows ShiftType entries as a read-only table with six fixed Russian titles: row number, shift
 * kind, start and end time, and whether the shift applies on working days and on days off.
 * getValueAt formats each column from the entry. setShifts stores the array and sends every
 * listener a whole-table change event.
 */
package ru.torteza.rma.model;

import java.util.HashSet;
import java.util.Set;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import rmai18n.LocBundle;

import ru.torteza.rma.connector.model.directory.shift.ShiftType;
import ru.torteza.rma.connector.model.directory.shift.ShiftTypeCodes;

public class ShiftTableModel implements TableModel {

    private java.lang.String[] names;
    /**
     * Null until setShifts is called; getValueAt reads it and getRowCount counts it.
     */
    private ShiftType[] shifts;
    private Set<TableModelListener> listeners;
    /**
     * Hyphens separate the fields, so 09:30:00 prints as 09-30-00.
     */
    private java.text.SimpleDateFormat timeFormatter = new java.text.SimpleDateFormat("HH-mm-ss");

    public ShiftTableModel() {
        names = new String[6];
        names[0] = "#";
        names[1] = "Тип смены";
        names[2] = "Время начала";
        names[3] = "Время окончания";
        names[4] = "В раб. дни";
        names[5] = "В вых. дни";

        listeners = new HashSet<TableModelListener>();
    }

    @Override
    public int getRowCount() {
        return (shifts == null) ? 0 : shifts.length;
    }

    @Override
    public int getColumnCount() {
        return names.length;
    }

    @Override
    public java.lang.String getColumnName(int columnIndex) {
        return names[columnIndex];
    }

    @Override
    public java.lang.Class<?> getColumnClass(int columnIndex) {
        return String.class;
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

    @Override
    public java.lang.Object getValueAt(int rowIndex, int columnIndex) {
        ShiftType shift = shifts[rowIndex];
        switch (columnIndex) {
            case 0:
                // A one-based position rather than a stored field: row 0 shows 1.
                return rowIndex + 1;
            case 1:
                // Any type code other than the OPERATING code is shown as non-operating.
                return (shifts[rowIndex].getType().equals(ShiftTypeCodes.OPERATING.getCode())) ? "Операционная" : "Внеоперационная";
            case 2:
                return timeFormatter.format(shift.getStart());
            case 3:
                return timeFormatter.format(shift.getEnd());
            case 4:
                // Bit 0 of flags marks working days and bit 1 marks days off: flags 3 gives Да in
                // both columns, while flags 2 gives Нет here and Да in the next column.
                return ((shift.getFlags() & 0x01) == 1) ? "Да" : "Нет";
            case 5:
                return ((shift.getFlags() & 0x02) == 2) ? "Да" : "Нет";
            default:
                return LocBundle.getMessage("rma.model.unknown");
        }
    }

    /**
     * Values can not be changed using the table
     */
    @Override
    public void setValueAt(java.lang.Object aValue, int rowIndex, int columnIndex) {
    }

    /**
     * Add a listener to the list that's notified each time a change to the data
     * model occurs.
     */
    @Override
    public void addTableModelListener(javax.swing.event.TableModelListener l) {
        if (l != null) {
            listeners.add(l);
        }
    }

    @Override
    public void removeTableModelListener(javax.swing.event.TableModelListener l) {
        if (l != null) {
            listeners.remove(l);
        }
    }

    /**
     * The array itself is stored, and each listener gets its own event covering all rows.
     */
    public void setShifts(ShiftType[] shifts) {
        this.shifts = shifts;
        for (TableModelListener l : listeners) {
            l.tableChanged(new TableModelEvent(this));
        }
    }
}
