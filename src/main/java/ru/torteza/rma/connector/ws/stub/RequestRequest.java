package ru.torteza.rma.connector.ws.stub;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Request of service id to the server (HyperKassa registration) with key/value entries.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RequestRequest", propOrder = {"form"})
public class RequestRequest {

    protected RequestRequest.Form form;
    @XmlAttribute(name = "id", required = true)
    protected short id;

    public RequestRequest.Form getForm() {
        return form;
    }

    public void setForm(RequestRequest.Form value) {
        this.form = value;
    }

    public short getId() {
        return id;
    }

    public void setId(short value) {
        this.id = value;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"entry"})
    public static class Form {

        protected List<RequestRequest.Form.Entry> entry;

        /**
         * Lazily created live list.
         */
        public List<RequestRequest.Form.Entry> getEntry() {
            if (entry == null) {
                entry = new ArrayList<RequestRequest.Form.Entry>();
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
