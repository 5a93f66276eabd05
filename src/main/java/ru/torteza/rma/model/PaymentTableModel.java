/*
 * Presents an array of Record objects as a read-only Swing table of formatted strings. initModel
 * builds the localized column titles: ten fixed ones, then a shift-number column when useShifts is
 * set, and two more, filled from the record's absState and crc, only when isAbsControlUsed is also
 * set. getValueAt maps each column index to a Record field, formatting sums through SumFormatter
 * and states through StateUtil. Each setter replaces its state and then notifies all registered
 * listeners. The renderer and mouse listeners in this package cast the table's model to this class
 * to read getRecords.
 */
package ru.torteza.rma.model;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import rmai18n.LocBundle;

import ru.torteza.rma.persistence.Record;
import ru.torteza.rma.utils.StateUtil;
import ru.torteza.rma.utils.SumFormatter;

public class PaymentTableModel implements TableModel
{
   /**
    * Column titles. The array's length is the column count, and title i must describe what case i
    * of getValueAt returns.
    */
   private String[] names;
   /**
    * Null until setRecords is called; a null array shows as zero rows.
    */
   private Record[] records;
   private SimpleDateFormat sdf;
   private Set<TableModelListener> listeners;
   private boolean isAbsControlUsed;
   private boolean useShifts;

    public PaymentTableModel(boolean isAbsControlUsed)
    {
        this.isAbsControlUsed = isAbsControlUsed;
        // useShifts is still false here, so the first build always has ten columns whatever
        // isAbsControlUsed is.
        initModel();
        sdf = new SimpleDateFormat("HH:mm:ss dd.MM.yy");
        listeners = new HashSet<TableModelListener>();
    }

    /**
     * Stores the flag and rebuilds the column set, so the shift columns appear or go at once.
     */
    public void setUseShifts(boolean flag)
    {
        this.useShifts = flag;
        initModel();
        notifyListeners();
    }

    public void setRecords(Record[] records)
    {
        // The array itself is kept and handed out by getRecords, so getValueAt reads later changes
        // to its elements without any notification.
        this.records = records;
        notifyListeners();
    }

    public Record[] getRecords()
    {
        return records;
    }

   public int getRowCount()
   {
      return records == null ? 0 : records.length;
   }

   public int getColumnCount()
   {
      return names.length;
   }

   public String getColumnName(int columnIndex)
   {
       return names[columnIndex];
   }

   public Class<?> getColumnClass(int columnIndex)
   {
      return String.class;
   }

   public boolean isCellEditable(int rowIndex, int columnIndex)
   {
      return false;
   }

   public Object getValueAt(int rowIndex, int columnIndex)
   {
       // There is no bounds or null check, so rowIndex must be below records.length, the value
       // getRowCount reports.
       Record rec = records[rowIndex];
       switch (columnIndex)
       {
            case 0 :
               return String.valueOf(rec.getId());
            case 1 :
               return sdf.format(rec.getCreated());
            case 2 :
               return new Integer(rec.getDoc());
            case 3 :
               return rec.getServiceName();
            case 4 :
               return rec.getAccount();
            case 5 :
                return SumFormatter.format(rec.getSumIncome());
            case 6 :
                return SumFormatter.format(rec.getSumOutcome());
            case 7 :
                return SumFormatter.format(rec.getSumComm());
            case 8 :
                return StateUtil.formatSubstate(rec.getState(), rec.getSubstate());
            case 9 :
                return StateUtil.formatFinal(rec.getFinalStatus());
            // Cases 10 to 12 are only asked for when initModel added those columns: 10 needs
            // useShifts, and 11 and 12 also need isAbsControlUsed.
            case 10 :
                return rec.getNumShift();
            case 11 :
                return StateUtil.formatAsbState(rec.getAbsState());
            case 12 :
                return rec.getCrc();
            default :
                return LocBundle.getMessage("rma.model.unknown");
        }
    }

   /** Values can not be changed using the table */
   public void setValueAt(Object aValue, int rowIndex, int columnIndex)
   {

   }

   /** Add a listener to the list that's notified each time a change to the data model occurs. */
   public void addTableModelListener(TableModelListener l)
   {
      if(l != null) listeners.add(l);
   }

   public void removeTableModelListener(TableModelListener l)
   {
      if(l != null) listeners.remove(l);
   }

   private void notifyListeners()
   {
      // The one-argument event marks all rows as changed, so listeners requery the row count and
      // every value.
      for(TableModelListener l : listeners)
         l.tableChanged(new TableModelEvent(this));
   }

   public void setAbsControlUsed(boolean isUsed)
   {
      isAbsControlUsed = isUsed;
      initModel();
      notifyListeners();
   }

   public void initModel()
   {
      List<String> namesLst = new ArrayList<String>();
      namesLst.add("Id");
      namesLst.add(LocBundle.getMessage("rma.model.paydata"));
      namesLst.add(LocBundle.getMessage("rma.model.paycheck"));
      namesLst.add(LocBundle.getMessage("rma.model.payserv"));
      namesLst.add(LocBundle.getMessage("rma.model.paynumb"));
      namesLst.add(LocBundle.getMessage("rma.model.payinput"));
      namesLst.add(LocBundle.getMessage("rma.model.payout"));
      namesLst.add(LocBundle.getMessage("rma.model.paycomm"));
      namesLst.add(LocBundle.getMessage("rma.model.paystat"));
      namesLst.add(LocBundle.getMessage("rma.model.payfinal"));
      // For example, useShifts true with isAbsControlUsed false gives eleven titles, so indices 0
      // to 10 are shown and cases 11 and 12 are never asked for.
      if (useShifts)
      {
        namesLst.add(LocBundle.getMessage("rma.model.numshift"));
        if (isAbsControlUsed)
        {
            namesLst.add(LocBundle.getMessage("rma.model.paystatabs"));
            namesLst.add(LocBundle.getMessage("rma.model.paycontrol"));
        }
     }

     names = namesLst.toArray(new String[namesLst.size()]);
   }

}
