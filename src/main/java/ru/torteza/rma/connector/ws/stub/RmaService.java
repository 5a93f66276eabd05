/*
 * Declares the SOAP operations of the remote service as a JAX-WS endpoint interface; clients get a
 * proxy implementing it from RmaServiceService.getRmaServicePort and call these methods directly.
 * Each operation is document style with bare parameters, so its one non-header argument becomes
 * the whole SOAP body and its return value is the whole response body. Each operation also carries
 * a PackageHeader as an in/out SOAP header: the caller puts its header into the Holder before the
 * call, and after the call the Holder holds the header the service sent back.
 */
package ru.torteza.rma.connector.ws.stub;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.Holder;

import ru.torteza.rma.connector.ws.stub.advanced.AdvancedResponse;
import ru.torteza.rma.connector.ws.stub.advanced.RequestData;

/**
 * The interface name and namespace must match the port type of the WSDL that RmaServiceService
 * loads, and this namespace is the same one used in the service and port QNames there. Bare style
 * means there is no wrapper element around the arguments. Each method therefore has exactly one
 * body parameter plus the header, and adding a second body argument would change the message
 * format rather than just the method signature.
 */
@WebService(name = "RmaService", targetNamespace = "http://soft-logic.ru/rma")
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
@XmlSeeAlso({
    // Adds the generated ObjectFactory to the JAXB context built for this interface. Element
    // declarations and types it registers can then be marshalled and unmarshalled even when no
    // method signature here refers to them directly.
    ObjectFactory.class
})
public interface RmaService {


    /**
     * проверочный счет
     *
     * @param parameters
     * @param packageHeader
     * @return
     *     returns ru.torteza.rma.connector.ws.stub.VerifyResult
     */
    @WebMethod(action = "http://soft-logic.ru/rma/verify")
    @WebResult(name = "verifyResponse", targetNamespace = "http://soft-logic.ru/rma", partName = "verifyResponse")
    public VerifyResult verify(
        @WebParam(name = "verifyRequest", targetNamespace = "http://soft-logic.ru/rma", partName = "verifyRequest")
        VerifyRequest parameters,
        @WebParam(name = "packageHeader", targetNamespace = "http://soft-logic.ru/rma", mode = WebParam.Mode.INOUT, header = true, partName = "packageHeader")
        Holder<PackageHeader> packageHeader);


    /**
     * запрос статуса выполнения
     *
     * @param parameters
     * @param packageHeader
     * @return
     *     returns ru.torteza.rma.connector.ws.stub.PaymentResponse
     */
    @WebMethod(action = "http://soft-logic.ru/rma/status")
    @WebResult(name = "statusResponse", targetNamespace = "http://soft-logic.ru/rma", partName = "statusResponse")
    public PaymentResponse status(
        @WebParam(name = "statusRequest", targetNamespace = "http://soft-logic.ru/rma", partName = "statusRequest")
        PaymentArray parameters,
        @WebParam(name = "packageHeader", targetNamespace = "http://soft-logic.ru/rma", mode = WebParam.Mode.INOUT, header = true, partName = "packageHeader")
        Holder<PackageHeader> packageHeader);


    /**
     * сторнирование одной транзакции
     *
     * @param parameters
     * @param packageHeader
     * @return
     *     returns ru.torteza.rma.connector.ws.stub.PaymentResponse
     */
    @WebMethod(action = "http://soft-logic.ru/rma/cancel")
    @WebResult(name = "cancelResponse", targetNamespace = "http://soft-logic.ru/rma", partName = "cancelResponse")
    public PaymentResponse cancel(
        @WebParam(name = "cancelRequest", targetNamespace = "http://soft-logic.ru/rma", partName = "cancelRequest")
        Payment parameters,
        @WebParam(name = "packageHeader", targetNamespace = "http://soft-logic.ru/rma", mode = WebParam.Mode.INOUT, header = true, partName = "packageHeader")
        Holder<PackageHeader> packageHeader);


    /**
     * ВОЗВРАТ одной транзакции
     *
     * @param parameters
     * @param packageHeader
     * @return
     *     returns ru.torteza.rma.connector.ws.stub.PaymentResponse
     */
    @WebMethod(action = "http://soft-logic.ru/rma/annul")
    @WebResult(name = "annulResponse", targetNamespace = "http://soft-logic.ru/rma", partName = "annulResponse")
    public PaymentResponse annul(
        @WebParam(name = "annulRequest", targetNamespace = "http://soft-logic.ru/rma", partName = "annulRequest")
        Payment parameters,
        @WebParam(name = "packageHeader", targetNamespace = "http://soft-logic.ru/rma", mode = WebParam.Mode.INOUT, header = true, partName = "packageHeader")
        Holder<PackageHeader> packageHeader);


