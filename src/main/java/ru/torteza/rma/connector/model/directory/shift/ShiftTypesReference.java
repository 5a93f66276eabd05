package ru.torteza.rma.connector.model.directory.shift;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShiftTypesReference implements Serializable
{
  private static final long serialVersionUID = -5226069530788306185L;
  private ShiftType operationType;
  private ShiftType nonOperatingType;

  public ShiftType getOperationType() { return operationType; }
  public void setOperationType(ShiftType operationType) { this.operationType = operationType; }
  public ShiftType getNonOperatingType() { return nonOperatingType; }
  public void setNonOperatingType(ShiftType nonOperatingType) { this.nonOperatingType = nonOperatingType; }

  public boolean isEmpty()
  {
    return operationType == null && nonOperatingType == null;
  }

  public List<ShiftType> getListShiftTypes()
  {
    List<ShiftType> list = new ArrayList<>();
    if (operationType != null) list.add(operationType);
    if (nonOperatingType != null) list.add(nonOperatingType);
    return list;
  }
}
