/*
 * Signs outgoing SOAP messages and checks the signature on incoming ones, both through the
 * supplied SignatureAuth. handleMessage picks a direction from the outbound flag. Outgoing: the
 * first child of the body is turned into a signing string by WSUtils.nodeToSign, signed, and the
 * result is stored in the "sign" attribute of the first header element. Incoming: the same
 * attribute is read back and checked against the same kind of string. Any signing or SOAP error is
 * logged and rethrown as WebServiceException.
 */
package ru.torteza.rma.connector.ws;

import java.security.SignatureException;
import java.util.Collections;
import java.util.Set;

import javax.xml.namespace.QName;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFault;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPMessage;
import javax.xml.ws.handler.MessageContext;
import javax.xml.ws.handler.soap.SOAPHandler;
import javax.xml.ws.handler.soap.SOAPMessageContext;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.soap.SOAPFaultException;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;

import ru.torteza.rma.connector.ws.utils.WSUtils;

/**
 * Обработчик подписи для веб-сервиса
 */
public class SecurityHandler implements SOAPHandler<SOAPMessageContext>{
    private static final String SIGN_ATTR_NAME = "sign";
    private Logger logger=Logger.getLogger("network");
    private SignatureAuth auth;

    public SecurityHandler(SignatureAuth auth) {
        this.auth = auth;
    }    

    public boolean handleMessage(SOAPMessageContext messageContext) {
        // Stops this logger's events from also reaching parent loggers' appenders; it is reset on
        // every message because the logger is shared by name.
        logger.setAdditivity(false);
        // The runtime sets this property to true for requests being sent and false for responses
        // being received; the cast unboxes it.
        boolean outbound =(Boolean) messageContext.get(MessageContext.MESSAGE_OUTBOUND_PROPERTY);        
        SOAPMessage msg = messageContext.getMessage();
        if(outbound){
            return processOutputMessage(msg);
        }
        return processInputMessage(msg);
    }

    private boolean processOutputMessage(SOAPMessage msg) {
        SOAPHeader header = null;
        SOAPBody body = null;
        try {
            body = msg.getSOAPBody();
            logger.info("Request body: " + WSUtils.nodeToString(msg.getSOAPBody()));
            header = msg.getSOAPHeader();
            // The header must already hold an element as its first child; this handler only sets
            // an attribute on it. A text node in that position would fail the cast.
            Element signatureElement = (Element)header.getChildNodes().item(0);
            String bodySign = WSUtils.nodeToSign(msg.getSOAPBody().getFirstChild());
            signatureElement.setAttribute(SIGN_ATTR_NAME, auth.signMessage(bodySign));
        } catch (SignatureException ex) {
            logger.error(ex.getMessage());
            throw new WebServiceException(ex);
        } catch (SOAPException ex) {
            logger.error(ex.getMessage());
            throw new WebServiceException(ex);
        }            
        return true;
    }

    private boolean processInputMessage(SOAPMessage msg){
        boolean canAccess = false;
        SOAPBody body = null;
        try {
            body = msg.getSOAPBody();            

            // Проверяем подпись сообщения
            String bodySign = WSUtils.nodeToSign(msg.getSOAPBody().getFirstChild());
            logger.info("Response body: " + WSUtils.nodeToString(msg.getSOAPBody()));
            // Reads the same node that processOutputMessage writes, so both sides must agree on
            // this layout.
            String signature = ((Element)msg.getSOAPHeader().getFirstChild()).getAttribute(SIGN_ATTR_NAME);
            canAccess = auth.verifySignature(bodySign,signature);

            //Проверяем результат проверки подписи
            if(!canAccess){
                // The fault is added to the received body, and the SOAPFaultException raised below
                // ends processing of the message.
                SOAPFault fault = body.addFault();
                //Форматируем текст ошибки
                fault.setFaultCode(new QName("http://vendor.example","AccessDenied"));
                fault.setFaultString("Sign error");
                //Возвращаем ошибку
                throw new SOAPFaultException(fault);
            }


            return true;
        } catch (SignatureException ex) {
            logger.error(ex.getMessage());
            throw new WebServiceException(ex);
        } catch (SOAPException ex) {
            logger.error(ex.getMessage());
            throw new WebServiceException(ex);
        }
    }   

    public Set<QName> getHeaders() {
        // An empty set means the handler claims no header blocks as understood.
        return Collections.emptySet();
    }

    public boolean handleFault(SOAPMessageContext messageContext) {
        // Returning true lets faults pass on to the next handler unchanged.
        return true;
    }

    public void close(MessageContext context) {

    }
}
