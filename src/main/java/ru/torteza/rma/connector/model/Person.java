package ru.torteza.rma.connector.model;

import java.io.Serializable;

/**
 * A cashier of the point as given in the references.
 */
public class Person implements Serializable
{
  private static final long serialVersionUID = 4481901172653402914L;
  private short idPerson;
  private String login;
  private String fio;
  private String role;
  private String roleName;

  public Person(short idPerson, String login, String fio, String role, String roleName)
  {
    this.idPerson = idPerson;
    this.login = login;
    this.fio = fio;
    this.role = role;
    this.roleName = roleName;
  }

  public short getIdPerson() { return idPerson; }
  public String getRole() { return role; }
}
