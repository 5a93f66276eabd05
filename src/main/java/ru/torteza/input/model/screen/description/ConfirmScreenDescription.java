package ru.torteza.input.model.screen.description;

import java.util.List;

/**
 * Shows the listed data keys (all when none are listed) for confirmation.
 */
public class ConfirmScreenDescription extends ScreenDescription {
    private List<String> fields;

    public List<String> getFields() {
        return fields;
    }

    public void setFields(List<String> fields) {
        this.fields = fields;
    }
}
