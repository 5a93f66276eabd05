/*
 * Bundles a record count with income, outcome and commission sums, all as int. The fields are
 * package-private, so code in the same package can read and write them directly as well as through
 * the accessors.
 */
package ru.torteza.rma.persistence;

public class RecordsInfo {
	
	int count;
	int sumIncome;
	int sumOutcome;
	int sumComm;
	
	public void setCount(int count) {
		this.count = count;
	}
	public void setSumComm(int sumComm) {
		this.sumComm = sumComm;
	}
	public void setSumIncome(int sumIncome) {
		this.sumIncome = sumIncome;
	}
	public void setSumOutcome(int sumOutcome) {
		this.sumOutcome = sumOutcome;
	}
	public int getCount() {
		return count;
	}
	public int getSumComm() {
		return sumComm;
	}
	public int getSumIncome() {
		return sumIncome;
	}
	public int getSumOutcome() {
		return sumOutcome;
	}
	
}
