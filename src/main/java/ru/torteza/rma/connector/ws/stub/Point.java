/*
 * Holds one point record, bound by JAXB to XML attributes through its fields, plus a string map of
 * extra attributes that starts empty. Getters and setters only read and replace fields, with no
 * checks.
 */
package ru.torteza.rma.connector.ws.stub;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Point")
public class Point {

    /**
     * id and cityId are required primitives, so they read as 0 when never set or when the XML
     * lacks them.
     */
    @XmlAttribute(name = "id", required = true)
    protected short id;
    @XmlAttribute(name = "name")
    protected String name;
    @XmlAttribute(name = "cityId", required = true)
    protected int cityId;
    @XmlAttribute(name = "cityName")
    protected String cityName;
    @XmlAttribute(name = "cityCode")
    private String cityCode;
    @XmlAttribute(name = "address")
    protected String address;
    @XmlAttribute(name = "operator")
    protected String operator;
    /**
     * Boxed so that an unknown value can be told apart from false: it stays null when the
     * attribute is absent, whereas shiftWork then reads false.
     */
    @XmlAttribute(name = "needConnection")
    private Boolean needConnection;
    @XmlAttribute(name = "shiftWork")
    private boolean shiftWork;
    
    /**
     * Starts as an empty map so getAttributes can be used at once; setAttributes may swap in
     * another map or null, and the getter returns whichever reference is stored, so changes made
     * through it change this Point.
     */
    private Map<String, String> attributes = new HashMap<String, String>(); 

    public boolean isShiftWork() {
        return shiftWork;
    }

    public void setShiftWork(boolean shiftWork) {
        this.shiftWork = shiftWork;
    }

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

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int value) {
        this.cityId = value;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String value) {
        this.cityName = value;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String value) {
        this.address = value;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String value) {
        this.operator = value;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    /**
     * Returns the boxed value, so a caller that unboxes it in a condition gets a
     * NullPointerException when the attribute was not sent.
     */
    public Boolean isNeedConnection() {
        return needConnection;
    }

    public void setNeedConnection(Boolean needConnection) {
        this.needConnection = needConnection;
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public void setAttributes(Map<String, String> attributes) {
        this.attributes = attributes;
    }

}
