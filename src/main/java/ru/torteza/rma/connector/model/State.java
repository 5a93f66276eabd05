/*
 * Payment state bean: a local int id, an optional server-side id, a state, a substate, a final
 * status, an optional error code and absState. extId and error are boxed, so they can be null,
 * while every other field defaults to 0 until set.
 */
package ru.torteza.rma.connector.model;

/**
 * Состояния платежей.
 */
public class State {

    private int id;
//    id внешей системы. Говоря точнее - на сервера. Во фронтовом приложении может не быть заполнен,
//    если транзакция не попала на сервер.
    private Long extId;
    private short state;
    private short substate;
    private short finalStatus;
    /**
     * Boxed Short, so "no error code" (null) stays distinct from an error code of 0.
     */
    private Short error;
    private short absState;

    public Long getExtId() {
        return extId;
    }

    public void setExtId(Long extId) {
        this.extId = extId;
    }

    public Short getError() {
        return error;
    }

    public void setError(Short error) {
        this.error = error;
    }

    public short getFinalStatus() {
        return finalStatus;
    }

    public void setFinalStatus(short finalStatus) {
        this.finalStatus = finalStatus;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public short getState() {
        return state;
    }

    public void setState(short state) {
        this.state = state;
    }

    public short getSubstate() {
        return substate;
    }

    public void setSubstate(short substate) {
        this.substate = substate;
    }

    public short getAbsState() {
        return absState;
    }

    public void setAbsState(short absState) {
        this.absState = absState;
    }

    @Override
    public String toString() {
        // All seven fields are printed. A null extId or error appears as the text "null".
        return "State{" +
                "id=" + id +
                ", extId=" + extId +
                ", state=" + state +
                ", substate=" + substate +
                ", finalStatus=" + finalStatus +
                ", error=" + error +
                ", absState=" + absState +
                '}';
    }
}
