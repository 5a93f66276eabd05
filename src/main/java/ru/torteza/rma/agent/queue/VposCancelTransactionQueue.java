/*
 * Declares an empty public class with no fields or methods.
 */
package ru.torteza.rma.agent.queue;

public class VposCancelTransactionQueue {
}
