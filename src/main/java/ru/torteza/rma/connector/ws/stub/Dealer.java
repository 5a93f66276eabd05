package ru.torteza.rma.connector.ws.stub;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * The dealer of the references, and the provider (prov) of a service.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Dealer", propOrder = {"properties"})
public class Dealer {

    @XmlAttribute(name = "id", required = true)
    protected short id;
    @XmlAttribute(name = "name")
    protected String name;
    @XmlAttribute(name = "address")
    protected String address;
    @XmlAttribute(name = "support")
    protected String support;
    @XmlAttribute(name = "supportWorkTime")
    protected String supportWorkTime;
    @XmlAttribute(name = "inn")
    protected String inn;
    @XmlAttribute(name = "bank")
    protected String bank;
    @XmlAttribute(name = "bankAdress")
    protected String bankAdress;
    @XmlAttribute(name = "bankBik")
    protected String bankBik;
    @XmlAttribute(name = "ogrn")
    protected String ogrn;
    @XmlAttribute(name = "kpp")
    protected String kpp;
    @XmlAttribute(name = "kbk")
    protected String kbk;
    @XmlAttribute(name = "okato")
    protected String okato;
    @XmlAttribute(name = "account")
    protected String account;
    @XmlAttribute(name = "ks")
    protected String ks;
    @XmlAttribute(name = "contractNum")
    protected String contractNum;
    @XmlAttribute(name = "contractDate")
    protected Date contractDate;
    @XmlAttribute(name = "vat")
    protected boolean vat;
    protected Map<String, String> properties = new HashMap<String, String>();

    public short getId() {
        return id;
    }

    public void setId(short value) {
        this.id = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String value) {
        this.address = value;
    }

    public String getSupport() {
        return support;
    }

    public void setSupport(String value) {
        this.support = value;
    }

    public String getSupportWorkTime() {
        return supportWorkTime;
    }

    public void setSupportWorkTime(String value) {
        this.supportWorkTime = value;
    }

    public String getInn() {
        return inn;
    }

    public void setInn(String value) {
        this.inn = value;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String value) {
        this.bank = value;
    }

    public String getBankAdress() {
        return bankAdress;
    }

    public void setBankAdress(String value) {
        this.bankAdress = value;
    }

    public String getBankBik() {
        return bankBik;
    }

    public void setBankBik(String value) {
        this.bankBik = value;
    }

    public String getOgrn() {
        return ogrn;
    }

    public void setOgrn(String value) {
        this.ogrn = value;
    }

    public String getKpp() {
        return kpp;
    }

    public void setKpp(String value) {
        this.kpp = value;
    }

    public String getKbk() {
        return kbk;
    }

    public void setKbk(String value) {
        this.kbk = value;
    }

    public String getOkato() {
        return okato;
    }

    public void setOkato(String value) {
        this.okato = value;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String value) {
        this.account = value;
    }

    public String getKs() {
        return ks;
    }

    public void setKs(String value) {
        this.ks = value;
    }

    public String getContractNum() {
        return contractNum;
    }

    public void setContractNum(String value) {
        this.contractNum = value;
    }

    public Date getContractDate() {
        return contractDate;
    }

    public void setContractDate(Date value) {
        this.contractDate = value;
    }

    public boolean isVat() {
        return vat;
    }

    public void setVat(boolean value) {
        this.vat = value;
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    public void setProperties(Map<String, String> properties) {
        this.properties = properties;
    }
}
