package ru.torteza.rma.persistence;

/**
 * Cancellation of a stored operation; payload of a base_event of type 1.
 */
public class ReverseOperation {

    private long id;
    private String idPersonCreate;
    private short state;
    private long idOperation;
    private String comment;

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

    public long getIdOperation() {
        return idOperation;
    }

    public void setIdOperation(long idOperation) {
        this.idOperation = idOperation;
    }

    /**
     * reverse_operations.comment is NOT NULL, so a missing comment is stored as "".
     */
    public String getComment() {
        return comment == null ? "" : comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    @Override
    public String toString() {
        return "ReverseOperation{id=" + id + ", idOperation=" + idOperation + ", state=" + state
                + ", idPersonCreate=" + idPersonCreate + ", comment=" + comment + "}";
    }
}
