/*
 * Declares a class that has no constants or members.
 */
package ru.torteza.rma.print.kkm.atol;

public class AtolConst {
}
