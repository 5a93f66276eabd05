/*
 * Base response holding a single integer error code, written as the error attribute; the shift
 * responses extend it and add their own code constants.
 */
package ru.torteza.rma.connector.ws.stub;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "simpleResponse")
public class SimpleResponse {

    /**
     * Primitive, so a response built with the no-argument constructor reports 0, which the
     * subclasses define as SUCCESS.
     */
    @XmlAttribute(name = "error", required = true)
    protected int error;

    public SimpleResponse(int error) {
        this.error = error;
    }

    /**
     * JAXB needs this no-argument constructor to create instances while unmarshalling.
     */
    public SimpleResponse() {
    }

    public int getError() {
        return error;
    }

    public void setError(int value) {
        this.error = value;
    }

    @Override
    public String toString() {
        return "SimpleResponse={"
                + "error=" + error
                + '}';
    }

}
