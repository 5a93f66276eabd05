package ru.torteza.input.model.advanced;

/**
 * Payment settings of a scenario.
 */
public class PaymentParams {
    private boolean firstParamsContext;

    public PaymentParams(boolean firstParamsContext) {
        this.firstParamsContext = firstParamsContext;
    }

    public boolean isFirstParamsContext() {
        return firstParamsContext;
    }
}