    /**
     * корректировка параметров транзакции отработанного счета
     *
     * @param parameters
     * @param packageHeader
     * @return
     *     returns ru.torteza.rma.connector.ws.stub.SimpleResponse
     */
    @WebMethod(action = "http://soft-logic.ru/rma/changeAttributes")
    @WebResult(name = "changeAttributesResponse", targetNamespace = "http://soft-logic.ru/rma", partName = "changeAttributesResponse")
    public SimpleResponse changeAttributes(
        @WebParam(name = "changeAttributesRequest", targetNamespace = "http://soft-logic.ru/rma", partName = "changeAttributesRequest")
        Payment parameters,
        @WebParam(name = "packageHeader", targetNamespace = "http://soft-logic.ru/rma", mode = WebParam.Mode.INOUT, header = true, partName = "packageHeader")
        Holder<PackageHeader> packageHeader);


    /**
     * передача событий и сообщений
     *
     * @param parameters
     * @param packageHeader
     * @return
     *     returns ru.torteza.rma.connector.ws.stub.SimpleResponse
     */
    @WebMethod(action = "http://soft-logic.ru/rma/events")
    @WebResult(name = "eventResponse", targetNamespace = "http://soft-logic.ru/rma", partName = "eventResponse")
    public SimpleResponse events(
        @WebParam(name = "eventRequest", targetNamespace = "http://soft-logic.ru/rma", partName = "eventRequest")
        EventRequest parameters,
        @WebParam(name = "packageHeader", targetNamespace = "http://soft-logic.ru/rma", mode = WebParam.Mode.INOUT, header = true, partName = "packageHeader")
        Holder<PackageHeader> packageHeader);


    /**
     * передача результатов выполнения комманд
     *
     * @param parameters
     * @param packageHeader
     * @return
     *     returns ru.torteza.rma.connector.ws.stub.SimpleResponse
     */
    @WebMethod(action = "http://soft-logic.ru/rma/commands")
    @WebResult(name = "commandResultResponse", targetNamespace = "http://soft-logic.ru/rma", partName = "commandResultResponse")
    public SimpleResponse commands(
        @WebParam(name = "commandResultRequest", targetNamespace = "http://soft-logic.ru/rma", partName = "commandResultRequest")
        CommandResultRequest parameters,
        @WebParam(name = "packageHeader", targetNamespace = "http://soft-logic.ru/rma", mode = WebParam.Mode.INOUT, header = true, partName = "packageHeader")
        Holder<PackageHeader> packageHeader);


    /**
     * запрос справочников с заданным рег.номером
     *
     * @param parameters
     * @param packageHeader
     * @return
     *     returns ru.torteza.rma.connector.ws.stub.ReferenceResponse
     */
    @WebMethod(action = "http://soft-logic.ru/rma/references")
    @WebResult(name = "referencesResponse", targetNamespace = "http://soft-logic.ru/rma", partName = "referencesResponse")
    public ReferenceResponse references(
        @WebParam(name = "referencesRequest", targetNamespace = "http://soft-logic.ru/rma", partName = "referencesRequest")
        int parameters,
        @WebParam(name = "packageHeader", targetNamespace = "http://soft-logic.ru/rma", mode = WebParam.Mode.INOUT, header = true, partName = "packageHeader")
        Holder<PackageHeader> packageHeader);


    /**
     * простое проверочное 'ping' соединение
     *
     * @param parameters
     * @param packageHeader
     * @return
     *     returns ru.torteza.rma.connector.ws.stub.SimpleResponse
     */
    @WebMethod(action = "http://soft-logic.ru/rma/ping")
    @WebResult(name = "pingResponse", targetNamespace = "http://soft-logic.ru/rma", partName = "pingResponse")
    public SimpleResponse ping(
        @WebParam(name = "pingRequest", targetNamespace = "http://soft-logic.ru/rma", partName = "pingRequest")
        int parameters,
        @WebParam(name = "packageHeader", targetNamespace = "http://soft-logic.ru/rma", mode = WebParam.Mode.INOUT, header = true, partName = "packageHeader")
        Holder<PackageHeader> packageHeader);


