package ru.torteza.rma.connector.ws.stub;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * type 0 is a direct commission, any other value an inverse one.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Commission", propOrder = {"steps"})
public class Commission {

    protected List<CommissionStep> steps;
    @XmlAttribute(name = "id", required = true)
    protected int id;
    @XmlAttribute(name = "name")
    protected String name;
    @XmlAttribute(name = "type", required = true)
    protected short type;
    @XmlAttribute(name = "min")
    protected Integer min;
    @XmlAttribute(name = "max")
    protected Integer max;
    @XmlAttribute(name = "roundOrder")
    protected Integer roundOrder;
    @XmlAttribute(name = "percentValue", required = true)
    protected double percentValue;
    @XmlAttribute(name = "fixedValue", required = true)
    protected int fixedValue;

    /**
     * Lazily created live list.
     */
    public List<CommissionStep> getSteps() {
        if (steps == null) {
            steps = new ArrayList<CommissionStep>();
        }
        return this.steps;
    }

    public int getId() {
        return id;
    }

    public void setId(int value) {
        this.id = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public short getType() {
        return type;
    }

    public void setType(short value) {
        this.type = value;
    }

    public Integer getMin() {
        return min;
    }

    public void setMin(Integer value) {
        this.min = value;
    }

    public Integer getMax() {
        return max;
    }

    public void setMax(Integer value) {
        this.max = value;
    }

    public Integer getRoundOrder() {
        return roundOrder;
    }

    public void setRoundOrder(Integer value) {
        this.roundOrder = value;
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
}
