package ru.torteza.rma.connector.model;

public class LoginResponse
{
  private String fio;
  private String userId;

  public String getFio() { return fio; }
  public void setFio(String fio) { this.fio = fio; }
  public String getUserId() { return userId; }
  public void setUserId(String userId) { this.userId = userId; }

  @Override
  public String toString()
  {
    return "LoginResponse[userId=" + userId + ", fio=" + fio + "]";
  }
}
