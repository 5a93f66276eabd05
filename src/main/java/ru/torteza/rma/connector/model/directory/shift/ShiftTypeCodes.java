package ru.torteza.rma.connector.model.directory.shift;

/**
 * Codes of the shift types as the server sends them.
 */
public enum ShiftTypeCodes
{
  OPERATING("OPERATING"),
  NON_OPERATING("NON_OPERATING");

  private final String code;

  private ShiftTypeCodes(String code)
  {
    this.code = code;
  }

  public String getCode()
  {
    return code;
  }
}
