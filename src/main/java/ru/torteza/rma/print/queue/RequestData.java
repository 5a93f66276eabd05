/*
 * A queued request carrying the job, whose socket decides local or remote routing, and the
 * references supplied with it.
 */
package ru.torteza.rma.print.queue;

import java.io.Serializable;

import ru.torteza.rma.RmaPaymentJob;
import ru.torteza.rma.connector.model.References;

public class RequestData implements Serializable {

    private RmaPaymentJob job;
    private References references;

    public RequestData(RmaPaymentJob job, References references) {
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
        // Prints only the references, leaving the job out of the log lines that show this object.
        return "RequestData{" + "references=" + references + '}';
    }
}
