package ru.torteza.input.model.field.text;

import ru.torteza.input.model.ModelEnvironment;
import ru.torteza.input.model.field.FieldType;
import ru.torteza.input.model.field.IdentityField;
import ru.torteza.input.model.field.InitException;
import ru.torteza.input.model.field.Modificator;
import ru.torteza.input.model.field.Validator;

public class TextField extends IdentityField {
    private Keyboard keyboard = new Keyboard(null, null);
    private int maxLength = 255;
    private String prefix;
    private Formatter viewFormatter;
    private Formatter dataFormatter;
    private Validator validator = new Validator(null, maxLength);
    private boolean defaultValidator = true;
    private Modificator modificator = new Modificator();
    private String exampleValue;
    private String failRegex;
    private boolean readOnly;
    private boolean secure;
    private String defaultValue;
    private String value;

    @Override
    public FieldType getType() {
        return FieldType.Letter;
    }

    /**
     * Takes the value from the data, else the default value, else "".
     */
    @Override
    public void init(ModelEnvironment environment) throws InitException {
        String v = dataValue(environment);
        value = v != null ? v : (defaultValue != null ? defaultValue : "");
    }

    public Keyboard getKeyboard() {
        return keyboard;
    }

    public void setKeyboard(Keyboard keyboard) {
        this.keyboard = keyboard;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (defaultValidator) {
            this.validator = new Validator(null, maxLength);
        }
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public Formatter getViewFormatter() {
        return viewFormatter;
    }

    public Formatter getDataFormatter() {
        return dataFormatter;
    }

    public void setFormatter(Formatter formatter) {
        this.viewFormatter = formatter;
        this.dataFormatter = formatter;
    }

    public Validator getValidator() {
        return validator;
    }

    public void setValidator(Validator validator) {
        this.validator = validator;
        this.defaultValidator = false;
    }

    public Modificator getModificator() {
        return modificator;
    }

    public String getExampleValue() {
        return exampleValue;
    }

    public void setExampleValue(String exampleValue) {
        this.exampleValue = exampleValue;
    }

    public String getFailRegex() {
        return failRegex;
    }

    public void setFailRegex(String failRegex) {
        this.failRegex = failRegex;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public void setSecure(boolean secure) {
        this.secure = secure;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getValue() {
        return value;
    }
}
