package ru.torteza.rma.connector.model;

import java.io.Serializable;

/**
 * One step of a commission scale: applies from sum upwards. Steps sort ascending by sum.
 */
public class CommissionStep implements Serializable, Comparable<CommissionStep>
{
  private static final long serialVersionUID = -1198427765205371196L;
  private Integer sum;
  private double percentValue;
  private int fixedValue;
  private int min;
  private int max;

  public Integer getSum() { return sum; }
  public void setSum(Integer sum) { this.sum = sum; }
  public double getPercentValue() { return percentValue; }
  public void setPercentValue(double percentValue) { this.percentValue = percentValue; }
  public int getFixedValue() { return fixedValue; }
  public void setFixedValue(int fixedValue) { this.fixedValue = fixedValue; }
  public int getMin() { return min; }
  public void setMin(int min) { this.min = min; }
  public int getMax() { return max; }
  public void setMax(int max) { this.max = max; }

  public int compareTo(CommissionStep o)
  {
    int a = sum == null ? 0 : sum;
    int b = o.sum == null ? 0 : o.sum;
    return a < b ? -1 : (a == b ? 0 : 1);
  }

  @Override
  public String toString()
  {
    return "CommissionStep[sum=" + sum + ", percent=" + percentValue + ", fixed=" + fixedValue + ", min=" + min + ", max=" + max + "]";
  }
}
