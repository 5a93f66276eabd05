/*
 * Mutable bean for one shift record: a local id and a server id, a shift number, the operating day
 * as text, begin and end timestamps, the ids and names of the people who opened and closed it,
 * flags, a send marker, a status, a comment, a type code and an operation-day id. Everything is
 * set and read through plain accessors with no checks. The only derived value is getTypeString,
 * which maps flags to a label. toString prints only a subset of the fields.
 */
package ru.torteza.rma.connector.model;

import java.util.Date;

/**
 * Сущность
 *
 */

public class Shift {

    // Признак сменой операции
    public final static short  STATUS_OPEN = 0;
    public final static short  STATUS_CLOSE = 1;
    /**
     * The three constants have the values 0, 1 and 2, but nothing in this class reads them, and
     * setStatus accepts any short.
     */
    public final static short  CLOSE_NOT_SEND = 2;
    private long id;
    /**
     * A primitive long, so it reads as 0 until set, and a 0 here can't be told apart from a real
     * server id of 0.
     */
    private long idServer;
    private short num;
    /**
     * The operating day is kept as a String, unlike dayBegin and dayEnd, which are Date values.
     */
    private String operatingDay;
    private Date dayBegin;
    private Date dayEnd;
    private String idPersonOpen;
    private String idPersonClose;
    /**
     * getTypeString reads only this field, and only the value 0 counts as the main type.
     */
    private short flags;
    private short send;
    private String comment;
    private short status;
    private String fioPersonOpen;
    private String fioPersonClose;
    private String shiftTypeCode;
	/**
	 * operationDayId is the one boxed numeric field here, so it can be null, while every primitive
	 * field defaults to 0.
	 */
	private Integer operationDayId;

    
	public long getIdServer() {
		return idServer;
	}

	public void setIdServer(long idServer) {
		this.idServer = idServer;
	}

	public String getShiftTypeCode() {
		return shiftTypeCode;
	}

	public void setShiftTypeCode(String shiftTypeCode) {
		this.shiftTypeCode = shiftTypeCode;
	}

	public Integer getOperationDayId() {
		return operationDayId;
	}

	public void setOperationDayId(Integer operationDayId) {
		this.operationDayId = operationDayId;
	}

	public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public short getNum() {
        return num;
    }

    public void setNum(short num) {
        this.num = num;
    }

    public String getOperatingDay() {
        return operatingDay;
    }

    public void setOperatingDay(String operatingDay) {
        this.operatingDay = operatingDay;
    }

    public Date getDayBegin() {
        return dayBegin;
    }

    public void setDayBegin(Date dayBegin) {
        this.dayBegin = dayBegin;
    }

    public Date getDayEnd() {
        return dayEnd;
    }

    public void setDayEnd(Date dayEnd) {
        this.dayEnd = dayEnd;
    }

    public String getIdPersonOpen() {
        return idPersonOpen;
    }

    public void setIdPersonOpen(String idPersonOpen) {
        this.idPersonOpen = idPersonOpen;
    }

    public String getIdPersonClose() {
        return idPersonClose;
    }

    public void setIdPersonClose(String idPersonClose) {
        this.idPersonClose = idPersonClose;
    }

    public short getFlags() {
        return flags;
    }

    public void setFlags(short flags) {
        this.flags = flags;
    }

    public short getSend() {
        return send;
    }

    public void setSend(short send) {
        this.send = send;
    }

    public short getStatus() {
        return status;
    }

    public void setStatus(short status) {
        this.status = status;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getFioPersonClose() {
        return fioPersonClose;
    }

    public void setFioPersonClose(String fioPersonClose) {
        this.fioPersonClose = fioPersonClose;
    }

    public String getFioPersonOpen() {
        return fioPersonOpen;
    }

    public void setFioPersonOpen(String fioPersonOpen) {
        this.fioPersonOpen = fioPersonOpen;
    }

    /**
     * Only flags equal to exactly 0 gives "Основная". Any other value, for example 1, 2 or -1,
     * gives "Внекассовая".
     */
    public String getTypeString() {
        return flags == 0 ? "Основная" : "Внекассовая";
    }

    @Override
    public String toString() {
        // idServer, status, comment, both names, shiftTypeCode and operationDayId are left out, so
        // log lines built from this method never show them.
        return "Shift[id="+id+", num="+num+", operatingDay="+operatingDay+
                ", dayBegin="+dayBegin+", dayEnd="+dayEnd+
                ", idPersonOpen="+idPersonOpen+", idPersonClose="+idPersonClose+
                ", flags="+flags+", send="+send+"]";
    }
}
