package ru.torteza.rma.connector.model;

import java.util.BitSet;
import java.util.Map;

/**
 * The cashier logged in at the moment.
 */
public class CurrentUser
{
  private static final CurrentUser instance = new CurrentUser();
  private String userId;
  private String kassirFio;
  private String role;

  private CurrentUser()
  {
  }

  public static CurrentUser getInstance()
  {
    return instance;
  }

  public void clear()
  {
    userId = null;
    kassirFio = null;
    role = null;
  }

  /**
   * Whether the user's role has privilege bit {@code bit}; throws when the role is unknown.
   */
  public boolean validPrivilage(Map<String, BitSet> rolePrivs, int bit) throws IllegalAccessException
  {
    BitSet bits = (role == null || rolePrivs == null) ? null : rolePrivs.get(role);
    if (bits == null) throw new IllegalAccessException("No privileges for role " + role);
    return bits.get(bit);
  }

  public String getUserId() { return userId; }
  public void setUserId(String userId) { this.userId = userId; }
  public String getKassirFio() { return kassirFio; }
  public void setKassirFio(String kassirFio) { this.kassirFio = kassirFio; }
  public String getRole() { return role; }
  public void setRole(String role) { this.role = role; }
}
