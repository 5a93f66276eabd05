/*
 * Client-side JAX-WS service class that builds its description from a bundled WSDL file and hands
 * out proxies implementing RmaService.
 */
package ru.torteza.rma.connector.ws.stub;

import java.net.URL;
import java.util.logging.Logger;

import javax.xml.namespace.QName;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceFeature;

/**
 * The default constructor ignores this wsdlLocation and uses the bundled file instead.
 */
@WebServiceClient(name = "RmaServiceService", targetNamespace = "http://soft-logic.ru/rma", wsdlLocation = "https://demo.rma-host.example:9443/rma/RmaServiceService?wsdl")
public class RmaServiceService
    extends javax.xml.ws.Service
{

    private final static URL RMASERVICESERVICE_WSDL_LOCATION;
    private final static Logger logger = Logger.getLogger(ru.torteza.rma.connector.ws.stub.RmaServiceService.class.getName());

    static {
        // Resolved relative to this class's package; returns null when the file is not on the
        // classpath.
        RMASERVICESERVICE_WSDL_LOCATION = ru.torteza.rma.connector.ws.stub.RmaServiceService.class.getResource("RmaServiceService.wsdl");
    }

    /**
     * Lets callers supply a different WSDL and service name.
     */
    public RmaServiceService(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public RmaServiceService() {
        // This QName must match the service name declared in the WSDL.
        super(RMASERVICESERVICE_WSDL_LOCATION, new QName("http://soft-logic.ru/rma", "RmaServiceService"));
    }

    /**
     *
     * @return
     *     returns RmaService
     */
    @WebEndpoint(name = "RmaServicePort")
    public RmaService getRmaServicePort() {
        // The port QName must match the WSDL port.
        return super.getPort(new QName("http://soft-logic.ru/rma", "RmaServicePort"), RmaService.class);
    }

    /**
     *
     * @param features
     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns RmaService
     */
    @WebEndpoint(name = "RmaServicePort")
    public RmaService getRmaServicePort(WebServiceFeature... features) {
        // Features are applied to this proxy only.
        return super.getPort(new QName("http://soft-logic.ru/rma", "RmaServicePort"), RmaService.class, features);
    }

}