    /**
     * запрос выполнения транзакций
     *
     * @param parameters
     * @param packageHeader
     * @return
     *     returns ru.torteza.rma.connector.ws.stub.PaymentResponse
     */
    @WebMethod(action = "http://soft-logic.ru/rma/payment")
    @WebResult(name = "paymentResponse", targetNamespace = "http://soft-logic.ru/rma", partName = "paymentResponse")
    public PaymentResponse payment(
        @WebParam(name = "paymentRequest", targetNamespace = "http://soft-logic.ru/rma", partName = "paymentRequest")
        PaymentArray parameters,
        @WebParam(name = "packageHeader", targetNamespace = "http://soft-logic.ru/rma", mode = WebParam.Mode.INOUT, header = true, partName = "packageHeader")
        Holder<PackageHeader> packageHeader);


    /**
     * простой платеж/перевод. транзакции исполняются немедленно.
     *
     * @param parameters
     * @param packageHeader
     * @return
     *     returns ru.torteza.rma.connector.ws.stub.ProcessingResult
     */
    @WebMethod(action = "http://soft-logic.ru/rma/opayment")
    @WebResult(name = "opaymentResponse", targetNamespace = "http://soft-logic.ru/rma", partName = "opaymentResponse")
    public ProcessingResult opayment(
        @WebParam(name = "opaymentRequest", targetNamespace = "http://soft-logic.ru/rma", partName = "opaymentRequest")
        Payment parameters,
        @WebParam(name = "packageHeader", targetNamespace = "http://soft-logic.ru/rma", mode = WebParam.Mode.INOUT, header = true, partName = "packageHeader")
        Holder<PackageHeader> packageHeader);


    /**
     * запрос исходных данных по платежу
     *
     * @param parameters
     * @param packageHeader
     * @return
     *     returns ru.torteza.rma.connector.ws.stub.RequestResult
     */
    @WebMethod(action = "http://soft-logic.ru/rma/orequest")
    @WebResult(name = "requestResponse", targetNamespace = "http://soft-logic.ru/rma", partName = "requestResponse")
    public RequestResult orequest(
        @WebParam(name = "requestRequest", targetNamespace = "http://soft-logic.ru/rma", partName = "requestRequest")
        RequestRequest parameters,
        @WebParam(name = "packageHeader", targetNamespace = "http://soft-logic.ru/rma", mode = WebParam.Mode.INOUT, header = true, partName = "packageHeader")
        Holder<PackageHeader> packageHeader);


    /**
     * передача списка требований к транзакциям и списка результатов обработки.
     *
     * @param parameters
     * @param packageHeader
     * @return
     *     returns ru.torteza.rma.connector.ws.stub.SimpleResponse
     */
    @WebMethod(action = "http://soft-logic.ru/rma/demand")
    @WebResult(name = "demandResponse", targetNamespace = "http://soft-logic.ru/rma", partName = "demandResponse")
    public SimpleResponse demand(
        @WebParam(name = "demandRequest", targetNamespace = "http://soft-logic.ru/rma", partName = "demandRequest")
        DemandRequest parameters,
        @WebParam(name = "packageHeader", targetNamespace = "http://soft-logic.ru/rma", mode = WebParam.Mode.INOUT, header = true, partName = "packageHeader")
        Holder<PackageHeader> packageHeader);


    /**
     * отчет по транзакции по посевдонима ключа
     *
     * @param parameters
     * @param packageHeader
     * @return
     *     returns ru.torteza.rma.connector.ws.stub.SimpleResponse
     */
    @WebMethod(action = "http://soft-logic.ru/rma/pd4")
    @WebResult(name = "pd4Response", targetNamespace = "http://soft-logic.ru/rma", partName = "pd4Response")
    public SimpleResponse pd4(
        @WebParam(name = "pd4Request", targetNamespace = "http://soft-logic.ru/rma", partName = "pd4Request")
        PD4Request parameters,
        @WebParam(name = "packageHeader", targetNamespace = "http://soft-logic.ru/rma", mode = WebParam.Mode.INOUT, header = true, partName = "packageHeader")
        Holder<PackageHeader> packageHeader);


