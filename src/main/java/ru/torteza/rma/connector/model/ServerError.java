/*
 * Integer codes for server-side outcomes: 0 is OK, 1 through 6 name specific failures, and
 * CANCEL_ERROR stands apart at 100.
 */
package ru.torteza.rma.connector.model;

public class ServerError
{
  public static final int OK = 0;
  public static final int ACCESS_DENIED = 1;
  public static final int POINT_IS_NOT_SET = 2;
  public static final int USER_IS_NOT_KASSIR = 3;
  public static final int SERVER_ERROR = 4;
  public static final int SOFTWARE_TOO_OLD = 5;
  public static final int LOW_BALANCE = 6;
  public static final int CANCEL_ERROR = 100;
}
