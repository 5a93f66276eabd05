/*
 * Serializable description of a provider: a name and id, bank name, address and bik, several
 * string codes, a contract number and date, a VAT flag and a free-form map of extra properties.
 * Fields are only stored and returned; nothing here validates or formats them.
 */
package ru.torteza.rma.connector.model;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class Provider implements Serializable
{
  private static final long serialVersionUID = 4128821273311940471L;
  /**
   * id is a short, matching the short ids that Service and Payment use.
   */
  private short id;
  private String name;
  private String bankBik;
  private String bankName;
  private String bankAddress;
  private String inn;
  private String ogrn;
  private String kpp;
  private String kbk;
  private String okato;
  private String rs;
  private String ks;
  private String contractNum;
  /**
   * The Date reference is stored and returned as given, so a caller that changes it through either
   * reference changes what this Provider holds.
   */
  private Date contractDate;
  /**
   * vat is a primitive boolean, so a Provider that never had setVat called reads as false.
   */
  private boolean vat;
  /**
   * Each instance starts with an empty HashMap, so getProperties can be read or added to without a
   * null check, unless setProperties has passed null.
   */
  private Map<String, String> properties = new HashMap<>();

public String getBankAddress() {
	return bankAddress;
}

public String getInn() {
	return inn;
}

public String getBankName() {
	return bankName;
}

public void setBankName(String bankName) {
	this.bankName = bankName;
}

public void setInn(String inn) {
	this.inn = inn;
}

public void setBankAddress(String bankAdress) {
	this.bankAddress = bankAdress;
}

public String getBankBik()
  {
    return this.bankBik;
  }

  public void setBankBik(String bankBik)
  {
    this.bankBik = bankBik;
  }

  public Date getContractDate()
  {
    return this.contractDate;
  }

  public void setContractDate(Date contractDate)
  {
    this.contractDate = contractDate;
  }

  public String getContractNum()
  {
    return this.contractNum;
  }

  public void setContractNum(String contractNum)
  {
    this.contractNum = contractNum;
  }

  public short getId()
  {
    return this.id;
  }

  public void setId(short id)
  {
    this.id = id;
  }

  public String getKbk()
  {
    return this.kbk;
  }

  public void setKbk(String kbk)
  {
    this.kbk = kbk;
  }

  public String getKpp()
  {
    return this.kpp;
  }

  public void setKpp(String kpp)
  {
    this.kpp = kpp;
  }

  public String getKs()
  {
    return this.ks;
  }

  public void setKs(String ks)
  {
    this.ks = ks;
  }

  public String getName()
  {
    return this.name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public String getOgrn()
  {
    return this.ogrn;
  }

  public void setOgrn(String ogrn)
  {
    this.ogrn = ogrn;
  }

  public String getOkato()
  {
    return this.okato;
  }

  public void setOkato(String okato)
  {
    this.okato = okato;
  }

  public Map<String, String> getProperties()
  {
    return this.properties;
  }

  public void setProperties(Map<String, String> properties)
  {
    this.properties = properties;
  }

  public String getRs()
  {
    return this.rs;
  }

  public void setRs(String rs)
  {
    this.rs = rs;
  }

  public boolean isVat()
  {
    return this.vat;
  }

  public void setVat(boolean vat)
  {
    this.vat = vat;
  }
}
