/*
 * Screen layouts for showing a verification result, each tied to its XML string.
 */
package ru.torteza.rma.connector.ws.stub;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "verifyScreenType")
@XmlEnum
public enum VerifyScreenType {

    @XmlEnumValue("Default")
    DEFAULT("Default"),
    @XmlEnumValue("Table1x")
    TABLE_1_X("Table1x"),
    @XmlEnumValue("Table2x")
    TABLE_2_X("Table2x");

    private final String value;

    VerifyScreenType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Same exact-match lookup as VerifyResultType.fromValue: "Table2x" gives TABLE_2_X, while
     * "table2x" or null throws IllegalArgumentException.
     */
    public static VerifyScreenType fromValue(String v) {
        for (VerifyScreenType c: VerifyScreenType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
