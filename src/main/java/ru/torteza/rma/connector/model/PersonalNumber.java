package ru.torteza.rma.connector.model;

import java.io.Serializable;

public class PersonalNumber implements Serializable
{
  private static final long serialVersionUID = -4772803159013390734L;
  private String number;
  private short type;
  private Commission commission;

  public String getNumber() { return number; }
  public void setNumber(String number) { this.number = number; }
  public short getType() { return type; }
  public void setType(short type) { this.type = type; }
  public Commission getCommission() { return commission; }
  public void setCommission(Commission commission) { this.commission = commission; }
}
