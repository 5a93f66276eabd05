/*
 * Serializable pair of a payment job and its references, set only through the constructor.
 * toString prints the references but leaves out the job.
 */
package ru.torteza.rma.print.queue;

import java.io.Serializable;

import ru.torteza.rma.RmaPaymentJob;
import ru.torteza.rma.connector.model.References;

public class OperationData implements Serializable {
    private RmaPaymentJob job;
    private References references;

    public OperationData(RmaPaymentJob job, References references) {
        this.job = job;
        this.references = references;
    }

    public References getReferences() {
        return references;
    }

    public RmaPaymentJob getJob() {
        return job;
    }

    @Override
    public String toString() {
        return "OperationData{" + "references=" + references + '}';
    }
}
