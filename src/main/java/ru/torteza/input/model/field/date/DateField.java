package ru.torteza.input.model.field.date;

import java.text.Format;
import java.text.SimpleDateFormat;

import ru.torteza.input.model.field.FieldType;
import ru.torteza.input.model.field.IdentityField;

/**
 * A date: stored in one format, shown in another.
 */
public class DateField extends IdentityField {
    private Format formater = new SimpleDateFormat("ddMMyyyy");
    private Format formaterTitle = new SimpleDateFormat("dd.MM.yyyy");

    @Override
    public FieldType getType() {
        return FieldType.Date;
    }

    public Format getFormater() {
        return formater;
    }

    public Format getFormaterTitle() {
        return formaterTitle;
    }

    public void setFormats(String format, String titleFormat) {
        if (format != null) {
            formater = new SimpleDateFormat(format);
        }
        if (titleFormat != null) {
            formaterTitle = new SimpleDateFormat(titleFormat);
        }
    }
}
