package ru.torteza.rma.persistence;

import java.util.Date;

/**
 * Close-shift request queued for the server; payload of a base_event of type 3. Both shift ids
 * hold the server id of the shift.
 */
public class CloseShift {

    /**
     * Width of close_shift_event.comment.
     */
    private static final int MAX_COMMENT = 200;

    private long id;
    private String idPersonCreate;
    private short state;
    private Date closeTime;
    private String comment;
    private long shiftId;
    private long serverShiftId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getIdPersonCreate() {
        return idPersonCreate;
    }

    public void setIdPersonCreate(String idPersonCreate) {
        this.idPersonCreate = idPersonCreate;
    }

    public short getState() {
        return state;
    }

    public void setState(short state) {
        this.state = state;
    }

    public Date getCloseTime() {
        return closeTime;
    }

    public void setCloseTime(Date closeTime) {
        this.closeTime = closeTime;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment != null && comment.length() > MAX_COMMENT ? comment.substring(0, MAX_COMMENT) : comment;
    }

    public long getShiftId() {
        return shiftId;
    }

    public void setShiftId(long shiftId) {
        this.shiftId = shiftId;
    }

    public long getServerShiftId() {
        return serverShiftId;
    }

    public void setServerShiftId(long serverShiftId) {
        this.serverShiftId = serverShiftId;
    }

    @Override
    public String toString() {
        return "CloseShift{id=" + id + ", shiftId=" + shiftId + ", state=" + state + ", closeTime=" + closeTime
                + ", idPersonCreate=" + idPersonCreate + ", comment=" + comment + "}";
    }
}
