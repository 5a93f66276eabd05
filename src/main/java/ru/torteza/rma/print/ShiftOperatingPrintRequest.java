/*
 * Serializable holder pairing a shift's ShiftInfo with its list of BalanceRecord entries, the
 * argument of Printer.printShiftInfoResult. Fields are package-visible and settable, and the list
 * is kept by reference as given.
 */
package ru.torteza.rma.print;

import java.io.Serializable;
import java.util.List;

import ru.torteza.rma.connector.model.ShiftInfo;
import ru.torteza.rma.persistence.BalanceRecord;

public class ShiftOperatingPrintRequest implements Serializable {
    ShiftInfo inf;
    List<BalanceRecord> records;

    public ShiftOperatingPrintRequest(ShiftInfo inf, List<BalanceRecord> records) {
        this.inf = inf;
        this.records = records;
    }

    public ShiftInfo getInf() {
        return inf;
    }

    public void setInf(ShiftInfo inf) {
        this.inf = inf;
    }

    public List<BalanceRecord> getRecords() {
        return records;
    }

    public void setRecords(List<BalanceRecord> records) {
        this.records = records;
    }
}
