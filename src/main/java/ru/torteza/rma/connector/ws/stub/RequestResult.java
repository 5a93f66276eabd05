package ru.torteza.rma.connector.ws.stub;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Answer of orequest: server error, service error (rerror) and key/value data.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RequestResult", propOrder = {"data"})
public class RequestResult {

    protected RequestResult.Data data;
    @XmlAttribute(name = "error", required = true)
    protected int error;
    @XmlAttribute(name = "rerror", required = true)
    protected int rerror;

    public RequestResult.Data getData() {
        return data;
    }

    public void setData(RequestResult.Data value) {
        this.data = value;
    }

    public int getError() {
        return error;
    }

    public void setError(int value) {
        this.error = value;
    }

    public int getRerror() {
        return rerror;
    }

    public void setRerror(int value) {
        this.rerror = value;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"entry"})
    public static class Data {

        protected List<RequestResult.Data.Entry> entry;

        /**
         * Lazily created live list.
         */
        public List<RequestResult.Data.Entry> getEntry() {
            if (entry == null) {
                entry = new ArrayList<RequestResult.Data.Entry>();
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
