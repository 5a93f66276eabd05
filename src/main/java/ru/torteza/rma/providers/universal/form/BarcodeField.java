/*
 * Form field carrying a barcode parser, a sum type, a read-only flag and a string value; init
 * fills the value from the environment's data map using the field's id.
 */
package ru.torteza.rma.providers.universal.form;

import ru.torteza.input.model.InputElement;
import ru.torteza.input.model.ModelEnvironment;
import ru.torteza.input.model.field.IdentityField;
import ru.torteza.input.model.field.InitException;
import ru.torteza.input.model.field.barcode.BarcodeParser;

public class BarcodeField extends IdentityField {
    private BarcodeParser parser;
    private String sumType;
    /**
     * Starts false in the constructor; nothing in this class changes it except setReadOnly.
     */
    private boolean readOnly;
    private String value;

    public BarcodeField(String id, BarcodeParser parser, String sumType) {
        this.setId(id);
        this.parser = parser;
        this.sumType = sumType;
        this.readOnly = false;
    }

    public BarcodeParser getParser() {
        return parser;
    }

    public void setParser(BarcodeParser parser) {
        this.parser = parser;
    }

    public String getSumType() {
        return sumType;
    }

    public void setSumType(String sumType) {
        this.sumType = sumType;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // Only the parser is included; id, sum type and value are left out.
        return "BarcodeField{" +
                "parser=" + parser +
                '}';
    }

    /**
     * An InputElement entry supplies its value, a String entry is used directly, a missing entry
     * gives an empty string, and any other type throws InitException.
     */
    public void init(ModelEnvironment environment) throws InitException {
        Object obj = environment.getData().get(getId());
        if (obj != null) {
            if (obj instanceof  InputElement) {
                // Repeats the lookup that produced obj, so ie is the same entry already checked
                // above.
                InputElement ie = (InputElement)environment.getData().get(getId());
                value = ie.getValue();
            } else if (obj instanceof String) {
                value = (String)obj;
            } else throw new InitException("TextField " + getId() + " =5 8=8F80;878@>20=>. \u001d525@=K9 B8?.");
        } else value = "";
    }
}
