package ru.torteza.input.model.field.numeric;

import ru.torteza.input.model.ModelEnvironment;
import ru.torteza.input.model.field.FieldType;
import ru.torteza.input.model.field.IdentityField;
import ru.torteza.input.model.field.InitException;
import ru.torteza.input.model.field.Modificator;
import ru.torteza.input.model.field.Validator;

/**
 * A number with at most unitCount digits before the point and decimalCount after it.
 */
public class NumericField extends IdentityField {
    private boolean readOnly;
    private int unitCount;
    private int decimalCount;
    private Validator validator;
    private Modificator modificator = new Modificator();
    private String defaultValue;
    private String value;

    public NumericField() {
        setDigits(10, 0, null);
    }

    @Override
    public FieldType getType() {
        return FieldType.Numeric;
    }

    @Override
    public void init(ModelEnvironment environment) throws InitException {
        String v = dataValue(environment);
        value = v != null ? v : (defaultValue != null ? defaultValue : "");
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public int getUnitCount() {
        return unitCount;
    }

    public int getDecimalCount() {
        return decimalCount;
    }

    /**
     * Sets the digit counts; the validator then accepts just such numbers unless a regex is given.
     */
    public void setDigits(int unitCount, int decimalCount, String regex) {
        this.unitCount = unitCount;
        this.decimalCount = decimalCount;
        if (regex == null || regex.isEmpty()) {
            regex = "\\d{1," + unitCount + "}" + (decimalCount > 0 ? "([.,]\\d{1," + decimalCount + "})?" : "");
        }
        this.validator = new Validator(regex, unitCount + decimalCount + 1);
    }

    public Validator getValidator() {
        return validator;
    }

    public Modificator getModificator() {
        return modificator;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getValue() {
        return value;
    }
}
