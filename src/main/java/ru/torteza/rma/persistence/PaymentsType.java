/*
 * Three payment processing kinds with no codes or labels attached, so only the constant names and
 * ordinals represent them.
 */
package ru.torteza.rma.persistence;

public enum PaymentsType {
    New,
    Processed,
    ProcessedForce
}
