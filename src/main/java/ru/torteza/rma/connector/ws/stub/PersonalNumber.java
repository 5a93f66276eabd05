package ru.torteza.rma.connector.ws.stub;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder lists only element properties. The number and type attributes are left out of it on
 * purpose, since attributes have no order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PersonalNumber", propOrder = {"commission"})
public class PersonalNumber {

    // Written as a child element. Null omits it.
    protected Commission commission;
    @XmlAttribute(name = "number")
    protected String number;
    // Required and primitive, so it is always written, as 0 if unset.
    @XmlAttribute(name = "type", required = true)
    protected short type;

    /**
     * Gets the value of the commission property.
     *
     * @return possible object is {@link Commission }
     *
     */
    public Commission getCommission() {
        return commission;
    }

    /**
     * Sets the value of the commission property.
     *
     * @param value allowed object is {@link Commission }
     *
     */
    public void setCommission(Commission value) {
        this.commission = value;
    }

    /**
     * Gets the value of the number property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getNumber() {
        return number;
    }

    /**
     * Sets the value of the number property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setNumber(String value) {
        this.number = value;
    }

    /**
     * Gets the value of the type property.
     *
     */
    public short getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     *
     */
    public void setType(short value) {
        this.type = value;
    }

}
