package ru.torteza.input.model.form;

import java.util.Map;

import ru.torteza.input.model.PrefillItem;
import ru.torteza.input.model.screen.ScreenSequence;

/**
 * A service form: its screens and the values prefilled from the references (keyed by property).
 */
public class Form {
    private ScreenSequence screenSequence;
    private Map<String, PrefillItem> prefillItem;

    public Form(ScreenSequence screenSequence, Map<String, PrefillItem> prefillItem) {
        this.screenSequence = screenSequence;
        this.prefillItem = prefillItem;
    }

    public ScreenSequence getScreenSequence() {
        return screenSequence;
    }

    public Map<String, PrefillItem> getPrefillItem() {
        return prefillItem;
    }
}
