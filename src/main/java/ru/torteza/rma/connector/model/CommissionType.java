/*
 * Two directions a Commission can take; Commission defaults to Direct.
 */
package ru.torteza.rma.connector.model;

public enum CommissionType
{
  Direct, Inverce;
}
