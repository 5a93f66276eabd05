package ru.torteza.input.model.field;

import java.util.Map;

import ru.torteza.input.model.InputElement;
import ru.torteza.input.model.ModelEnvironment;

/**
 * A form field. The kinds override getType and init; equality stays by identity because the
 * forms key maps by field.
 */
public abstract class Field {
    private String id;
    private boolean exist;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public FieldType getType() {
        return null;
    }

    /**
     * True: the field is shown only when the data already holds a value under its id.
     */
    public boolean isExist() {
        return exist;
    }

    public void setExist(boolean exist) {
        this.exist = exist;
    }

    public void init(ModelEnvironment environment) throws InitException {
    }

    /**
     * The value under this field's id: an InputElement gives its value, a String itself, nothing
     * gives null.
     */
    protected String dataValue(ModelEnvironment environment) throws InitException {
        Map<String, Object> data = environment == null ? null : environment.getData();
        Object obj = data == null ? null : data.get(id);
        if (obj == null) {
            return null;
        }
        if (obj instanceof InputElement) {
            return ((InputElement) obj).getValue();
        }
        if (obj instanceof String) {
            return (String) obj;
        }
        throw new InitException("Field " + id + ": unsupported value " + obj.getClass().getName());
    }
}
