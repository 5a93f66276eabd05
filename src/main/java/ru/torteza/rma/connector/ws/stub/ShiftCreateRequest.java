/*
 * Request to open a new shift, giving the shift type code, its number, start and end times, a
 * comment and a person, each as a required XML attribute.
 */
package ru.torteza.rma.connector.ws.stub;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ShiftCreateRequest")
public class ShiftCreateRequest {

    /**
     * Package-private unlike the other fields, yet still bound: field access maps every
     * non-static, non-transient field whatever its visibility, and the XML name is type, not the
     * Java name.
     */
    @XmlAttribute(name = "type", required = true)
    String shiftTypeCode; // код вида смены
    
    @XmlAttribute(name = "num", required = true)
    private Short num; // номер смены «от головы»
    
    @XmlAttribute(name = "start", required = true)
    private Date start; // время открытия смены
    
    /**
     * Start and end are both sent when the shift is created; nothing in this class checks that end
     * comes after start.
     */
    @XmlAttribute(name = "end", required = true)
    private Date end; // время закрытия смены
    
    @XmlAttribute(name = "comment", required = true)
    private String comment; // комментарий к открытию смены

    @XmlAttribute(name = "person", required = true)
    private String person;

    public String getPerson() {
        return person;
    }

    public void setPerson(String person) {
        this.person = person;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public Date getEnd() {
        return end;
    }

    public void setEnd(Date end) {
        this.end = end;
    }

    public Short getNum() {
        return num;
    }

    public void setNum(Short num) {
        this.num = num;
    }

    public String getShiftTypeCode() {
        return shiftTypeCode;
    }

    public void setShiftTypeCode(String shiftTypeCode) {
        this.shiftTypeCode = shiftTypeCode;
    }

    public Date getStart() {
        return start;
    }

    public void setStart(Date start) {
        this.start = start;
    }
}
