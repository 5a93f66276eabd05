package ru.torteza.rma.connector.model;

import java.util.Date;

/**
 * A system event sent to the server; its date is the time it was made.
 */
public class Event
{
  private short type;
  private Date date;
  private String comment;

  public Event(short type, String comment)
  {
    this.type = type;
    this.comment = comment;
    this.date = new Date();
  }

  public short getType() { return type; }
  public Date getDate() { return date; }
  public String getComment() { return comment; }
}
