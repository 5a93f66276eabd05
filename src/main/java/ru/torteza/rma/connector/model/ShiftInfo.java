/*
 * Summary bean for one shift: its number, local and server ids, operating day as text, start and
 * close times, the names of the cashiers who opened and closed it, type, send marker, payment
 * count, total sum, a state and a boolean operations flag. The fields have package access, so
 * classes in the same package can read and write them without the accessors. No value is checked
 * or derived, and primitives default to 0 or false until set.
 */
package ru.torteza.rma.connector.model;

import java.util.Date;

public class ShiftInfo {
    /**
     * num is an int here, while Shift keeps its number as a short.
     */
    int num;
    long idShift;
    long idShiftServer;
	String operDay;
    Date startTime;
    Date closeTime;
    String openKassirName;
    String closeKassirName;
    String shiftType;

    short send;
    int coutPayments;
    long sum;
    /**
     * The state is an int here, while Shift.status is a short, so copying from Shift widens the
     * value without loss.
     */
    int state;
    boolean isOperstings;

	/**
	 * Because the field name itself starts with "is", JavaBeans introspection sees a boolean
	 * property named "isOperstings" through this doubled "isIs" getter.
	 */
	public boolean isIsOperstings() {
		return isOperstings;
	}

	public void setIsOperstings(boolean isOperstings) {
		this.isOperstings = isOperstings;
	}

	public short getSend() {
		return send;
	}

	public long getIdShiftServer() {
		return idShiftServer;
	}

	public void setIdShiftServer(long idShiftServer) {
		this.idShiftServer = idShiftServer;
	}

	public String getShiftType() {
		return shiftType;
	}

	public void setShiftType(String shiftType) {
		this.shiftType = shiftType;
	}

	public void setSend(short send) {
		this.send = send;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public long getIdShift() {
		return idShift;
	}

	public void setIdShift(long idShift) {
		this.idShift = idShift;
	}

	public String getCloseKassirName() {
		return closeKassirName;
	}

	public void setCloseKassirName(String closeKassirName) {
		this.closeKassirName = closeKassirName;
	}

	public String getOpenKassirName() {
		return openKassirName;
	}

	public void setOpenKassirName(String openKassirName) {
		this.openKassirName = openKassirName;
	}

	public Date getCloseTime() {
		return closeTime;
	}

	public void setCloseTime(Date closeTime) {
		this.closeTime = closeTime;
	}

	public int getCoutPayments() {
		return coutPayments;
	}

	public void setCoutPayments(int coutPayments) {
		this.coutPayments = coutPayments;
	}

	public int getNum() {
	return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getOperDay() {
	return operDay;
	}

	public void setOperDay(String operDay) {
		this.operDay = operDay;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public long getSum() {
		return sum;
	}

	public void setSum(long sum) {
		this.sum = sum;
	}
}
