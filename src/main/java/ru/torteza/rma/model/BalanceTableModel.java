/*
 * Read-only Swing table model that shows one row per balance record under fixed headers, turning
 * each record's counts and sums into display strings. setRecords replaces the whole array and
 * notifies every registered listener, after which a JTable calls getRowCount and getValueAt to
 * redraw. The success, error and cancelled columns pack a count and a sum into one text cell.
 */
package ru.torteza.rma.model;

import java.util.HashSet;
import java.util.Set;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import rmai18n.LocBundle;

import ru.torteza.rma.persistence.BalanceRecord;
import ru.torteza.rma.utils.SumFormatter;

public class BalanceTableModel implements TableModel {

    /**
     * Header order defines column indexes 0 to 7, which the switch in getValueAt relies on, so a
     * new header needs a matching case.
     */
    private String[] names = {"#", "Наименование сервиса",
        "Всего платежей", "Принято",
        "Проведено", "Комиссия", "Ошибочных", "Отменённых",};
    private BalanceRecord[] records;
    private Set<TableModelListener> listeners = new HashSet<TableModelListener>();

    /**
     * The array is kept as given; the single-argument event tells listeners that all rows may have
     * changed, so the row count is reread.
     */
    public void setRecords(BalanceRecord[] records) {
        this.records = records;
        for (TableModelListener l : listeners) {
            l.tableChanged(new TableModelEvent(this));
        }
    }
    public BalanceRecord[] getRecords(){
        return records;
    }

    public int getRowCount() {
        return records == null ? 0 : records.length;
    }

    public int getColumnCount() {
        return names.length;
    }

    @Override
    public String getColumnName(int columnIndex) {
        return names[columnIndex];
    }

    public Class<?> getColumnClass(int columnIndex) {
        return String.class;
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

    /**
     * Column 0 is a one-based counter, so row 0 shows 1. Combined columns use "%-4d | %-10s": a
     * count of 12 is padded on the right to four characters, then " | " follows, then the
     * formatted sum padded on the right to ten characters.
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        BalanceRecord rec = records[rowIndex];
        switch (columnIndex) {
            case 0:
                return new Integer(rowIndex + 1);
            case 1:
                return rec.getServiceName();
            case 2:
                return String.valueOf(rec.getCountAll());
            case 3:
                return SumFormatter.format(rec.getSumIncome());
            case 4:
                return String.format("%-4d | %-10s", rec.getCountSuccess(), SumFormatter.format(rec.getSumSuccess()));
            case 5:
                return SumFormatter.format(rec.getSumComm());
            case 6:
                return String.format("%-4d | %-10s", rec.getCountError(), SumFormatter.format(rec.getSumError()));
            case 7:
                return  String.format("%-4d | %-10s",rec.getCountCancelled(), SumFormatter.format(rec.getSumCancelled()));
            default:
                return LocBundle.getMessage("rma.model.unknown");

        }
    }

    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    }

    /**
     * Listeners live in a HashSet, so adding one twice keeps a single entry, and null is ignored.
     */
    public void addTableModelListener(TableModelListener l) {
        if (l != null) {
            listeners.add(l);
        }
    }

    public void removeTableModelListener(TableModelListener l) {
        if (l != null) {
            listeners.remove(l);
        }
    }
    
}
