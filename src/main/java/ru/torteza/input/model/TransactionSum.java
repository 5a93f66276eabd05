package ru.torteza.input.model;

import java.io.Serializable;

/**
 * A sum in minor units; getFractionDigits tells how many digits are after the point.
 */
public class TransactionSum implements Serializable {
    private static final long serialVersionUID = 1L;

    private int sum;
    private int fractionDigits = 2;

    public TransactionSum(int sum) {
        this.sum = sum;
    }

    public int getSum() {
        return sum;
    }

    public int getFractionDigits() {
        return fractionDigits;
    }

    @Override
    public String toString() {
        return "TransactionSum{" + sum + "}";
    }
}
