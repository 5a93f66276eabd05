package ru.torteza.rma.connector.model.directory.calendar;

import java.io.Serializable;
import java.util.Date;

public class DayOff implements Serializable
{
  private static final long serialVersionUID = -3360157302964432751L;
  private Date day;

  public DayOff(Date day)
  {
    this.day = day;
  }

  public Date getDay() { return day; }
}
