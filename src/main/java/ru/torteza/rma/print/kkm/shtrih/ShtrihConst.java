/*
 * Integer codes for four kinds of operation (sale, purchase and their returns). The
 * receipt-opening types run 0x00–0x03, and each operation code is its opening type plus 0x80.
 */
package ru.torteza.rma.print.kkm.shtrih;

public class ShtrihConst {

    public static final int CHECK_OPEN_SALE = 0x00;
    public static final int CHECK_OPEN_PURCHASE = 0x01;
    public static final int CHECK_OPEN_SALE_RETURN = 0x02;
    public static final int CHECK_OPEN_PURCHASE_RETURN = 0x03;

    public static final int OPERATION_SALE = 0x80;                 //sale
    public static final int OPERATION_PURCHASE = 0x81;             //purchase
    public static final int OPERATION_SALE_RETURN = 0x82;          //the return of the sale
    public static final int OPERATION_PURCHASE_RETURN = 0x83;      //the return of purchase
}
