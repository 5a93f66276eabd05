/*
 * Describes a packet header as a flat set of XML attributes bound by JAXB through the fields.
 * Three required primitive attributes, version strings, login, password and person strings, and a
 * point id travel together. The hardware code is taken from SerialExtractorApi each time an
 * instance is built, so callers never set it.
 */
package ru.torteza.rma.connector.ws.stub;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

import ru.torteza.system.util.hwd.SerialExtractorApi;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "packageHeader")
public class PackageHeader {

    /**
     * Primitive required attributes hold 0 when a header is built without setting them, and that 0
     * is written out; JAXB does not reject a missing value unless a schema is attached for
     * validation.
     */
    @XmlAttribute(name = "rv", required = true)
    protected long rv;

    @XmlAttribute(name = "s", required = true)
    protected int s;
    @XmlAttribute(name = "b", required = true)
    protected long b;
    /**
     * Boxed types here let the attribute be left out, because a null field is not written, while
     * the primitive fields are always written.
     */
    @XmlAttribute(name = "changepwd")
    protected Boolean changepwd;
    @XmlAttribute(name = "sv")
    protected String softVersion;
    @XmlAttribute(name = "jv")
    protected String javaVersion;

    @XmlAttribute(name = "os")
    protected Short os;

    @XmlAttribute(name = "date")
    private Date serverDate;

    /**
     * Runs on every construction, including the one JAXB performs before reading a header from
     * XML, so an "hw" attribute in the XML replaces this value while its absence keeps the local
     * one. No accessor exists, so only the XML binding reads or changes it.
     */
    @XmlAttribute(name = "hw")
    protected long hwcode = SerialExtractorApi.getInstance().getConfigurationId();
    @XmlAttribute(name = "login")
    private String login;
    @XmlAttribute(name = "password")
    private String password;
    @XmlAttribute(name = "fio")
    private String fio;

    @XmlAttribute(name = "person")
    private String person;
    // point id
    @XmlAttribute(name = "point")
    private short point;

    /**
     * JAXB needs this no-argument constructor to create instances when reading XML.
     */
    public PackageHeader() {

    }

    public String getPerson() {
        return person;
    }

    public void setPerson(String person) {
        this.person = person;
    }

    public short getPoint() {
        return point;
    }

    public void setPoint(short point) {
        this.point = point;
    }

    public String getJavaVersion() {
        return javaVersion;
    }

    public void setJavaVersion(String javaVersion) {
        this.javaVersion = javaVersion;
    }

    public Short getOs() {
        return os;
    }

    public void setOs(Short os) {
        this.os = os;
    }

    public String getSoftVersion() {
        return softVersion;
    }

    public void setSoftVersion(String softVersion) {
        this.softVersion = softVersion;
    }

    /**
     * Gets the value of the rv property.
     *
     */
    public long getRv() {
        return rv;
    }

    /**
     * Sets the value of the rv property.
     *
     */
    public void setRv(long value) {
        this.rv = value;
    }

    /**
     * Gets the value of the s property.
     *
     */
    public int getS() {
        return s;
    }

    /**
     * Sets the value of the s property.
     *
     */
    public void setS(int value) {
        this.s = value;
    }

    /**
     * Gets the value of the b property.
     *
     */
    public long getB() {
        return b;
    }

    /**
     * Sets the value of the b property.
     *
     */
    public void setB(long value) {
        this.b = value;
    }

    public Date getServerDate() {
        return serverDate;
    }

    public void setServerDate(Date serverDate) {
        this.serverDate = serverDate;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getFio() {
        return fio;
    }

    public void setFio(String fio) {
        this.fio = fio;
    }

    public Boolean getChangepwd() {
        return changepwd;
    }

    public void setChangepwd(Boolean changepwd) {
        this.changepwd = changepwd;
    }
}
