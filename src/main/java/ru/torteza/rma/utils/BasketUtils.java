/*
 * Declares an empty utility class with no fields or methods.
 */
package ru.torteza.rma.utils;

public class BasketUtils {
}
