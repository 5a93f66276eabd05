/*
 * Result of opening a shift: the inherited error code plus, as a child element, the shift that was
 * created.
 */
package ru.torteza.rma.connector.ws.stub;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ShiftCreateResponse")
public class ShiftCreateResponse extends SimpleResponse {

    public static final short SUCCESS = 0;

    public static final short DB_ERROR = 1;

    public static final short OPERATING_DAY_NOT_FOUND_ERROR = 2;

    public static final short SHIFT_TYPE_NOT_FOUND_ERROR = 3;

    public static final short OPERATING_DAY_WRONG_DATE_ERROR = 4;

    public static final short SHIFT_TYPE_WRONG_DATE_ERROR = 5;

    public static final short TIME_OVERLAPPING_ERROR = 6;

    public static final short SHIFT_ALREADY_EXISTS_ERROR = 7;

    public static final short UNKNOWN_ERROR = 10;
    
    /**
     * Written as a nested shift element, not an attribute; it is marked required, yet nothing in
     * this class fills it, so it stays null until setShift is called.
     */
    @XmlElement(name = "shift", required = true)
    private Shift shift;

    public Shift getShift() {
        return shift;
    }

    public void setShift(Shift shift) {
        this.shift = shift;
    }
}
