/*
 * Generic shift-operation result that carries only the inherited error code.
 */
package ru.torteza.rma.connector.ws.stub;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ShiftResponse")
public class ShiftResponse extends SimpleResponse {

    public static final short SUCCESS = 0;

    public static final short DB_ERROR = 1;

    /**
     * Negative unlike the other codes but within short range; it widens to the int error field
     * when passed to the constructor.
     */
    public static final short UNKNOWN_ACTION_ERROR = -10000;

    public ShiftResponse() {
        super();
    }

    public ShiftResponse(int error) {
        super(error);
    }

}
