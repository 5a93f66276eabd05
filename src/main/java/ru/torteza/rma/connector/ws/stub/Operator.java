package ru.torteza.rma.connector.ws.stub;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access binds the annotated fields directly, so JAXB bypasses the getters and setters.
 * Every attribute is an optional String: an unset one is left out of the XML, and a missing one
 * reads back as null.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Operator")
public class Operator {

    /**
     * The explicit attribute names are the wire contract. A field can be renamed without changing
     * the XML, but changing a name string breaks the peer that reads it.
     */
    @XmlAttribute(name = "name")
    protected String name;
    @XmlAttribute(name = "site")
    protected String site;
    @XmlAttribute(name = "bankName")
    protected String bankName;
    @XmlAttribute(name = "bankBik")
    protected String bankBik;
    @XmlAttribute(name = "bankContract")
    protected String bankContract;
    @XmlAttribute(name = "legalName")
    protected String legalName;
    @XmlAttribute(name = "support")
    protected String support;

    /**
     * Gets the value of the name property.
     * 
     * @return
     *         possible object is
     *         {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the site property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSite() {
        return site;
    }

    /**
     * Sets the value of the site property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSite(String value) {
        this.site = value;
    }

    /**
     * Gets the value of the bankName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getBankName() {
        return bankName;
    }

    /**
     * Sets the value of the bankName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setBankName(String value) {
        this.bankName = value;
    }

    /**
     * Gets the value of the bankBik property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getBankBik() {
        return bankBik;
    }

    /**
     * Sets the value of the bankBik property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setBankBik(String value) {
        this.bankBik = value;
    }

    /**
     * Gets the value of the bankContract property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getBankContract() {
        return bankContract;
    }

    /**
     * Sets the value of the bankContract property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setBankContract(String value) {
        this.bankContract = value;
    }

    /**
     * Gets the value of the legalName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLegalName() {
        return legalName;
    }

    /**
     * Sets the value of the legalName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLegalName(String value) {
        this.legalName = value;
    }

    /**
     * Gets the value of the support property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSupport() {
        return support;
    }

    /**
     * Sets the value of the support property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSupport(String value) {
        this.support = value;
    }

}
