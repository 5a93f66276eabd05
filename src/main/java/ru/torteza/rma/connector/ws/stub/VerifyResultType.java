/*
 * Kinds of verification outcome, each tied to the exact string used in the XML.
 */
package ru.torteza.rma.connector.ws.stub;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "verifyResultType")
@XmlEnum
public enum VerifyResultType {

    @XmlEnumValue("Ok")
    OK("Ok"),
    @XmlEnumValue("NotFound")
    NOT_FOUND("NotFound"),
    @XmlEnumValue("ProviderPermit")
    PROVIDER_PERMIT("ProviderPermit"),
    @XmlEnumValue("ProviderAnswerError")
    PROVIDER_ANSWER_ERROR("ProviderAnswerError"),
    @XmlEnumValue("VerifyNotAvailable")
    VERIFY_NOT_AVAILABLE("VerifyNotAvailable"),
    @XmlEnumValue("NoDebts")
    NO_DEBTS("NoDebts");
    
    private final String value;

    VerifyResultType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Linear scan with a case-sensitive exact match: "NoDebts" returns NO_DEBTS, while "nodebts",
     * any unknown string or null throws IllegalArgumentException, since no constant's value equals
     * null.
     */
    public static VerifyResultType fromValue(String v) {
        for (VerifyResultType c: VerifyResultType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
