/*
 * Callback contract for changed field values, client-field edits, and flags for needing
 * identification or budget fields.
 */
package ru.torteza.rma.providers.universal.general;

import java.util.Map;

import ru.torteza.input.model.field.Field;

public interface InterfaceListener {
    void onChange(Map<Field, Object> values);
    void setNeedIdentification(boolean value);
    void setNeedBudgetFields(boolean value);
    void onChangeClientField(String clientfield,String value);
}
