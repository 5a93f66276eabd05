/*
 * Holds one commission step's values as XML attributes, with plain getters and setters and no
 * calculation of its own.
 */
package ru.torteza.rma.connector.ws.stub;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CommissionStep")
public class CommissionStep {

    /**
     * Integer rather than int, so a missing sum attribute stays null and can be told apart from
     * zero.
     */
    @XmlAttribute(name = "sum")
    protected Integer sum;
    /**
     * Marked required in the schema, but as primitives percentValue and fixedValue read as 0 when
     * an instance is built in code and not set.
     */
    @XmlAttribute(name = "percentValue", required = true)
    protected double percentValue;
    @XmlAttribute(name = "fixedValue", required = true)
    protected int fixedValue;

    /**
     * min and max are optional attributes held in primitives, so an absent one reads as 0.
     */
    @XmlAttribute(name = "min")
    protected int min;

    @XmlAttribute(name = "max")
    protected int max;


    public Integer getSum() {
        return sum;
    }

    public void setSum(Integer value) {
        this.sum = value;
    }

    public double getPercentValue() {
        return percentValue;
    }

    public void setPercentValue(double value) {
        this.percentValue = value;
    }

    public int getFixedValue() {
        return fixedValue;
    }

    public void setFixedValue(int value) {
        this.fixedValue = value;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }
}
