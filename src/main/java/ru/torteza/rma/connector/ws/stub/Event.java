package ru.torteza.rma.connector.ws.stub;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Event", propOrder = {"comment"})
public class Event {

    @XmlAttribute(name = "type")
    private short type;
    @XmlAttribute(name = "date")
    private Date date;
    @XmlElement(name = "comment")
    private String comment;

    /**
     * Used by JAXB.
     */
    public Event() {
    }

    public Event(short type, Date date, String comment) {
        this.type = type;
        this.date = date;
        this.comment = comment;
    }

    public short getType() {
        return type;
    }

    public Date getDate() {
        return date;
    }

    public String getComment() {
        return comment;
    }
}
