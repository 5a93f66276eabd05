/*
 * Money amount stored as an integer count of minor units together with the number of fraction
 * digits it carries, both bound as XML attributes.
 */
package ru.torteza.rma.connector.ws.stub.advanced;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TransactionSum")
public class TransactionSum implements Serializable{
    static final long serialVersionUID = 2440727064982518595L;
    
    /**
     * Mutable shared default that the constructors read when they run, so changing it affects only
     * instances created afterwards.
     */
    public static int defaultFractionDigits = 2;
    
    @XmlAttribute(name = "sum")
    private int sum;
    
    @XmlAttribute(name = "fraction")
    private int fractionDigits;
    
    public TransactionSum() {
        
    }
    
    public TransactionSum(int sum) {
        this.sum = sum;
        this.fractionDigits = TransactionSum.defaultFractionDigits;
    }
    
    public TransactionSum(float floatSum) {
        // Scales by ten to the power of the default digits and rounds, so 12.34f becomes 1234 with
        // two digits; Math.round returns a long, which is narrowed to int.
        this.sum = (int)Math.round(floatSum*(Math.pow(10D,TransactionSum.defaultFractionDigits))); 
        this.fractionDigits = TransactionSum.defaultFractionDigits;
    }

    public int getSum() {
        return sum;
    }

    public void setSum(int sum) {
        this.sum = sum;
    }

    @Override
    public String toString() {
        return "TransactionSum{" + "sum=" + sum + ", fractionDigits=" + fractionDigits + '}';
    }
    
    
}
