package ru.torteza.rma.connector.ws.stub;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each  Java content interface and Java
 * element interface in the ru.torteza.rma.connector.ws.stub package.
 * <p>An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML
 * content can consist of schema derived interfaces and classes representing
 * the binding of schema type definitions, element declarations and model
 * groups.  Factory methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * All root elements share one namespace. The local name in each QName is what appears on the
     * wire, and it must match the name in the matching XmlElementDecl.
     */
    private final static QName _PackageHeader_QNAME = new QName("http://soft-logic.ru/rma", "packageHeader");
    private final static QName _PaymentRequest_QNAME = new QName("http://soft-logic.ru/rma", "paymentRequest");
    private final static QName _PingResponse_QNAME = new QName("http://soft-logic.ru/rma", "pingResponse");
    private final static QName _ReferencesRequest_QNAME = new QName("http://soft-logic.ru/rma", "referencesRequest");
    private final static QName _PingRequest_QNAME = new QName("http://soft-logic.ru/rma", "pingRequest");
    private final static QName _ReferencesResponse_QNAME = new QName("http://soft-logic.ru/rma", "referencesResponse");
    private final static QName _VerifyResponse_QNAME = new QName("http://soft-logic.ru/rma", "verifyResponse");
    private final static QName _RequestResponse_QNAME = new QName("http://soft-logic.ru/rma", "requestResponse");
    private final static QName _StatusResponse_QNAME = new QName("http://soft-logic.ru/rma", "statusResponse");
    private final static QName _StatusRequest_QNAME = new QName("http://soft-logic.ru/rma", "statusRequest");
    private final static QName _RequestRequest_QNAME = new QName("http://soft-logic.ru/rma", "requestRequest");
    private final static QName _VerifyRequest_QNAME = new QName("http://soft-logic.ru/rma", "verifyRequest");
    private final static QName _PaymentResponse_QNAME = new QName("http://soft-logic.ru/rma", "paymentResponse");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: ru.torteza.rma.connector.ws.stub
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link RequestRequest.Form }
     * 
     */
    public RequestRequest.Form createRequestRequestForm() {
        // Plain factory methods like this return unwrapped objects. JAXB uses the registry to find
        // every class reachable from them when it builds a context.
        return new RequestRequest.Form();
    }

    /**
     * Create an instance of {@link ReferenceResponse }
     * 
     */
    public ReferenceResponse createReferenceResponse() {
        return new ReferenceResponse();
    }

    /**
     * Create an instance of {@link Commission }
     * 
     */
    public Commission createCommission() {
        return new Commission();
    }
    public MenuItem createMenuItem() {
        // Listing MenuItem here means a context built from this registry knows the class.
        return new MenuItem();
    }

    /**
     * Create an instance of {@link Menu }
     * 
     */
    public Menu createMenu() {
        return new Menu();
    }

    /**
     * Create an instance of {@link RequestResult.Data.Entry }
     * 
     */
    public RequestResult.Data.Entry createRequestResultDataEntry() {
        // Nested classes get flat factory names: RequestResult.Data.Entry becomes
        // createRequestResultDataEntry.
        return new RequestResult.Data.Entry();
    }

    /**
     * Create an instance of {@link SimpleResponse }
     * 
     */
    public SimpleResponse createSimpleResponse() {
        return new SimpleResponse();
    }

    /**
     * Create an instance of {@link PaymentResponse }
     * 
     */
    public PaymentResponse createPaymentResponse() {
        return new PaymentResponse();
    }

    /**
     * Create an instance of {@link RequestRequest }
     * 
     */
    public RequestRequest createRequestRequest() {
        return new RequestRequest();
    }

    /**
     * Create an instance of {@link Payment }
     * 
     */
    public Payment createPayment() {
        return new Payment();
    }

    /**
     * Create an instance of {@link References }
     * 
     */
    public References createReferences() {
        return new References();
    }

    /**
     * Create an instance of {@link Operator }
     * 
     */
    public Operator createOperator() {
        return new Operator();
    }

    /**
     * Create an instance of {@link VerifyDataItem }
     * 
     */
    public VerifyDataItem createVerifyDataItem() {
        return new VerifyDataItem();
    }

    /**
     * Create an instance of {@link VerifyRequest.Form }
     * 
     */
    public VerifyRequest.Form createVerifyRequestForm() {
        return new VerifyRequest.Form();
    }

    /**
     * Create an instance of {@link VerifyRequest.Form.Entry }
     * 
     */
    public VerifyRequest.Form.Entry createVerifyRequestFormEntry() {
        return new VerifyRequest.Form.Entry();
    }

    /**
     * Create an instance of {@link RequestResult }
     * 
     */
    public RequestResult createRequestResult() {
        return new RequestResult();
    }
    /**
     * Create an instance of {@link ServiceType }
     * 
     */
    public ServiceType createServiceType() {
        return new ServiceType();
    }

    /**
     * Create an instance of {@link PaymentArray }
     * 
     */
    public PaymentArray createPaymentArray() {
        return new PaymentArray();
    }

    /**
     * Create an instance of {@link RequestResult.Data }
     * 
     */
    public RequestResult.Data createRequestResultData() {
        return new RequestResult.Data();
    }

    /**
     * Create an instance of {@link PersonalNumber }
     * 
     */
    public PersonalNumber createPersonalNumber() {
        return new PersonalNumber();
    }

    /**
     * Create an instance of {@link RequestRequest.Form.Entry }
     * 
     */
    public RequestRequest.Form.Entry createRequestRequestFormEntry() {
        return new RequestRequest.Form.Entry();
    }

    /**
     * Create an instance of {@link Dealer }
     * 
     */
    public Dealer createDealer() {
        return new Dealer();
    }

    /**
     * Create an instance of {@link Service }
     * 
     */
    public Service createService() {
        return new Service();
    }

    /**
     * Create an instance of {@link PackageHeader }
     * 
     */
    public PackageHeader createPackageHeader() {
        return new PackageHeader();
    }

    /**
     * Create an instance of {@link State }
     * 
     */
    public State createState() {
        return new State();
    }

    /**
     * Create an instance of {@link Point }
     * 
     */
    public Point createPoint() {
        return new Point();
    }

    /**
     * Create an instance of {@link CommissionStep }
     * 
     */
    public CommissionStep createCommissionStep() {
        return new CommissionStep();
    }

    /**
     * Create an instance of {@link VerifyRequest }
     * 
     */
    public VerifyRequest createVerifyRequest() {
        // No-argument overload. createVerifyRequest(VerifyRequest) wraps the result as a root
        // element.
        return new VerifyRequest();
    }

    /**
     * Create an instance of {@link VerifyResult }
     * 
     */
    public VerifyResult createVerifyResult() {
        return new VerifyResult();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link PackageHeader }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://soft-logic.ru/rma", name = "packageHeader")
    public JAXBElement<PackageHeader> createPackageHeader(PackageHeader value) {
        // Overloads the no-argument createPackageHeader and wraps an existing object under the
        // element packageHeader. A null scope makes it a global element.
        return new JAXBElement<PackageHeader>(_PackageHeader_QNAME, PackageHeader.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link PaymentArray }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://soft-logic.ru/rma", name = "paymentRequest")
    public JAXBElement<PaymentArray> createPaymentRequest(PaymentArray value) {
        // paymentRequest and statusRequest both carry PaymentArray. Only the QName tells the two
        // requests apart, so pick the matching factory method.
        return new JAXBElement<PaymentArray>(_PaymentRequest_QNAME, PaymentArray.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link SimpleResponse }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://soft-logic.ru/rma", name = "pingResponse")
    public JAXBElement<SimpleResponse> createPingResponse(SimpleResponse value) {
        return new JAXBElement<SimpleResponse>(_PingResponse_QNAME, SimpleResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Integer }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://soft-logic.ru/rma", name = "referencesRequest")
    public JAXBElement<Integer> createReferencesRequest(Integer value) {
        // Integer has no root element of its own, so the wrapper supplies the element name.
        // referencesRequest and pingRequest both hold a bare Integer.
        return new JAXBElement<Integer>(_ReferencesRequest_QNAME, Integer.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Integer }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://soft-logic.ru/rma", name = "pingRequest")
    public JAXBElement<Integer> createPingRequest(Integer value) {
        // Same Integer payload as referencesRequest. The element name alone marks it as a ping.
        return new JAXBElement<Integer>(_PingRequest_QNAME, Integer.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link ReferenceResponse }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://soft-logic.ru/rma", name = "referencesResponse")
    public JAXBElement<ReferenceResponse> createReferencesResponse(ReferenceResponse value) {
        // The element name is plural, referencesResponse, while the type is ReferenceResponse.
        return new JAXBElement<ReferenceResponse>(_ReferencesResponse_QNAME, ReferenceResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link VerifyResult }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://soft-logic.ru/rma", name = "verifyResponse")
    public JAXBElement<VerifyResult> createVerifyResponse(VerifyResult value) {
        return new JAXBElement<VerifyResult>(_VerifyResponse_QNAME, VerifyResult.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link RequestResult }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://soft-logic.ru/rma", name = "requestResponse")
    public JAXBElement<RequestResult> createRequestResponse(RequestResult value) {
        return new JAXBElement<RequestResult>(_RequestResponse_QNAME, RequestResult.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link PaymentResponse }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://soft-logic.ru/rma", name = "statusResponse")
    public JAXBElement<PaymentResponse> createStatusResponse(PaymentResponse value) {
        // statusResponse reuses PaymentResponse and differs from paymentResponse only by element
        // name.
        return new JAXBElement<PaymentResponse>(_StatusResponse_QNAME, PaymentResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link PaymentArray }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://soft-logic.ru/rma", name = "statusRequest")
    public JAXBElement<PaymentArray> createStatusRequest(PaymentArray value) {
        return new JAXBElement<PaymentArray>(_StatusRequest_QNAME, PaymentArray.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link RequestRequest }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://soft-logic.ru/rma", name = "requestRequest")
    public JAXBElement<RequestRequest> createRequestRequest(RequestRequest value) {
        // Wraps the object under requestRequest. Use this form when it must be written as a root
        // element; the no-argument overload gives the bare object.
        return new JAXBElement<RequestRequest>(_RequestRequest_QNAME, RequestRequest.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link VerifyRequest }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://soft-logic.ru/rma", name = "verifyRequest")
    public JAXBElement<VerifyRequest> createVerifyRequest(VerifyRequest value) {
        // Wraps the object under verifyRequest. The no-argument overload gives the bare object.
        return new JAXBElement<VerifyRequest>(_VerifyRequest_QNAME, VerifyRequest.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link PaymentResponse }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://soft-logic.ru/rma", name = "paymentResponse")
    public JAXBElement<PaymentResponse> createPaymentResponse(PaymentResponse value) {
        // Same PaymentResponse type as statusResponse. Wrapping with this method marks it as
        // paymentResponse.
        return new JAXBElement<PaymentResponse>(_PaymentResponse_QNAME, PaymentResponse.class, null, value);
    }

}
