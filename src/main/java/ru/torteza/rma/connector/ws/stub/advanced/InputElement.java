package ru.torteza.rma.connector.ws.stub.advanced;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "InputElement")
public class InputElement implements Serializable {
    static final long serialVersionUID = -3120473851766927311L;

    @XmlAttribute(name = "key")
    private String key;
    @XmlAttribute(name = "keyTitle")
    private String keyTitle;
    @XmlAttribute(name = "value")
    private String value;
    @XmlAttribute(name = "valueTitle")
    private String valueTitle;
    @XmlAttribute(name = "originalValue")
    private String originalValue;
    @XmlAttribute(name = "flags")
    private Integer flags;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKeyTitle() {
        return keyTitle;
    }

    public void setKeyTitle(String keyTitle) {
        this.keyTitle = keyTitle;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValueTitle() {
        return valueTitle;
    }

    public void setValueTitle(String valueTitle) {
        this.valueTitle = valueTitle;
    }

    public String getOriginalValue() {
        return originalValue;
    }

    public void setOriginalValue(String originalValue) {
        this.originalValue = originalValue;
    }

    public Integer getFlags() {
        return flags;
    }

    public void setFlags(Integer flags) {
        this.flags = flags;
    }
}
