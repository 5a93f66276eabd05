/*
 * Serializable record of one payment: identifiers, creation date, document and service codes, one
 * or two account strings, a key-value form, a commission code, several sums, a comment, a state,
 * shift and user ids, and a list of input elements. It only holds values through getters and
 * setters, so any checks or calculations happen in the code that uses it.
 */
package ru.torteza.rma.connector.model;

import java.io.Serializable;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import ru.torteza.input.model.InputElement;

public class Payment implements Serializable
{
  private static final long serialVersionUID = 5438603647842692062L;
  private long id;
  /**
   * pid is a boxed Long so it can be null, unlike the primitive id, which defaults to 0.
   */
  private Long pid;
  private Date created;
  private short doc;
  private short service;
  private String account;
  private String account2;
  /**
   * form starts null while inputElements starts as an empty list, so code that reads form must
   * allow for null.
   */
  private Map<String, String> form;
  private short commission;
  /**
   * sumIncome, sumOutcome and sumComm are int while sumFee is long, so moving a value from sumFee
   * into the others needs a cast or a range check.
   */
  private int sumIncome;
  private int sumOutcome;
  private int sumComm;
  private long sumFee;
  private String comment;
  private short state;
  /**
   * idShift is a primitive long, so a shift that was never set reads as 0.
   */
  private long idShift;
  private String idUser;
  /**
   * A LinkedList is created for each instance, so getInputElements returns a list that is ready
   * for add calls; setInputElements replaces it, and it may pass null.
   */
  private List<InputElement> inputElements = new LinkedList<InputElement>();

  public String getIdUser() {
      return idUser;
  }

  public List<InputElement> getInputElements() {
      return inputElements;
  }

  public void setInputElements(List<InputElement> inputElements) {
      this.inputElements = inputElements;
  }

  public void setIdUser(String idUser) {
      this.idUser = idUser;
  }

  public short getState()
  {
    return this.state;
  }

  public void setState(short state)
  {
    this.state = state;
  }

  public String getAccount()
  {
    return this.account;
  }

  public void setAccount(String account)
  {
    this.account = account;
  }

  public short getCommission()
  {
    return this.commission;
  }

  public void setCommission(short commission)
  {
    this.commission = commission;
  }

  public Date getCreated()
  {
    return this.created;
  }

  public void setCreated(Date created)
  {
    this.created = created;
  }

  public short getDoc()
  {
    return this.doc;
  }

  public void setDoc(short doc)
  {
    this.doc = doc;
  }

  public long getId()
  {
    return this.id;
  }

  public void setId(long id)
  {
    this.id = id;
  }

  public Long getPid()
  {
    return this.pid;
  }

  public void setPid(Long pid)
  {
    this.pid = pid;
  }

  public short getService()
  {
    return this.service;
  }

  public void setService(short service)
  {
    this.service = service;
  }

  public int getSumComm()
  {
    return this.sumComm;
  }

  public void setSumComm(int sumComm)
  {
    this.sumComm = sumComm;
  }

  public int getSumIncome()
  {
    return this.sumIncome;
  }

  public void setSumIncome(int sumIncome)
  {
    this.sumIncome = sumIncome;
  }

  public int getSumOutcome()
  {
    return this.sumOutcome;
  }

  public void setSumOutcome(int sumOutcome)
  {
    this.sumOutcome = sumOutcome;
  }

  public String getComment()
  {
    return this.comment;
  }

  public void setComment(String comment)
  {
    this.comment = comment;
  }

  public String getAccount2()
  {
    return this.account2;
  }

  public void setAccount2(String account2)
  {
    this.account2 = account2;
  }

  public Map<String, String> getForm()
  {
    return this.form;
  }

  public void setForm(Map<String, String> form)
  {
    this.form = form;
  }

  public long getSumFee()
  {
    return this.sumFee;
  }

  public void setSumFee(long sumFee)
  {
    this.sumFee = sumFee;
  }

  public long getIdShift()
  {
    return this.idShift;
  }

  public void setIdShift(long idShift)
  {
    this.idShift = idShift;
  }
}
