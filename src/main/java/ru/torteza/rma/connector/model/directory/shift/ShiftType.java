package ru.torteza.rma.connector.model.directory.shift;

import java.io.Serializable;
import java.util.Date;

/**
 * A shift type of the references: code, usage flags (bit 1 working days, bit 2 days off) and
 * the time of day it starts and ends.
 */
public class ShiftType implements Serializable
{
  private static final long serialVersionUID = 8134469310541782208L;
  private int id;
  private String type;
  private short flags;
  private Date start;
  private Date end;

  public ShiftType(int id, String type, short flags, Date start, Date end)
  {
    this.id = id;
    this.type = type;
    this.flags = flags;
    this.start = start;
    this.end = end;
  }

  public String getType() { return type; }
  public short getFlags() { return flags; }
  public Date getStart() { return start; }
  public Date getEnd() { return end; }

  /**
   * The references give no validity range, so a type is valid whenever its times are set.
   */
  public boolean validDate(Date date)
  {
    return start != null && end != null;
  }
}
