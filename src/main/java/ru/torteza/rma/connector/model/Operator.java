package ru.torteza.rma.connector.model;

import java.io.Serializable;

public class Operator implements Serializable
{
  private static final long serialVersionUID = 7329401628891720663L;
  private String name;
  private String site;
  private String bankName;
  private String bankBik;
  private String bankContract;
  private String legalName;
  private String support;

  public String getName() { return name; }
  public void setName(String name) { this.name = name; }
  public String getSite() { return site; }
  public void setSite(String site) { this.site = site; }
  public String getBankName() { return bankName; }
  public void setBankName(String bankName) { this.bankName = bankName; }
  public String getBankBik() { return bankBik; }
  public void setBankBik(String bankBik) { this.bankBik = bankBik; }
  public String getBankContract() { return bankContract; }
  public void setBankContract(String bankContract) { this.bankContract = bankContract; }
  public String getLegalName() { return legalName; }
  public void setLegalName(String legalName) { this.legalName = legalName; }
  public String getSupport() { return support; }
  public void setSupport(String support) { this.support = support; }
}
