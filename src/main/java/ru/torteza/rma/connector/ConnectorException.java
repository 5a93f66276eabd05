package ru.torteza.rma.connector;

public class ConnectorException extends Exception
{
  private static final long serialVersionUID = 2905117361549273018L;

  public ConnectorException(String message)
  {
    super(message);
  }

  public ConnectorException(Throwable cause)
  {
    super(cause);
  }
}
