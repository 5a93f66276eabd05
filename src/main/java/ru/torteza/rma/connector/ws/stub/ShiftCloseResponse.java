/*
 * Reports a shift-close result only through the inherited int error code, whose values for this
 * operation are listed below.
 */
package ru.torteza.rma.connector.ws.stub;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ShiftCloseResponse")
public class ShiftCloseResponse extends SimpleResponse {
    
    public static final short SUCCESS = 0;

    public static final short DB_ERROR = 1;

    public static final short SHIFT_TYPE_NOT_FOUND_ERROR = 3;

    public static final short SHIFT_TYPE_WRONG_DATE_ERROR = 5;

    /**
     * Code 6 means a missing person here but a time overlap in ShiftCreateResponse, so a code is
     * only meaningful together with its response type.
     */
    public static final short PERSON_NOT_EXISTS_ERROR = 6;

    public static final short SHIFT_NOT_FOUND_ERROR = 7;

    public static final short UNKNOWN_ERROR = 10;
}
