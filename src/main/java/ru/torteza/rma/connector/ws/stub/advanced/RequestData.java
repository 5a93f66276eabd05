/*
 * JAXB-bound request description: the function name, service id and provider id travel as the
 * function, sid and pid attributes, and the constructor gives it an empty string parameter map.
 */
package ru.torteza.rma.connector.ws.stub.advanced;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AdvancedRequest")
public class RequestData {
    @XmlAttribute(name = "function")
    private String function;
    
    /**
     * This is a primitive short, so an absent sid leaves 0, while the boxed providerId below stays
     * null when pid is missing.
     */
    @XmlAttribute(name = "sid")
    private short serviceId;
    
    @XmlAttribute(name = "pid")
    private Short providerId;
    
    private Map<String,String> params;
    
    public RequestData() {
        // Starting with an empty HashMap lets callers add parameters through getParams without a
        // null check, though setParams can still replace the map, including with null.
        this.params = new HashMap<String, String>();
    }

    public String getFunction() {
        return function;
    }

    public void setFunction(String function) {
        this.function = function;
    }

    public short getServiceId() {
        return serviceId;
    }

    public void setServiceId(short serviceId) {
        this.serviceId = serviceId;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public Short getProviderId() {
        return providerId;
    }

    public void setProviderId(Short providerId) {
        this.providerId = providerId;
    }

    @Override
    public String toString() {
        return "RequestData{" + "function=" + function + ", params=" + params + ", providerId=" + providerId + '}';
    }
    
    
}
