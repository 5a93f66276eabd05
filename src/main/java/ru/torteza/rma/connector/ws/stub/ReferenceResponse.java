package ru.torteza.rma.connector.ws.stub;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ReferenceResponse", propOrder = {"references"})
public class ReferenceResponse {

    // Written as a child element, and null omits it. The required error attribute is always
    // written, as 0 if unset.
    protected References references;
    @XmlAttribute(name = "error", required = true)
    protected int error;

    /**
     * Gets the value of the references property.
     *
     * @return possible object is {@link References }
     *
     */
    public References getReferences() {
        return references;
    }

    /**
     * Sets the value of the references property.
     *
     * @param value allowed object is {@link References }
     *
     */
    public void setReferences(References value) {
        this.references = value;
    }

    /**
     * Gets the value of the error property.
     *
     */
    public int getError() {
        return error;
    }

    /**
     * Sets the value of the error property.
     *
     */
    public void setError(int value) {
        this.error = value;
    }

}
