/*
 * Request to close a shift, naming it by id and giving the closing time, a comment and a
 * responsible user, all as XML attributes.
 */
package ru.torteza.rma.connector.ws.stub;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ShiftCloseRequest")
public class ShiftCloseRequest {

    /**
     * Only the comment is marked required; the shift id and end time may be left out and then
     * arrive as null, so the receiving code has to handle their absence.
     */
    @XmlAttribute(name = "id", required = false)
    private Long shiftId; // ID закрываемой смены
    
    @XmlAttribute(name = "end", required = false)
    private Date end; // время закрытия смены
    
    @XmlAttribute(name = "comment", required = true)
    private String comment; // комментарий к закрытию смены
    
    /**
     * No required flag is given, so this attribute is optional.
     */
    @XmlAttribute(name = "person")
    private String person; // пользователь, назначенный ответственным за закрытие смены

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

    public Long getShiftId() {
        return shiftId;
    }

    public void setShiftId(Long shiftId) {
        this.shiftId = shiftId;
    }

    public Date getEnd() {
        return end;
    }

    public void setEnd(Date end) {
        this.end = end;
    }
}
