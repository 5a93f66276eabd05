package ru.torteza.rma.providers.universal.form;

import ru.torteza.input.model.field.IdentityField;

/**
 * Field with a fixed value set by the form (a sequence's fixed input element), never typed by the
 * operator. The value may hold ${id} templates that are expanded from the other fields.
 */
public class SetField extends IdentityField {
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
