/*
 * Marks one calendar day as a day off or a working day, sent as two required XML attributes of a
 * WorkCalendar element.
 */
package ru.torteza.rma.connector.ws.stub;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WorkCalendar")
public class WorkCalendar {

    @XmlAttribute(name = "date", required = true)
    private Date day; // день
    
    /**
     * A boxed Boolean, so a missing attribute yields null rather than false, and unboxing it then
     * throws NullPointerException.
     */
    @XmlAttribute(name = "dayoff", required = true)
    private Boolean dayoff; // является выходным (не является рабочим)

    public Date getDay() {
        return day;
    }

    public void setDay(Date day) {
        this.day = day;
    }

    public Boolean getDayoff() {
        return dayoff;
    }

    public void setDayoff(Boolean dayoff) {
        this.dayoff = dayoff;
    }
}
