package ru.torteza.rma.model;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import ru.torteza.rma.connector.model.CommissionStep;
import ru.torteza.rma.utils.SumFormatter;

/**
 * Read-only table model over the steps of a commission scale, in ascending order of their
 * threshold sum. Every setSteps call sends each listener a whole-table change event.
 */
public class CommissionTableModel implements TableModel {

    private String[] names = {"От суммы", "Процент", "Фиксированная", "Минимум", "Максимум"};
    private List<CommissionStep> steps = new ArrayList<CommissionStep>();
    private Set<TableModelListener> listeners = new HashSet<TableModelListener>();

    public void setSteps(TreeSet<CommissionStep> steps) {
        this.steps = steps == null ? new ArrayList<CommissionStep>() : new ArrayList<CommissionStep>(steps);
        for (TableModelListener l : listeners) {
            l.tableChanged(new TableModelEvent(this));
        }
    }

    public int getRowCount() {
        return steps.size();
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

    public Object getValueAt(int rowIndex, int columnIndex) {
        CommissionStep step = steps.get(rowIndex);
        switch (columnIndex) {
            case 0:
                return SumFormatter.format(step.getSum() == null ? 0 : step.getSum().intValue());
            case 1:
                return SumFormatter.format(step.getPercentValue());
            case 2:
                return SumFormatter.format(step.getFixedValue());
            case 3:
                return SumFormatter.format(step.getMin());
            default:
                return SumFormatter.format(step.getMax());
        }
    }

    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    }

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
