package ru.torteza.rma.connector.model;

import java.util.Date;

/**
 * Payer data registered with HyperKassa (WSConnector.hyperReg).
 */
public class HyperKassaPerson
{
  private String mPhone;
  private String fam;
  private String name;
  private String sname;
  private String kd;
  private String sd;
  private String nd;
  private String gd;
  private Date dd;
  private Date dr;
  private String mr;
  private String cs;
  private String amr;

  public String getmPhone() { return mPhone; }
  public void setmPhone(String mPhone) { this.mPhone = mPhone; }
  public String getFam() { return fam; }
  public void setFam(String fam) { this.fam = fam; }
  public String getName() { return name; }
  public void setName(String name) { this.name = name; }
  public String getSname() { return sname; }
  public void setSname(String sname) { this.sname = sname; }
  public String getKd() { return kd; }
  public void setKd(String kd) { this.kd = kd; }
  public String getSd() { return sd; }
  public void setSd(String sd) { this.sd = sd; }
  public String getNd() { return nd; }
  public void setNd(String nd) { this.nd = nd; }
  public String getGd() { return gd; }
  public void setGd(String gd) { this.gd = gd; }
  public Date getDd() { return dd; }
  public void setDd(Date dd) { this.dd = dd; }
  public Date getDr() { return dr; }
  public void setDr(Date dr) { this.dr = dr; }
  public String getMr() { return mr; }
  public void setMr(String mr) { this.mr = mr; }
  public String getCs() { return cs; }
  public void setCs(String cs) { this.cs = cs; }
  public String getAmr() { return amr; }
  public void setAmr(String amr) { this.amr = amr; }
}
