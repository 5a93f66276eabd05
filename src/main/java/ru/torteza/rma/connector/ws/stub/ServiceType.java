package ru.torteza.rma.connector.ws.stub;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A group of the menu with its items.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "serviceType", propOrder = {"items"})
public class ServiceType {

    protected List<MenuItem> items;
    @XmlAttribute(name = "name")
    protected String name;
    @XmlAttribute(name = "logo")
    protected String logo;

    /**
     * Lazily created live list.
     */
    public List<MenuItem> getItems() {
        if (items == null) {
            items = new ArrayList<MenuItem>();
        }
        return this.items;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String value) {
        this.logo = value;
    }
}