    /**
     * запрос изменения пароля доступа дилера
     *
     * @param parameters
     * @param packageHeader
     * @return
     *     returns ru.torteza.rma.connector.ws.stub.SimpleResponse
     */
    @WebMethod(action = "http://soft-logic.ru/rma/changePassword")
    @WebResult(name = "changePasswordResponse", targetNamespace = "http://soft-logic.ru/rma", partName = "changePasswordResponse")
    public SimpleResponse changePassword(
        @WebParam(name = "changePasswordRequest", targetNamespace = "http://soft-logic.ru/rma", partName = "changePasswordRequest")
        String parameters,
        @WebParam(name = "packageHeader", targetNamespace = "http://soft-logic.ru/rma", mode = WebParam.Mode.INOUT, header = true, partName = "packageHeader")
        Holder<PackageHeader> packageHeader);


    /**
     * расширенный запрос клиенту
     *
     * @param parameters
     * @param packageHeader
     * @return
     *     returns ru.torteza.rma.connector.ws.stub.advanced.AdvancedResponse
     */
    @WebMethod(action = "http://soft-logic.ru/rma/arequest")
    @WebResult(name = "advancedResponse", targetNamespace = "http://soft-logic.ru/rma", partName = "advancedResponse")
    public AdvancedResponse arequest(
        @WebParam(name = "advancedRequest", targetNamespace = "http://soft-logic.ru/rma", partName = "advancedRequest")
        RequestData parameters,
        @WebParam(name = "packageHeader", targetNamespace = "http://soft-logic.ru/rma", mode = WebParam.Mode.INOUT, header = true, partName = "packageHeader")
        Holder<PackageHeader> packageHeader);

    // This operation, and the ones after it, set operationName explicitly and leave out partName
    // and the result namespace. The part names therefore default to the element names given. The
    // response element name starts with a capital letter while the request element name does not.
    // Both names belong to the message format, because with bare style the body element is matched
    // by its qualified name; changing the case on either side breaks the exchange.
    @WebMethod(operationName = "createShift", action = "http://soft-logic.ru/rma/shift-create")
    @WebResult(name = "ShiftCreateResponse")
    public ShiftCreateResponse createShift(
        @WebParam(name = "shiftCreateRequest", targetNamespace = "http://soft-logic.ru/rma")
        ShiftCreateRequest shiftCreateRequest,
        @WebParam(name = "packageHeader", targetNamespace = "http://soft-logic.ru/rma", mode = WebParam.Mode.INOUT, header = true)
        Holder<PackageHeader> packageHeader);

    // Follows the same pattern as createShift, with its own action and its own request and
    // response types. The capitalised response element name applies here too, so it cannot be
    // brought in line with the lower-case names above without changing the message format.
    @WebMethod(operationName = "closeShift", action = "http://soft-logic.ru/rma/shift-close")
    @WebResult(name = "ShiftCloseResponse")
    public ShiftCloseResponse closeShift(
        @WebParam(name = "shiftCloseRequest", targetNamespace = "http://soft-logic.ru/rma")
        ShiftCloseRequest shiftCloseRequest,
        @WebParam(name = "packageHeader", targetNamespace = "http://soft-logic.ru/rma", mode = WebParam.Mode.INOUT, header = true)
        Holder<PackageHeader> packageHeader);


    /**
     * запрос статуса диллера и подключения
     *
     * @param parameters
     * @param packageHeader
     * @return
     *     returns ru.torteza.rma.connector.ws.stub.SimpleResponse
     */
    @WebMethod(operationName = "login", action = "http://soft-logic.ru/rma/login")
    @WebResult(name = "loginResponse")
    public SimpleResponse login(
        @WebParam(name = "loginRequest", targetNamespace = "http://soft-logic.ru/rma")
        int parameters,
        @WebParam(name = "packageHeader", targetNamespace = "http://soft-logic.ru/rma", mode = WebParam.Mode.INOUT, header = true)
        Holder<PackageHeader> packageHeader);

    // Uses the same request and response element names as references and also takes a primitive
    // int. The two calls therefore put identical elements in the body and differ on the wire only
    // in the SOAP action sent. Because the argument is primitive, a value is always sent and it
    // can never be null.
    @WebMethod(operationName = "referencesNew", action = "http://soft-logic.ru/rma/referencesNew")
    @WebResult(name = "referencesResponse")
    public ReferenceResponse referencesNew(
            @WebParam(name = "referencesRequest", targetNamespace = "http://soft-logic.ru/rma")
            int refRet,
            @WebParam(name = "packageHeader", targetNamespace = "http://soft-logic.ru/rma", mode = WebParam.Mode.INOUT, header = true)
            Holder<PackageHeader> packageHeader);

}
