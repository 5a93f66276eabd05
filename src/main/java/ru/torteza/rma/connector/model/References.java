/*
 * Serializable bundle of reference data: version, dealer, point, menu, operator, personal numbers,
 * update settings, commands, auth, a PD4Record array, schedule and shift-type references,
 * operating day, persons, pending menu changes and role privileges. Besides its getters and
 * setters, it folds the pending menu changes into the menu, indexes personal numbers by number and
 * finds a person by id. mergeMenuChanges has an effect only once both menu and changes are set,
 * and it consumes the changes list as it goes.
 */
package ru.torteza.rma.connector.model;

import java.io.Serializable;
import java.util.BitSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.torteza.rma.connector.model.command.Auth;
import ru.torteza.rma.connector.model.command.Command;
import ru.torteza.rma.connector.model.directory.calendar.SheduleReference;
import ru.torteza.rma.connector.model.directory.shift.ShiftTypesReference;
import ru.torteza.rma.model.add.PD4Record;

public class References implements Serializable
{
  private static final long serialVersionUID = -8763630901894280627L;
  private long version;
  private Dealer dealer;
  private Point point;
  private Menu menu;
  private Operator operator;
  private PersonalNumber[] personalNumbers;
  private String software;
  private String updateUrl;
  private String updateLogin;
  private String updatePassword;
  protected Command[] commands;
  protected Auth auth;
  protected PD4Record[] pd4Records;
  private SheduleReference sheduleReference;
  private ShiftTypesReference shiftTypeReference;
  private OperatingDay operatingDay;
  private List<Person> persons;
  // Поле с изменениями меню:
  //  - проходим по сервисам меню и если находим сервис с изменением, производим замену.
  private List<MenuItem> changes;

  /**
   * Holds the default KASSIR entry added by the constructor; setRolePrivileges replaces the whole
   * map, so that entry is lost unless the new map contains it.
   */
  private Map<String, BitSet> rolePrivileges = new HashMap<>();

  public References() {
      //По-умолчанию кассиру назначается привилегия с индексом 0
      BitSet bitSet = new BitSet(32);
      bitSet.set(0);
      rolePrivileges.put("KASSIR", bitSet);
  }

  /**
   * Replaces each menu item that has a matching entry in changes, matching through List.indexOf
   * and therefore MenuItem equality. Each matched entry is removed from changes, so one change is
   * applied to at most one item, and afterwards changes holds only the entries that matched
   * nothing. Example: with changes [B2], where B2 equals item B of a type whose items are [A, B,
   * C], B2 is removed, takes B's service type and fills slot 1, and the loops stop because changes
   * is now empty.
   */
  public void mergeMenuChanges() {
    // Returns at once when there is nothing to merge or no menu types to merge into.
    if (changes == null || changes.isEmpty() || menu == null || menu.getTypes() == null || menu.getTypes().length <= 0) return;
    for (ServiceType eachType : menu.getTypes()) {
        if (changes.isEmpty()) return;
        if (eachType.getItems() == null) continue;
        MenuItem[] items = eachType.getItems();
        for (int i = 0; i < items.length; i++) {
            int idx = changes.indexOf(items[i]);
            if (idx < 0) continue;
            MenuItem newItem = changes.remove(idx);
            // Чтобы не нарушить структуру меню подключаем старый сервис к новому
            newItem.setServiceType(items[i].getServiceType());
            // Writes into the array returned by getItems rather than building a new array.
            items[i] = newItem;
            if (changes.isEmpty()) break;
        }
    }
  }

  /**
   * Builds a fresh map keyed by number on every call; a null array gives an empty map, and when
   * two entries share a number the later one wins.
   */
  public Map<String, PersonalNumber> getPersonalNumbersAsMap() {
      Map<String, PersonalNumber> map = new HashMap<>();
      if (personalNumbers != null) {
          for (PersonalNumber pn : personalNumbers) map.put(pn.getNumber(), pn);
      }
      return map;
  }

  /**
   * A linear scan that returns the first person whose id equals the given short, or null if none
   * does; persons must be set first, because looping over a null list throws NullPointerException.
   */
  public Person getPersonById(short id) {
      for (Person each : persons) {
          if (each.getIdPerson() == id) return each;
      }
      return null;
  }

  public Map<String, BitSet> getRolePrivileges() {
      return rolePrivileges;
  }

  public void setRolePrivileges(Map<String, BitSet> rolePrivileges) {
      this.rolePrivileges = rolePrivileges;
  }

  public List<MenuItem> getChanges() {
      return changes;
  }

  public void setChanges(List<MenuItem> changes) {
      this.changes = changes;
  }

  public OperatingDay getOperatingDay() {
      return operatingDay;
  }

  public void setOperatingDay(OperatingDay operatingDay) {
      this.operatingDay = operatingDay;
  }

  public List<Person> getPersons() {
      return persons;
  }

  public void setPersons(List<Person> persons) {
      this.persons = persons;
  }

  public SheduleReference getSheduleReference()
  {
    return this.sheduleReference;
  }

  public void setSheduleReference(SheduleReference sheduleReference)
  {
    this.sheduleReference = sheduleReference;
  }

  public ShiftTypesReference getShiftTypeReference()
  {
    return this.shiftTypeReference;
  }

  public void setShiftTypeReference(ShiftTypesReference shiftTypeReference)
  {
    this.shiftTypeReference = shiftTypeReference;
  }

  public Dealer getDealer()
  {
    return this.dealer;
  }

  public void setDealer(Dealer dealer)
  {
    this.dealer = dealer;
  }

  public Menu getMenu()
  {
    return this.menu;
  }

  public void setMenu(Menu menu)
  {
    this.menu = menu;
  }

  public Operator getOperator()
  {
    return this.operator;
  }

  public void setOperator(Operator operator)
  {
    this.operator = operator;
  }

  public PersonalNumber[] getPersonalNumbers()
  {
    return this.personalNumbers;
  }

  public void setPersonalNumbers(PersonalNumber[] personalNumbers)
  {
    this.personalNumbers = personalNumbers;
  }

  public Point getPoint()
  {
    return this.point;
  }

  public void setPoint(Point point)
  {
    this.point = point;
  }

  public long getVersion()
  {
    return this.version;
  }

  public void setVersion(long version)
  {
    this.version = version;
  }

  public String getSoftware()
  {
    return this.software;
  }

  public void setSoftware(String software)
  {
    this.software = software;
  }

  public String getUpdateLogin()
  {
    return this.updateLogin;
  }

  public void setUpdateLogin(String updateLogin)
  {
    this.updateLogin = updateLogin;
  }

  public String getUpdatePassword()
  {
    return this.updatePassword;
  }

  public void setUpdatePassword(String updatePassword)
  {
    this.updatePassword = updatePassword;
  }

  public String getUpdateUrl()
  {
    return this.updateUrl;
  }

  public void setUpdateUrl(String updateUrl)
  {
    this.updateUrl = updateUrl;
  }

  public Auth getAuth()
  {
    return this.auth;
  }

  public void setAuth(Auth auth)
  {
    this.auth = auth;
  }

  public Command[] getCommands()
  {
    return this.commands;
  }

  public void setCommands(Command[] commands)
  {
    this.commands = commands;
  }

  public PD4Record[] getPd4Records()
  {
    return this.pd4Records;
  }

  public void setPd4Records(PD4Record[] pd4Records)
  {
    this.pd4Records = pd4Records;
  }
}
