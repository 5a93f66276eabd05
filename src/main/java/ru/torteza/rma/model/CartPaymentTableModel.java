/*
 * Read-only Swing table model of payment records, refilled whenever the keeper calls updateState
 * with new payment data. updateState copies the data's list of records to pay into an array and
 * hands it to setRecords, which stores it and notifies every registered listener so a JTable
 * rereads the rows. getValueAt builds each cell on demand: creation time, document number,
 * service, account and three formatted sums.
 */
package ru.torteza.rma.model;

import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.Set;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import rmai18n.LocBundle;

import ru.torteza.rma.model.keeperpayments.IKeeperUpdateListener;
import ru.torteza.rma.model.keeperpayments.PaymentData;
import ru.torteza.rma.persistence.Record;
import ru.torteza.rma.utils.SumFormatter;

public class CartPaymentTableModel implements TableModel, IKeeperUpdateListener{
    /**
     * Headers are fetched from LocBundle once, when the model is built, so they stay fixed for the
     * life of this model.
     */
    private String[] names = {LocBundle.getMessage("rma.model.paydata"), LocBundle.getMessage("rma.model.paycheck"),
                    LocBundle.getMessage("rma.model.payserv"),LocBundle.getMessage("rma.model.paynumb"),
                    LocBundle.getMessage("rma.model.payinput"),LocBundle.getMessage("rma.model.payout"),
                    LocBundle.getMessage("rma.model.paycomm")};

    private Record[] records;
    /**
     * The pattern puts the time before the date and uses a two-digit year; this one
     * SimpleDateFormat instance is reused for every cell, and that class is not thread-safe.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss dd.MM.yy");

    private Set<TableModelListener> listeners = new HashSet<TableModelListener>();
    public void setRecords(Record[] records){
        this.records = records;
        for(TableModelListener l: listeners){
            l.tableChanged(new TableModelEvent(this));
        }
    }

    public Record[] getRecords() {
        return records;
    }

    public int getRowCount() {
        return records ==null? 0:records.length;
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
     * The row index goes straight into the stored array, so it must be below getRowCount; column
     * indexes follow the names array, and any index past 6 yields the localized unknown text.
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        Record rec = records[rowIndex];
        switch(columnIndex){
            case 0: return sdf.format(rec.getCreated());
            case 1: return new Integer(rec.getDoc());
            case 2: return rec.getServiceName();
            case 3: return rec.getAccount();
            case 4: return SumFormatter.format( rec.getSumIncome());
            case 5: return SumFormatter.format( rec.getSumOutcome());
            case 6: return SumFormatter.format( rec.getSumComm());
            default: return LocBundle.getMessage("rma.model.unknown");

        }
    }

    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    }

    public void addTableModelListener(TableModelListener l) {
        if (l != null){
            listeners.add(l);
        }
    }

    public void removeTableModelListener(TableModelListener l) {
        if (l != null){
            listeners.remove(l);
        }
    }

    @Override
    public void updateState(PaymentData paymentData) {
        this.setRecords(paymentData.getToPayRecords().toArray(
                new Record[paymentData.getToPayRecords().size()]));
    }
}
