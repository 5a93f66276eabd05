package ru.torteza.rma.connector.model;

import java.io.Serializable;

/**
 * A menu entry: a service with its commission and fee. Two items are equal when their services
 * are equal (References.mergeMenuChanges finds changes with indexOf).
 */
public class MenuItem implements Serializable
{
  private static final long serialVersionUID = -2304968473528147512L;
  private int idMenu;
  private Service service;
  private Commission commission;
  private Commission fee;
  private boolean verify;
  private int status;
  private boolean hotKey;
  private boolean warning;
  private ServiceType serviceType;

  public void setIdMenu(int idMenu) { this.idMenu = idMenu; }
  public Service getService() { return service; }
  public void setService(Service service) { this.service = service; }
  public Commission getCommission() { return commission; }
  public void setCommission(Commission commission) { this.commission = commission; }
  public Commission getFee() { return fee; }
  public void setFee(Commission fee) { this.fee = fee; }
  public void setVerify(boolean verify) { this.verify = verify; }
  public int getStatus() { return status; }
  public void setStatus(int status) { this.status = status; }
  public boolean isHotKey() { return hotKey; }
  public void setHotKey(boolean hotKey) { this.hotKey = hotKey; }
  public void setWarning(boolean warning) { this.warning = warning; }
  public ServiceType getServiceType() { return serviceType; }
  public void setServiceType(ServiceType serviceType) { this.serviceType = serviceType; }

  @Override
  public boolean equals(Object o)
  {
    if (this == o) return true;
    if (!(o instanceof MenuItem)) return false;
    MenuItem other = (MenuItem) o;
    return service == null ? other.service == null : service.equals(other.service);
  }

  @Override
  public int hashCode()
  {
    return service == null ? 0 : service.getId();
  }

  @Override
  public String toString()
  {
    return "MenuItem[idMenu=" + idMenu + ", service=" + service + ", status=" + status + "]";
  }
}
