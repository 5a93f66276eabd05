/*
 * Reports the outcome of processing: an int error code as an XML attribute, an Ok or Error type as
 * a child element, and a string map of extra items.
 */
package ru.torteza.rma.connector.ws.stub;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProcessingResult")
public class ProcessingResult {

    @XmlAttribute(name = "error")
    private int error;
    @XmlElement(name = "type")
    private ProcessingResultType type;
    
    /**
     * Empty by default, and the two-argument constructor keeps this empty map, while the
     * three-argument constructor and setItems store the caller's map as is, so later changes to
     * that map show here.
     */
    private Map<String, String> items = new HashMap<>();

    public ProcessingResult() {

    }

    public ProcessingResult(int error, ProcessingResultType type) {
        this.error = error;
        this.type = type;
    }

    public ProcessingResult(int error, ProcessingResultType type, Map<String, String> items) {
        this.error = error;
        this.type = type;
        this.items = items;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public Map<String, String> getItems() {
        return items;
    }

    public void setItems(Map<String, String> items) {
        this.items = items;
    }

    public ProcessingResultType getType() {
        return type;
    }

    public void setType(ProcessingResultType type) {
        this.type = type;
    }

}
