/*
 * Wraps PD4Record entries for XML; each array entry becomes its own "records" element, and the
 * getter returns the stored array itself.
 */
package ru.torteza.rma.connector.ws.stub;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PD4Request")
public class PD4Request {

    @XmlElement(name = "records")
    private PD4Record[] records;

    public PD4Record[] getRecords() {
        return records;
    }

    public void setRecords(PD4Record[] records) {
        this.records = records;
    }

}
