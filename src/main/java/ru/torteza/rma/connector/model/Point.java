package ru.torteza.rma.connector.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Point implements Serializable
{
  private static final long serialVersionUID = 1864405733195520841L;
  private short id;
  private String name;
  private String address;
  private String operator;
  private int cityId;
  private String cityName;
  private String cityCode;
  private boolean needConnection;
  private boolean workWithShift;
  private short typeCashSourcePoint;
  private Map<String, String> attributes = new HashMap<>();

  public short getId() { return id; }
  public void setId(short id) { this.id = id; }
  public String getName() { return name; }
  public void setName(String name) { this.name = name; }
  public String getAddress() { return address; }
  public void setAddress(String address) { this.address = address; }
  public String getOperator() { return operator; }
  public void setOperator(String operator) { this.operator = operator; }
  public int getCityId() { return cityId; }
  public void setCityId(int cityId) { this.cityId = cityId; }
  public String getCityName() { return cityName; }
  public void setCityName(String cityName) { this.cityName = cityName; }
  public String getCityCode() { return cityCode; }
  public void setCityCode(String cityCode) { this.cityCode = cityCode; }
  public boolean isNeedConnection() { return needConnection; }
  public void setNeedConnection(boolean needConnection) { this.needConnection = needConnection; }
  public boolean isWorkWithShift() { return workWithShift; }
  public void setWorkWithShift(boolean workWithShift) { this.workWithShift = workWithShift; }
  public short getTypeCashSourcePoint() { return typeCashSourcePoint; }
  public void setTypeCashSourcePoint(short typeCashSourcePoint) { this.typeCashSourcePoint = typeCashSourcePoint; }
  public Map<String, String> getAttributes() { return attributes; }
  public void setAttributes(Map<String, String> attributes) { this.attributes = attributes; }

  @Override
  public String toString()
  {
    return "Point[id=" + id + ", name=" + name + "]";
  }
}
