package ru.torteza.rma.connector.ws.stub.advanced;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A list of data blocks (the rows of a list function) under one id.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NestedData")
public class NestedData implements Serializable {
    static final long serialVersionUID = 6637051209436427710L;

    @XmlAttribute(name = "id")
    private String id;

    @XmlElement(name = "data")
    private List<Data> data;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Lazily created live list.
     */
    public List<Data> getData() {
        if (data == null) {
            data = new ArrayList<Data>();
        }
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }
}
