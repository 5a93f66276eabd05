package ru.torteza.rma.persistence;

/**
 * System event (start, error...) queued for the server; payload of a base_event of type -1.
 */
public class RmaEvent {

    /**
     * Width of rma_event.comment.
     */
    private static final int MAX_COMMENT = 150;

    private long id;
    private short type;
    private String comment;

    public RmaEvent(short type, String comment) {
        this.type = type;
        this.comment = comment != null && comment.length() > MAX_COMMENT ? comment.substring(0, MAX_COMMENT) : comment;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public short getType() {
        return type;
    }

    public String getComment() {
        return comment;
    }

    @Override
    public String toString() {
        return "RmaEvent{id=" + id + ", type=" + type + ", comment=" + comment + "}";
    }
}
