/*
 * JAXB-mapped response envelope carrying two integer error codes as the server and service
 * attributes, and an optional data element holding a Data payload. Because access is by field,
 * JAXB reads and writes the fields directly, and the getters and setters play no part in the XML
 * mapping.
 */
package ru.torteza.rma.connector.ws.stub.advanced;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AdvancedResponse")
public class AdvancedResponse implements Serializable{
    static final long serialVersionUID = 2440727064982518595L;
    
    @XmlAttribute(name = "server")
    private int serverError;
    
    @XmlAttribute(name = "service")

    private int serviceError;
    
    @XmlElement(name = "data")
    private Data data;
    
    public AdvancedResponse() {
        
    }
    
    /**
     * Sets both codes and leaves data null, so a marshalled response built this way has no data
     * element.
     */
    public AdvancedResponse(int serverError, int serviceError) {
        this.serverError = serverError;
        this.serviceError = serviceError;    
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public int getServerError() {
        return serverError;
    }

    public void setServerError(int serverError) {
        this.serverError = serverError;
    }

    public int getServiceError() {
        return serviceError;
    }

    public void setServiceError(int serviceError) {
        this.serviceError = serviceError;
    }

    @Override
    public String toString() {
        return "Response{" + "serverError=" + serverError + ", serviceError=" + serviceError + ", data=" + data + '}';
    }
    
    
}
