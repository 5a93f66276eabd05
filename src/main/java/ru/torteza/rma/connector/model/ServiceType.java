package ru.torteza.rma.connector.model;

import java.io.Serializable;
import java.util.Arrays;

/**
 * A group of the menu (a "service type") with its items.
 */
public class ServiceType implements Serializable
{
  private static final long serialVersionUID = 3927514638470022417L;
  private String name;
  private String logo;
  private MenuItem[] items;

  public String getName() { return name; }
  public void setName(String name) { this.name = name; }
  public String getLogo() { return logo; }
  public void setLogo(String logo) { this.logo = logo; }
  public MenuItem[] getItems() { return items; }
  public void setItems(MenuItem[] items) { this.items = items; }

  @Override
  public String toString()
  {
    return "ServiceType[name=" + name + ", items=" + (items == null ? 0 : items.length) + "]";
  }
}
