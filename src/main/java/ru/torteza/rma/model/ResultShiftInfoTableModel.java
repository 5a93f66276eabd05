/*
 * Shows an array of ShiftInfo objects as a table with seven fixed Russian titles: number,
 * operating day, open and close time, payment count, sum and an action column. Only the action
 * column, index 6, is editable, and it reports JPanel as its class. getValueAt has no case for
 * that column and returns the localized unknown text. setShiftsInfo replaces the array and
 * notifies every listener with a whole-table event.
 */
package ru.torteza.rma.model;

import java.text.DecimalFormat;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import rmai18n.LocBundle;

import ru.torteza.rma.connector.model.ShiftInfo;

public class ResultShiftInfoTableModel implements TableModel 
{
    private java.lang.String[] names;
    private ShiftInfo[] shifts;
    /**
     * Only hours and minutes come from the date; the 00 in the pattern is literal text, so
     * 14:05:37 prints as 14:05:00.
     */
    private java.text.SimpleDateFormat timeFormatter = new java.text.SimpleDateFormat("HH:mm:00");
         DecimalFormat df1 = new DecimalFormat("#,###,###,##0.00");

    private Set<TableModelListener> listeners;

    public ResultShiftInfoTableModel() 
    {
        names = new String[7]; 
        names[0] = "Номер см."; 
        names[1] = "Опер. день"; 
        names[2] = "Открыта"; 
        names[3] = "Закрыта"; 
        names[4] = "Всего платежей";
        names[5] = "Сумма";
        names[6] = "Действие";

        listeners = new HashSet<TableModelListener>();
    }

    public ShiftInfo[] getShiftInfo() 
    {
        return shifts;
    }

    public void setShiftsInfo(ShiftInfo[] s)
    {
        this.shifts = s;
        notifyListeners();
    }

    public int getRowCount()
    {
        // A null array counts as zero rows.
        return (this.shifts == null) ? 0 : this.shifts.length;
    }

    public int getColumnCount()
    {
        return names.length;
    }

    public java.lang.String getColumnName(int columnIndex) 
    {
        return names[columnIndex];
    }

    public java.lang.Class<?> getColumnClass(int columnIndex)
    {
       if (columnIndex == 6)
           return JPanel.class;

       return String.class;
    }

    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
       return columnIndex==6;
    }

    public java.lang.Object getValueAt(int rowIndex, int columnIndex)
    {
        switch(columnIndex) 
        {
            case 0 :
               return shifts[rowIndex].getNum();
            case 1 :
               return shifts[rowIndex].getOperDay();
            case 2 :
               return timeFormatter.format(shifts[rowIndex].getStartTime());
            case 3 :
               // State 0 marks a shift that is still open, so it has no close time to format and
               // shows a dash instead.
               if (shifts[rowIndex].getState() == 0)  //Смена открыта еще
                   return " - ";
               return timeFormatter.format(shifts[rowIndex].getCloseTime());
            case 4 :
               return shifts[rowIndex].getCoutPayments();
            case 5 :
                // The sum is kept in hundredths: 123456 becomes 1234.56 and is printed with two
                // decimals and digit grouping, as 1,234.56 where the default locale groups with
                // commas.
                return df1.format(shifts[rowIndex].getSum()/100.0);
            default:
                return LocBundle.getMessage("rma.model.unknown");
        }
    }
    
    public void setValueAt(java.lang.Object aValue, int rowIndex, int columnIndex) 
    {
      
    }
    
    public void addTableModelListener(javax.swing.event.TableModelListener l) 
    {
        if(l != null)
            listeners.add(l);
    }

    public void removeTableModelListener(javax.swing.event.TableModelListener l) 
    {
        if(l != null)
            listeners.remove(l);
    }

    public void notifyListeners() 
    {
        for(TableModelListener item : listeners)
            item.tableChanged(new TableModelEvent(this));
    }
}
