/*
 * A queued X or Z report request: the operation picks which report run asks the Kkm for, and the
 * optional object is copied onto the ReportResult.
 */
package ru.torteza.rma.print.queue;

import ru.torteza.rma.print.kkm.KkmOperation;

public class ReportData {

    private KkmOperation kkmOperation;
    /**
     * Set only for Z reports queued with an object.
     */
    private Object object;

    public ReportData(KkmOperation kkmOperation) {
        this.kkmOperation = kkmOperation;
    }

    public ReportData(KkmOperation kkmOperation, Object object) {
        this.kkmOperation = kkmOperation;
        this.object = object;
    }

    public KkmOperation getKkmOperation() {
        return kkmOperation;
    }

    public void setKkmOperation(KkmOperation kkmOperation) {
        this.kkmOperation = kkmOperation;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
