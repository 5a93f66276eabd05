package ru.torteza.rma.utils;

import rmai18n.LocBundle;

import ru.torteza.rma.persistence.Record;

/**
 * Класс для проверки корректности платежа.
 *
 * <li> провверяем на "null"
 *
 * 
 */
public class RecordsCheker {

    /**
     * Проверяет корректность платежа. Платеж проверяется на "null", пустой
     * счет заменяется пустой строкой.
     *
     * @param record - проверяемый платеж.
     * @throws IllegalArgumentException - в случае, если платеж не прошел
     * проверку.
     */
    public static void checkIntegrity(Record record) throws IllegalArgumentException {
        // Only a null record is rejected. A null account is replaced with "" in place, so the
        // caller's record changes.
        if (record == null) {
            throw new IllegalArgumentException(LocBundle.getMessageEx("rma.recordchecker.recordisnull"));
        }
        if (record.getAccount() == null) {
            record.setAccount("");
        }
    }
}
