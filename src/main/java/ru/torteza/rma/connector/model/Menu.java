/*
 * Serializable container for the menu's array of ServiceType entries; toString prints them through
 * Arrays.toString, which shows null for an unset array.
 */
package ru.torteza.rma.connector.model;

import java.io.Serializable;
import java.util.Arrays;

public class Menu implements Serializable
{
  private static final long serialVersionUID = 9205850875074726964L;
  private ServiceType[] types;

  public ServiceType[] getTypes()
  {
    return this.types;
  }

  public void setTypes(ServiceType[] types)
  {
    this.types = types;
  }

  @Override
  public String toString()
  {
    return "Menu[types=" + Arrays.toString(this.types) + "]";
  }
}
