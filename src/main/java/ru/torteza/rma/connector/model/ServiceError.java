/*
 * Service error codes; the only one defined is OK, equal to 0.
 */
package ru.torteza.rma.connector.model;

public class ServiceError
{
  public static final int OK = 0;
}
