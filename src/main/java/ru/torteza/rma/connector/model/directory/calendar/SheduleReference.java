package ru.torteza.rma.connector.model.directory.calendar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Date;

/**
 * Work calendar: the days off of the point.
 */
public class SheduleReference implements Serializable
{
  private static final long serialVersionUID = 5548114023405120617L;
  private List<DayOff> calendar;

  public SheduleReference()
  {
    this(new ArrayList<DayOff>());
  }

  public SheduleReference(List<DayOff> calendar)
  {
    this.calendar = calendar;
  }

  public List<DayOff> getCalendar() { return calendar; }

  /**
   * Whether the calendar day of {@code date} is a day off.
   */
  public boolean contains(Date date)
  {
    if (date == null || calendar == null) return false;
    Calendar a = Calendar.getInstance();
    a.setTime(date);
    Calendar b = Calendar.getInstance();
    for (DayOff each : calendar) {
      if (each.getDay() == null) continue;
      b.setTime(each.getDay());
      if (a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR)) return true;
    }
    return false;
  }
}
