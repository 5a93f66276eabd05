/*
 * One key/value pair in a verification result, each side with an optional display title, plus a
 * type tag; all five are optional XML attributes that are left out while null.
 */
package ru.torteza.rma.connector.ws.stub;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "verifyDataItem")
public class VerifyDataItem {
    
    /**
     * Bound as an attribute, so ArgumentType has to map to a simple text value rather than a
     * structured element.
     */
    @XmlAttribute(name = "type")
    protected ArgumentType type;

    /**
     * key and value each have a matching title field; nothing in this class links the pairs, so
     * any of the four may be set or left null on its own.
     */
    @XmlAttribute(name = "key")
    protected String key;

    @XmlAttribute(name = "keyTitle")
    protected String keyTitle;

    @XmlAttribute(name = "value")
    protected String value;
    
    @XmlAttribute(name = "valueTitle")
    protected String valueTitle;


    public ArgumentType getType() {
        return type;
    }
    
    public void setType(ArgumentType value) {
        this.type = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String value) {
        this.key = value;
    }

    public String getKeyTitle() {
        return keyTitle;
    }

    public void setKeyTitle(String value) {
        this.keyTitle = value;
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

    public void setValueTitle(String value) {
        this.valueTitle = value;
    }

    /**
     * Prints all five fields inside square brackets, with unset ones shown as null.
     */
    @Override
    public String toString() {
        return "VerifyDataItem["
                + "type=" + type
                + ",key=" + key
                + ",keyTitle=" + keyTitle
                + ",value=" + value
                + ",valueTitle=" + valueTitle + ']';
    }
}
