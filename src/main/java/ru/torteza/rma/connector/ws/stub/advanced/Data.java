/*
 * Payload of an advanced response: a transaction sum, a list of input elements and a nested block,
 * each bound by field to the sum, input and nested elements.
 */
package ru.torteza.rma.connector.ws.stub.advanced;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AdvancedData")
public class Data implements Serializable{
    
    @XmlElement(name = "sum")
    private TransactionSum sum;
    
    /**
     * Each list entry marshals as its own repeated input element with no wrapper element, and a
     * null list produces none.
     */
    @XmlElement(name = "input")
    private List<InputElement> elements; 
    
    @XmlElement(name = "nested")
    private NestedData data;
    
    public NestedData getData() {
        return data;
    }
    
    public void setData(NestedData data) {
        this.data = data;
    }
    
    
    public List<InputElement> getElements() {
        return elements;
    }

    public void setElements(List<InputElement> elements) {
        this.elements = elements;
    }

    public TransactionSum getSum() {
        return sum;
    }

    public void setSum(TransactionSum sum) {
        this.sum = sum;
    }
}
