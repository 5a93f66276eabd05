/*
 * Names three print modes, Default, PrintCopy and PrintCheckBack, as a plain enum with no
 * behaviour of its own.
 */
package ru.torteza.rma.print;

public enum PrintMode {
    Default,
    PrintCopy,
    PrintCheckBack
}
