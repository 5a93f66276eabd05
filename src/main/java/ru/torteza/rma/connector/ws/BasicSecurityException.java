package ru.torteza.rma.connector.ws;

public class BasicSecurityException extends Exception
{
  private static final long serialVersionUID = -7216482934001284475L;

  public BasicSecurityException(Throwable cause)
  {
    super(cause);
  }
}
