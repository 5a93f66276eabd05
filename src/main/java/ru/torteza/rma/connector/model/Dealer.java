package ru.torteza.rma.connector.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Dealer implements Serializable
{
  private static final long serialVersionUID = -6107742718125066281L;
  private short id;
  private String name;
  private String address;
  private String support;
  private String supportWorkTime;
  private String inn;
  private String bank;
  private Map<String, String> properties = new HashMap<>();

  public short getId() { return id; }
  public void setId(short id) { this.id = id; }
  public String getName() { return name; }
  public void setName(String name) { this.name = name; }
  public String getAddress() { return address; }
  public void setAddress(String address) { this.address = address; }
  public String getSupport() { return support; }
  public void setSupport(String support) { this.support = support; }
  public String getSupportWorkTime() { return supportWorkTime; }
  public void setSupportWorkTime(String supportWorkTime) { this.supportWorkTime = supportWorkTime; }
  public String getInn() { return inn; }
  public void setInn(String inn) { this.inn = inn; }
  public String getBank() { return bank; }
  public void setBank(String bank) { this.bank = bank; }
  public Map<String, String> getProperties() { return properties; }
  public void setProperties(Map<String, String> properties) { this.properties = properties; }

  @Override
  public String toString()
  {
    return "Dealer[id=" + id + ", name=" + name + "]";
  }
}
