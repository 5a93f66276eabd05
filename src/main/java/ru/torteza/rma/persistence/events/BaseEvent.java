/*
 * Mutable holder for the state shared by events, with plain get and set accessors and no other
 * logic. Nothing here checks that eventType or localState hold any particular value, and the
 * created and processed dates are stored and returned as the same objects. eventData is untyped
 * and returned exactly as stored, so callers cast it themselves.
 */
package ru.torteza.rma.persistence.events;

import java.util.Date;

/**
 * Базовый класс для событий.
 */
public class BaseEvent {

    /**
     * Идентификатор
     */
    private long id;
    /**
     * Время создания события
     */
    private Date created;
    /**
     * Время выполнения события
     */
    private Date processed;
    /**
     * Тип события
     */
    private short eventType;
    /**
     * Локальное состояние события
     */
    private short localState;
    /**
     * Признак финального события
     */
    private boolean isFinal = false;
    /**
     * Код точки
     */
    private short idPoint;
    /**
     * Код пользователя
     */
    private String idUser;
    /**
     * Данные события
     */
    private Object eventData;

    public short getIdPoint() {
        return idPoint;
    }

    public void setIdPoint(short idPoint) {
        this.idPoint = idPoint;
    }

    public String getIdUser() {
        return idUser;
    }

    public void setIdUser(String idUser) {
        this.idUser = idUser;
    }

    public Object getEventData() {
        return eventData;
    }

    public void setEventData(Object eventData) {
        this.eventData = eventData;
    }

    public short getEventType() {
        return eventType;
    }

    public void setEventType(short eventType) {
        this.eventType = eventType;
    }

    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public boolean isIsFinal() {
        return isFinal;
    }

    public void setIsFinal(boolean isFinal) {
        this.isFinal = isFinal;
    }

    public short getLocalState() {
        return localState;
    }

    public void setLocalState(short localState) {
        this.localState = localState;
    }

    public Date getProcessed() {
        return processed;
    }

    public void setProcessed(Date processed) {
        this.processed = processed;
    }

    /**
     * Prints only id and the two dates, with unset dates shown as null. Type, state, point, user
     * and payload are left out, so two different events can print the same text.
     */
    @Override
    public String toString(){
        return "id="+id+
               ", created="+created+
               ", processed="+processed;
    }
}
