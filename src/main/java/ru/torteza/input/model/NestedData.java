package ru.torteza.input.model;

import java.io.Serializable;
import java.util.List;

/**
 * A list of Data put into the scenario data under its id.
 */
public class NestedData implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private List<Data> data;

    public NestedData() {
    }

    public NestedData(String id, List<Data> data) {
        this.id = id;
        this.data = data;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "NestedData{" + id + "=" + data + "}";
    }
}
