/*
 * Holds three int amounts, out, commission and change, which can be Java-serialised or bound to
 * XML through JAXB as type SumResult in the declared namespace. The all-argument constructor fills
 * all three. Setters let JAXB or callers change each one afterwards.
 */
package ru.torteza.rma.connector.model;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * With FIELD access, JAXB reads and writes the private fields directly and ignores the getters.
 * The commission field goes out as the element "comm".
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SumResult", namespace = "http://soft-logic.ru")
public class SumResult implements Serializable {
  private static final long serialVersionUID = 5466003154869039979L;
  @XmlElement(name = "out")
  private int out;
  @XmlElement(name = "comm")
  private int commission;
  @XmlElement(name = "change")
  private int change;

  /**
   * JAXB needs a no-argument constructor to create the object on unmarshalling, and it leaves all
   * three amounts at 0.
   */
  public SumResult() {
  }

  /**
   * The third argument, changeAmount, goes into the field named change.
   */
  public SumResult(int out, int commission, int changeAmount) {
    this.out = out;
    this.commission = commission;
    this.change = changeAmount;
  }

  public int getChange() {
    return change;
  }

  public void setChange(int change) {
    this.change = change;
  }

  public int getCommission() {
    return commission;
  }

  public void setCommission(int commission) {
    this.commission = commission;
  }

  public int getOut() {
    return out;
  }

  public void setOut(int out) {
    this.out = out;
  }

  @Override
  public String toString() {
    return "SumResult[out="+out+" comm="+commission+" change="+change+"]";
  }
}
