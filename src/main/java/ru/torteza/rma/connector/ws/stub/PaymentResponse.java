package ru.torteza.rma.connector.ws.stub;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PaymentResponse", propOrder = {"states"})
public class PaymentResponse {

    // There is no annotation, but field access binds each entry as a repeated "states" element.
    protected List<State> states;
    // Required and primitive, so it is always written, as 0 if never set.
    @XmlAttribute(name = "error", required = true)
    protected int error;

    /**
     * Gets the value of the states property.
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the states property.
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getStates().add(newItem);
     * </pre>
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link State }
     *
     *
     */
    public List<State> getStates() {
        // Lazily created, so the result is never null. Callers add entries through this live list.
        if (states == null) {
            states = new ArrayList<State>();
        }
        return this.states;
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
