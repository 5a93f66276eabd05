package ru.torteza.rma.connector.ws.stub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for Service complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Service", propOrder = {
        "prov",
        "sp",
        "childServices",
        "maxCommission",
        "minCommission",
        "properties",
        "providerProperties"
})
public class Service {

    // With FIELD access every non-static, non-transient field is bound, annotated or not. Fields
    // without XmlAttribute are elements and must appear in propOrder, which also fixes their order
    // in the XML. An element field left out of propOrder stops the JAXB context from building.
    protected Dealer prov;
    protected ServiceProvider sp;
    // Written as one repeated childServices element per Integer, with no wrapper element around
    // them.
    @XmlElement(type = Integer.class)
    protected List<Integer> childServices;
    // Required in the schema but held in a primitive short. JAXB does not validate by default, so
    // a missing attribute leaves 0. Values are limited to -32768..32767.
    @XmlAttribute(name = "id", required = true)
    protected short id;
    // Primitive int, so an absent code attribute reads back as 0 and cannot be told apart from an
    // explicit 0.
    @XmlAttribute(name = "code")
    private int code;
    // The XML attribute is named "barcode", while the field and its accessors use barcodePrefix.
    @XmlAttribute(name = "barcode")
    private String barcodePrefix;
    @XmlAttribute(name = "name")
    protected String name;
    @XmlAttribute(name = "printName")
    protected String printName;
    @XmlAttribute(name = "shortName")
    protected String shortName;
    @XmlAttribute(name = "fullName")
    protected String fullName;
    @XmlAttribute(name = "altName")
    protected String altName;
    // processingType, verifyType and providerType are required but primitive. As with id, a
    // missing attribute leaves 0.
    @XmlAttribute(name = "processingType", required = true)
    protected short processingType;
    @XmlAttribute(name = "verifyType", required = true)
    protected short verifyType;
    @XmlAttribute(name = "providerType", required = true)
    protected short providerType;
    // The provider attribute is a plain string kept apart from the prov and sp elements. None of
    // the three is filled from the others here.
    @XmlAttribute(name = "provider")
    private String provider;
    @XmlAttribute(name = "logo")
    protected String logo;
    // Boxed, unlike the primitive attributes. The value is null when the attribute is absent, and
    // a null value is not written on output.
    @XmlAttribute(name = "minSum")
    protected Integer minSum;
    @XmlAttribute(name = "maxSum")
    protected Integer maxSum;
    @XmlAttribute(name = "warning")
    protected String warning;
    @XmlAttribute(name = "legalName")
    protected String legalName;
    @XmlAttribute(name = "inn")
    protected String inn;
    @XmlAttribute(name = "support")
    protected String support;
    @XmlAttribute(name = "contractNo")
    protected String contractNo;
    @XmlAttribute(name = "kpp")
    protected String kpp;
    @XmlAttribute(name = "kbk")
    protected String kbk;
    @XmlAttribute(name = "okato")
    protected String okato;
    @XmlAttribute(name = "bankName")
    protected String bankName;
    @XmlAttribute(name = "bankBik")
    protected String bankBik;
    @XmlAttribute(name = "bankRs")
    protected String bankRs;
    @XmlAttribute(name = "bankKs")
    protected String bankKs;
    @XmlAttribute(name = "paymentDetails")
    protected String paymentDetails;
    @XmlAttribute(name = "checkRender")
    private String checkRender;
    // Written after childServices and before minCommission because propOrder says so, not because
    // of declaration order.
    @XmlElement(name = "maxCommission")
    private Commission maxCommission;

    @XmlElement(name = "minCommission")
    private Commission minCommission;
    @XmlAttribute(name = "providerInn")
    private String providerInn;
    // Both maps start empty at construction, so an object unmarshalled without these elements
    // still returns a non-null map. The setters store whatever map is passed, null included. The
    // getters return that same map, not a copy, so changes made through it show in this object.
    private Map<String, String> properties = new HashMap<String, String>();
    private Map<String, String> providerProperties = new HashMap<String, String>();

    public String getKpp() {
        return kpp;
    }

    public Dealer getProv() {
        return prov;
    }

    public void setProv(Dealer prov) {
        this.prov = prov;
    }

    public ServiceProvider getSp() {
        return sp;
    }

    public void setSp(ServiceProvider sp) {
        this.sp = sp;
    }

    public void setKpp(String kpp) {
        this.kpp = kpp;
    }

    public String getKbk() {
        return kbk;
    }

    public void setKbk(String kbk) {
        this.kbk = kbk;
    }

    public String getOkato() {
        return okato;
    }

