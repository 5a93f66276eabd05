package ru.torteza.rma.connector.ws.stub;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PaymentArray", propOrder = {"item"})
public class PaymentArray {

    // Null entries in the list are written as nil elements rather than skipped, which keeps list
    // positions intact.
    @XmlElement(nillable = true)
    
    protected List<Payment> item;

    /**
     * Gets the value of the item property.
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the item property.
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getItem().add(newItem);
     * </pre>
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Payment }
     *
     *
     */
    public List<Payment> getItem() {
        // The list is created on first access, so callers never get null. There is no setter, so
        // items are added through the returned live list.
        if (item == null) {
            item = new ArrayList<Payment>();
        }
        return this.item;
    }

}
