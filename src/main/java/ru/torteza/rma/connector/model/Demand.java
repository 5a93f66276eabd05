package ru.torteza.rma.connector.model;

public class Demand
{
  private int id;
  private short idService;
  private String text;

  public int getId() { return id; }
  public short getIdService() { return idService; }
  public String getText() { return text; }
}
