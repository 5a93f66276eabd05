/*
 * Holds one public string constant, REG_NUMBER, for the Mercury package.
 */
package ru.torteza.rma.print.kkm.mercury;

public class MercuryParams {
    public static final String REG_NUMBER = "305";
}
