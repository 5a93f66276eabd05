package ru.torteza.rma.connector.model;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * The provider (contract holder) of a service as given in the references.
 */
public class ServiceProvider implements Serializable
{
  private static final long serialVersionUID = 2217639945032317718L;
  private short id;
  private String name;
  private String contractNumber;
  private Date contractDate;
  private String detailsOfPayment;
  private Map<String, String> properties = new HashMap<>();

  public short getId() { return id; }
  public void setId(short id) { this.id = id; }
  public String getName() { return name; }
  public void setName(String name) { this.name = name; }
  public String getContractNumber() { return contractNumber; }
  public void setContractNumber(String contractNumber) { this.contractNumber = contractNumber; }
  public Date getContractDate() { return contractDate; }
  public void setContractDate(Date contractDate) { this.contractDate = contractDate; }
  public String getDetailsOfPayment() { return detailsOfPayment; }
  public void setDetailsOfPayment(String detailsOfPayment) { this.detailsOfPayment = detailsOfPayment; }
  public Map<String, String> getProperties() { return properties; }
}
