package ru.torteza.rma.persistence;

import java.util.Date;

/**
 * Filter for shifts by begin date; either bound may be null.
 */
public class ShiftCondition {

    private Date from;
    private Date to;

    public Date getFrom() {
        return from;
    }

    public void setFrom(Date from) {
        this.from = from;
    }

    public Date getTo() {
        return to;
    }

    public void setTo(Date to) {
        this.to = to;
    }
}
