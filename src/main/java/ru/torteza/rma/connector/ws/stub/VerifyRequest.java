package ru.torteza.rma.connector.ws.stub;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Account check of service sid with the payment form (key/value entries).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "VerifyRequest", propOrder = {"form"})
public class VerifyRequest {

    protected VerifyRequest.Form form;
    @XmlAttribute(name = "sid", required = true)
    protected int sid;

    public VerifyRequest.Form getForm() {
        return form;
    }

    public void setForm(VerifyRequest.Form value) {
        this.form = value;
    }

    public int getSid() {
        return sid;
    }

    public void setSid(int value) {
        this.sid = value;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"entry"})
    public static class Form {

        protected List<VerifyRequest.Form.Entry> entry;

        /**
         * Lazily created live list.
         */
        public List<VerifyRequest.Form.Entry> getEntry() {
            if (entry == null) {
                entry = new ArrayList<VerifyRequest.Form.Entry>();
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