    public void setOkato(String okato) {
        this.okato = okato;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankBik() {
        return bankBik;
    }

    public void setBankBik(String bankBik) {
        this.bankBik = bankBik;
    }

    public String getBankRs() {
        return bankRs;
    }

    public void setBankRs(String bankRs) {
        this.bankRs = bankRs;
    }

    public String getBankKs() {
        return bankKs;
    }

    public void setBankKs(String bankKs) {
        this.bankKs = bankKs;
    }

    public String getPaymentDetails() {
        return paymentDetails;
    }

    public void setPaymentDetails(String paymentDetails) {
        this.paymentDetails = paymentDetails;
    }

    public String getAltName() {
        return altName;
    }

    public void setAltName(String altName) {
        this.altName = altName;
    }

    public String getCheckRender() {
        return checkRender;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setCheckRender(String checkRender) {
        this.checkRender = checkRender;
    }

    /**
     * Gets the value of the maxCommission property.
     *
     * @return possible object is
     * {@link Commission }
     */
    public Commission getMaxCommission() {
        return maxCommission;
    }

    /**
     * Sets the value of the maxCommission property.
     *
     * @param value allowed object is
     *              {@link Commission }
     */
    public void setMaxCommission(Commission value) {
        this.maxCommission = value;
    }

    /**
     * Gets the value of the childServices property.
     * <p/>
     * <p/>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the childServices property.
     * <p/>
     * <p/>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getChildServices().add(newItem);
     * </pre>
     * <p/>
     * <p/>
     * <p/>
     * Objects of the following type(s) are allowed in the list
     * {@link Integer }
     */
    public List<Integer> getChildServices() {
        // Created on first access, so this getter never returns null. Until that first call the
        // field itself stays null.
        if (childServices == null) {
            childServices = new ArrayList<Integer>();
        }
        return this.childServices;
    }

    /**
     * Gets the value of the id property.
     */
    public short getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     */
    public void setId(short value) {
        this.id = value;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Gets the value of the name property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the printName property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getPrintName() {
        return printName;
    }

    /**
     * Sets the value of the printName property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setPrintName(String value) {
        this.printName = value;
    }

    /**
     * Gets the value of the shortName property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getShortName() {
        return shortName;
    }

    /**
     * Sets the value of the shortName property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setShortName(String value) {
        this.shortName = value;
    }

    /**
     * Gets the value of the fullName property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getFullName() {
        return fullName;
    }

    /**
     * Sets the value of the fullName property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setFullName(String value) {
        this.fullName = value;
    }

    /**
     * Gets the value of the processingType property.
     */
    public short getProcessingType() {
        return processingType;
    }

    /**
     * Sets the value of the processingType property.
     */
    public void setProcessingType(short value) {
        this.processingType = value;
    }

    /**
     * Gets the value of the verifyType property.
     */
    public short getVerifyType() {
        return verifyType;
    }

    /**
     * Sets the value of the verifyType property.
     */
    public void setVerifyType(short value) {
        this.verifyType = value;
    }

    /**
     * Gets the value of the providerType property.
     */
    public short getProviderType() {
        return providerType;
    }

    /**
     * Sets the value of the providerType property.
     */
    public void setProviderType(short value) {
        this.providerType = value;
    }

    /**
     * Gets the value of the logo property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getLogo() {
        return logo;
    }

    /**
     * Sets the value of the logo property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setLogo(String value) {
        this.logo = value;
    }

    /**
     * Gets the value of the minSum property.
     *
     * @return possible object is
     * {@link Integer }
     */
    public Integer getMinSum() {
        return minSum;
    }

    /**
     * Sets the value of the minSum property.
     *
     * @param value allowed object is
     *              {@link Integer }
     */
    public void setMinSum(Integer value) {
        this.minSum = value;
    }

    /**
     * Gets the value of the maxSum property.
     *
     * @return possible object is
     * {@link Integer }
     */
    public Integer getMaxSum() {
        return maxSum;
    }

    /**
     * Sets the value of the maxSum property.
     *
     * @param value allowed object is
     *              {@link Integer }
     */
    public void setMaxSum(Integer value) {
        this.maxSum = value;
    }

    /**
     * Gets the value of the warning property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getWarning() {
        return warning;
    }

    /**
     * Sets the value of the warning property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setWarning(String value) {
        this.warning = value;
    }

    /**
     * Gets the value of the legalName property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getLegalName() {
        return legalName;
    }

    /**
     * Sets the value of the legalName property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setLegalName(String value) {
        this.legalName = value;
    }

    /**
     * Gets the value of the inn property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getInn() {
        return inn;
    }

    /**
     * Sets the value of the inn property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setInn(String value) {
        this.inn = value;
    }

    /**
     * Gets the value of the support property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getSupport() {
        return support;
    }

    /**
     * Sets the value of the support property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setSupport(String value) {
        this.support = value;
    }

    /**
     * Gets the value of the contractNo property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getContractNo() {
        return contractNo;
    }

    /**
     * Sets the value of the contractNo property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setContractNo(String value) {
        this.contractNo = value;
    }

    public Commission getMinCommission() {
        return minCommission;
    }

    public void setMinCommission(Commission minCommission) {
        this.minCommission = minCommission;
    }

    public String getBarcodePrefix() {
        return barcodePrefix;
    }

    public void setBarcodePrefix(String barcodePrefix) {
        this.barcodePrefix = barcodePrefix;
    }

    public String getProviderInn() {
        return providerInn;
    }

    public void setProviderInn(String providerInn) {
        this.providerInn = providerInn;
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    public void setProperties(Map<String, String> properties) {
        this.properties = properties;
    }

    public Map<String, String> getProviderProperties() {
        return providerProperties;
    }

    public void setProviderProperties(Map<String, String> providerProperties) {
        this.providerProperties = providerProperties;
    }
}
