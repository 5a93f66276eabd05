package ru.torteza.input.model.advanced;

import java.util.LinkedHashMap;
import java.util.Map;

import ru.torteza.input.model.PrefillItem;

/**
 * The screens of an advanced service by id, the first of them, the payment parameters and the
 * values prefilled from the references.
 */
public class Scenario {
    private String begin;
    private Map<String, AdvancedScreenDescription> screens = new LinkedHashMap<String, AdvancedScreenDescription>();
    private PaymentParams paymentParams;
    private Map<String, PrefillItem> prefillItem;

    public Scenario(String begin, PaymentParams paymentParams, Map<String, PrefillItem> prefillItem) {
        this.begin = begin;
        this.paymentParams = paymentParams;
        this.prefillItem = prefillItem;
    }

    public String getBegin() {
        return begin;
    }

    public void addScreen(AdvancedScreenDescription screen) {
        screens.put(screen.getDescription().getId(), screen);
    }

    public AdvancedScreenDescription getScreenById(String id) {
        return screens.get(id);
    }

    public PaymentParams getPaymentParams() {
        return paymentParams;
    }

    public Map<String, PrefillItem> getPrefillItem() {
        return prefillItem;
    }

    @Override
    public String toString() {
        return "Scenario{begin=" + begin + ", screens=" + screens.keySet() + "}";
    }
}
