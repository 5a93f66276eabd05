/*
 * Short result codes for shift operations: 0 means success and each other value names one kind of
 * failure.
 */
package ru.torteza.rma.model;

public class ResponseShiftCodes {

    public static final short SUCCESS = 0;
    public static final short DB_ERROR = 1;
    public static final short OPERATING_DAY_NOT_FOUND_ERROR = 2;
    public static final short SHIFT_TYPE_NOT_FOUND_ERROR = 3;
    public static final short OPERATING_DAY_WRONG_DATE_ERROR = 4;
    public static final short SHIFT_TYPE_WRONG_DATE_ERROR = 5;
    public static final short TIME_OVERLAPPING_ERROR = 6;
    /**
     * The values do not follow declaration order, since 10 is declared before 7.
     */
    public static final short UNKNOWN_ERROR = 10;
    public static final short SHIFT_ALREADY_EXISTS_ERROR = 7;

}
