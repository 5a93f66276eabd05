/*
 * Computes a CRC32 checksum of a record over one string built from its account, its creation time
 * as ddMMyyyHHmmss, and its incoming, outgoing and commission sums formatted by SumFormatter.
 */
package ru.torteza.rma.utils;

import java.text.SimpleDateFormat;
import java.util.zip.CRC32;

import ru.torteza.rma.persistence.Record;

public class CRCUtil {
    
    public static long getCrc(Record rec){
        String control = ""+
            rec.getAccount() +
            new SimpleDateFormat("ddMMyyyHHmmss").format(rec.getCreated()) +
            SumFormatter.format(rec.getSumIncome()) +
            SumFormatter.format(rec.getSumOutcome()) +
            SumFormatter.format(rec.getSumComm());
    
        CRC32 cs = new CRC32();
        cs.reset();
        cs.update(control.getBytes());
        return cs.getValue();
    }
}
