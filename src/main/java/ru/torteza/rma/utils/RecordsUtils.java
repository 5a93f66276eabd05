/*
 * Collapses several payment records into one combined record, and converts records into Payment
 * objects for the connector layer. merge adds up the income, outcome and commission amounts of all
 * records and takes every other field from the first record. It also turns each record's account
 * into an extra attribute keyed acc1, acc2 and so on. rec2pay copies a record field by field and
 * exposes its attributes twice: once as a key-to-value form map built by atrMap2StrMap, and once
 * as a list of input elements.
 */
package ru.torteza.rma.utils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import ru.torteza.input.model.InputElement;
import ru.torteza.rma.connector.model.Payment;
import ru.torteza.rma.persistence.Record;
import ru.torteza.rma.persistence.RmaAttribute;

public class RecordsUtils {


    /**
     * Объединение списка записей в одну.
     *
     * @param records записи для объединения
     * @return объединенная запись
     */
    public static Record merge(Record[] records) {
        // The array must not be empty. With an empty array the loop does nothing, and the first
        // records[0] read after it throws ArrayIndexOutOfBoundsException.
        Record record = new Record();
        // The three amounts are added up as int. For example, records with income 100, 250 and 50
        // give a merged income of 350.
        int sumIncome = 0;
        int sumOutcome = 0;
        int sumComm = 0;
        Map<String, RmaAttribute> attrs = new HashMap<>();
        // The counter starts at 1, so the first record's account becomes attribute acc1, the
        // second acc2, and so on.
        int count = 1;
        for (Record rec : records) {
            sumIncome += rec.getSumIncome();
            sumOutcome += rec.getSumOutcome();
            sumComm += rec.getSumComm();
            //добавляем по метке считаем их счетами
            RmaAttribute attr = new RmaAttribute();
            attr.setKey("acc" + count);
            attr.setKeyTitle(rec.getAccountTitle());
            attr.setValue(rec.getAccount());
            attr.setValueTitle(rec.getAccountValueTitle());
            attrs.put(attr.getKey(), attr); //базовый аттрибут счет добавлям как доп аттрибут с меткой acc{n}
            // The acc key is added before the record's own attributes, so a record attribute with
            // the same key replaces it. A later record's attributes also replace an earlier
            // record's on shared keys. The map is a HashMap, so the merged attributes have no
            // defined order.
            attrs.putAll(rec.getAttributes());
            count++;
        }
        // Identity, state and text fields come from the first record only. sumFee and crc are
        // taken from the first record too, so sumFee is not added up like the other three amounts.
        record.setServiceId(records[0].getServiceId());
        record.setServiceName(records[0].getServiceName());
        record.setCommissionId(records[0].getCommissionId());
        record.setDoc(records[0].getDoc());
        record.setCreated(records[0].getCreated());
        record.setAccount(records[0].getAccount());
        record.setAccountTitle(records[0].getAccountTitle());
        record.setAccountValueTitle(records[0].getAccountValueTitle());
        record.setAccount2(records[0].getAccount2());
        record.setAccount2Title(records[0].getAccount2Title());
        record.setAccount2ValueTitle(records[0].getAccount2ValueTitle());
        record.setSumOutcome(sumOutcome);
        record.setSumIncome(sumIncome);
        record.setSumComm(sumComm);
        record.setAttributes(attrs);
        record.setComment(records[0].getComment());
        record.setDocType(records[0].getDocType());
        record.setState(records[0].getState());
        record.setSubstate(records[0].getSubstate());
        record.setLocalState(records[0].getLocalState());
        record.setId(records[0].getId());
        record.setSumFee(records[0].getSumFee());
        record.setCrc(records[0].getCrc());
        record.setIdShift(records[0].getIdShift());
        return record;
    }


    /**
     * Преведение массива записей в массив платежей
     *
     * @param records записи
     * @return платежи
     */
    private Payment[] rec2pay(Record[] records) {
        // Keeps index order, so payments[i] always corresponds to records[i].
        Payment[] payments = new Payment[records.length];
        for (int i = 0; i < records.length; i++) {
            payments[i] = rec2pay(records[i]);
        }
        return payments;

    }

    /**
     * Преведение записи в платеж
     *
     * @param rec запись
     * @return платеж
     */
    public static Payment rec2pay(Record rec) {

        Payment pay = new Payment();
        pay.setId(rec.getId());
        pay.setPid(rec.getParentId());
        pay.setDoc(rec.getDoc());
        pay.setCreated(rec.getCreated());
        pay.setService(rec.getServiceId());
        pay.setState(rec.getState());
        pay.setAccount(rec.getAccount());
        pay.setAccount2(rec.getAccount2());
        // The form map holds only attribute values by key. The titles are carried by the input
        // elements built below.
        pay.setForm(atrMap2StrMap(rec.getAttributes()));
        pay.setCommission(rec.getCommissionId());
        pay.setSumIncome(rec.getSumIncome());
        pay.setSumOutcome(rec.getSumOutcome());
        pay.setSumComm(rec.getSumComm());
        pay.setSumFee(rec.getSumFee());
        pay.setComment(rec.getComment());
        pay.setIdUser(rec.getIdPerson());
        pay.setIdShift(rec.getIdShift());
        //атрибуты
        List<InputElement> elements = new LinkedList<>();

        // Elements follow the attribute map's own iteration order. For a record built by merge
        // that map is a HashMap, so the element order is not defined.
        for(String key : rec.getAttributes().keySet()) {
            RmaAttribute attr = rec.getAttributes().get(key);
            // Each attribute becomes one element holding its key, key title, value and value
            // title. The last argument is always 0.
            elements.add(new InputElement(attr.getKey(), attr.getKeyTitle(), attr.getValue(), attr.getValueTitle(), 0));
        }

        pay.setInputElements(elements);
        return pay;
    }

    /**
     * Функция для преобразования attributes в Map
     *
     * @param attributes
     * @return map
     */
    public static Map<String, String> atrMap2StrMap(Map<String, RmaAttribute> attributes) {
        // A LinkedHashMap keeps the input map's key order. A key mapped to a null attribute throws
        // NullPointerException on getValue.
        Map<String, String> map = new LinkedHashMap<>();
        for (String key : attributes.keySet()) {
            map.put(key, attributes.get(key).getValue());
        }
        return map;
    }
}
