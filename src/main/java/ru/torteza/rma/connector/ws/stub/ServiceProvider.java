package ru.torteza.rma.connector.ws.stub;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Provider of a service: contract number (cn), contract date (cd), details of payment (dp).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ServiceProvider", propOrder = {"properties"})
public class ServiceProvider {

    protected ServiceProvider.Properties properties;
    @XmlAttribute(name = "id", required = true)
    protected short id;
    @XmlAttribute(name = "name")
    protected String name;
    @XmlAttribute(name = "cn")
    protected String cn;
    @XmlAttribute(name = "cd")
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar cd;
    @XmlAttribute(name = "dp")
    protected String dp;

    public ServiceProvider.Properties getProperties() {
        return properties;
    }

    public void setProperties(ServiceProvider.Properties value) {
        this.properties = value;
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

    public String getCn() {
        return cn;
    }

    public void setCn(String value) {
        this.cn = value;
    }

    public XMLGregorianCalendar getCd() {
        return cd;
    }

    public void setCd(XMLGregorianCalendar value) {
        this.cd = value;
    }

    public String getDp() {
        return dp;
    }

    public void setDp(String value) {
        this.dp = value;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"entry"})
    public static class Properties {

        protected List<ServiceProvider.Properties.Entry> entry;

        public List<ServiceProvider.Properties.Entry> getEntry() {
            if (entry == null) {
                entry = new ArrayList<ServiceProvider.Properties.Entry>();
            }
            return this.entry;
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"key", "value"})
        public static class Entry {

            protected String key;
            protected String value;

            public String getKey() {
                return key;
            }

            public void setKey(String value) {
                this.key = value;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }
    }
}
