/*
 * Two outcomes, Ok and Error, written to XML under their own names.
 */
package ru.torteza.rma.connector.ws.stub;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

@XmlEnum
public enum ProcessingResultType {

    @XmlEnumValue("Ok") Ok,
    @XmlEnumValue("Error") Error;

}
