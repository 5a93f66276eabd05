/*
 * Carries one set of payee details as ten XML string attributes that JAXB binds straight through
 * the fields, so the getters and setters serve Java callers only and take no part in marshalling.
 * The class is also Serializable, and any attribute missing from the XML leaves its field null.
 */
package ru.torteza.rma.connector.ws.stub;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PD4Record")
public class PD4Record implements Serializable {

    /**
     * Fixed so that a serialized record still deserializes after the class is recompiled; change
     * it only when the field set changes incompatibly.
     */
    private final static long serialVersionUID = 5686581212922769956L;

    /**
     * Each attribute name maps one-to-one to the field below it; renaming a field leaves the XML
     * unchanged, but changing the name value does not.
     */
    @XmlAttribute(name = "name")
    private String name;
    @XmlAttribute(name = "rs")
    private String rs;
    @XmlAttribute(name = "inn")
    private String inn;
    @XmlAttribute(name = "kpp")
    private String kpp;
    @XmlAttribute(name = "bank")
    private String bank;
    @XmlAttribute(name = "bankKs")
    private String bankKs;
    @XmlAttribute(name = "bik")
    private String bik;
    @XmlAttribute(name = "kbk")
    private String kbk;
    @XmlAttribute(name = "okato")
    private String okato;
    @XmlAttribute(name = "destination")
    private String destination;

    public String getBank() {
        return bank;
    }

    public String getBankKs() {
        return bankKs;
    }

    public String getBik() {
        return bik;
    }

    public String getDestination() {
        return destination;
    }

    public String getName() {
        return name;
    }

    public String getInn() {
        return inn;
    }

    public String getKbk() {
        return kbk;
    }

    public String getKpp() {
        return kpp;
    }

    public String getOkato() {
        return okato;
    }

    public String getRs() {
        return rs;
    }

    /**
     * Setters store the reference as given, with no trimming or validation.
     */
    public void setBank(String bank) {
        this.bank = bank;
    }
    public void setBankKs(String bankKs) {
        this.bankKs = bankKs;
    }

    public void setBik(String bik) {
        this.bik = bik;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setInn(String inn) {
        this.inn = inn;
    }

    public void setKbk(String kbk) {
        this.kbk = kbk;
    }

    public void setKpp(String kpp) {
        this.kpp = kpp;
    }

    public void setOkato(String okato) {
        this.okato = okato;
    }

    public void setRs(String rs) {
        this.rs = rs;
    }
}
