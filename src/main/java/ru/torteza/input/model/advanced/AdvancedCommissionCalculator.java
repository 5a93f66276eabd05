package ru.torteza.input.model.advanced;

/**
 * A host's commission calculator.
 */
public interface AdvancedCommissionCalculator {
}
