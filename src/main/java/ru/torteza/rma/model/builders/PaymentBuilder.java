/*
 * Converts a connector-model payment into the web-service stub Payment by copying its fields one
 * by one. Each attached input element goes through createIE into a new list on the stub. A null
 * payment yields null, and no state is kept between calls.
 */
package ru.torteza.rma.model.builders;

import java.util.LinkedList;
import java.util.List;

import ru.torteza.rma.connector.ws.stub.Payment;
import ru.torteza.rma.connector.ws.stub.advanced.InputElement;

public class PaymentBuilder {

    public static Payment createPayment(ru.torteza.rma.connector.model.Payment payment) {
        if (payment == null) {
            return null;
        }
        Payment wsPayment = new Payment();
        wsPayment.setAccount(payment.getAccount());
        wsPayment.setAccount2(payment.getAccount2());
        wsPayment.setCommission(payment.getCommission());
        wsPayment.setCreated(payment.getCreated());
        wsPayment.setDoc(payment.getDoc());
        // The id is narrowed with an int cast before it reaches the stub.
        wsPayment.setId((int) payment.getId());
        wsPayment.setPid(payment.getPid());
        wsPayment.setService(payment.getService());
        wsPayment.setSumComm(payment.getSumComm());
        wsPayment.setSumIncome(payment.getSumIncome());
        wsPayment.setSumOutcome(payment.getSumOutcome());
        wsPayment.setSumFee(payment.getSumFee());
        wsPayment.setComment(payment.getComment());
        wsPayment.setForm(payment.getForm());
        wsPayment.setPerson(payment.getIdUser());
        // A negative shift id is sent as null, meaning no shift. For example, -1 becomes null and
        // 7 becomes Integer 7.
        wsPayment.setShiftId(payment.getIdShift() < 0 ? null : Integer.valueOf((int) payment.getIdShift()));
        List<InputElement> elems = new LinkedList<InputElement>();
        // Elements are converted in their original order, and getInputElements() must not return
        // null or the loop throws.
        for (ru.torteza.input.model.InputElement ie : payment.getInputElements()) {
            elems.add(createIE(ie));
        }
        wsPayment.setInputElements(elems);
        return wsPayment;
    }

    /**
     * Copies the six fields of one input element into a new stub element. Unlike createPayment,
     * there is no null check, so ie must be non-null.
     */
    public static InputElement createIE(ru.torteza.input.model.InputElement ie) {
        InputElement res = new InputElement();
        res.setFlags(ie.getFlags());
        res.setKey(ie.getKey());
        res.setKeyTitle(ie.getKeyTitle());
        res.setOriginalValue(ie.getOriginalValue());
        res.setValue(ie.getValue());
        res.setValueTitle(ie.getValueTitle());
        return res;
    }
}
