package ru.torteza.rma.connector.ws.stub;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * A shift type: code, usage bits (1 working days, 2 days off) and its times of day.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ShiftType")
public class ShiftType {

    @XmlAttribute(name = "id", required = true)
    protected Integer id;
    @XmlAttribute(name = "code")
    protected String code;
    @XmlAttribute(name = "usage", required = true)
    protected short usage;
    @XmlAttribute(name = "timeStart")
    @XmlJavaTypeAdapter(TimeAdapter.class)
    protected Date timeStart;
    @XmlAttribute(name = "timeEnd")
    @XmlJavaTypeAdapter(TimeAdapter.class)
    protected Date timeEnd;

    public Integer getId() {
        return id;
    }

    public void setId(Integer value) {
        this.id = value;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String value) {
        this.code = value;
    }

    public short getUsage() {
        return usage;
    }

    public void setUsage(short value) {
        this.usage = value;
    }

    public Date getTimeStart() {
        return timeStart;
    }

    public void setTimeStart(Date value) {
        this.timeStart = value;
    }

    public Date getTimeEnd() {
        return timeEnd;
    }

    public void setTimeEnd(Date value) {
        this.timeEnd = value;
    }
}
