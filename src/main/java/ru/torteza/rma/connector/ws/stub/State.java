/*
 * Holds a set of numeric status codes for an entity identified by id, bound as XML attributes of a
 * State element. The class only stores these codes and interprets none of them.
 */
package ru.torteza.rma.connector.ws.stub;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "State")
public class State {

    @XmlAttribute(name = "id", required = true)
    protected int id;
    
    /**
     * Boxed and optional, so it is left out of the XML while null.
     */
    @XmlAttribute(name = "extId")
    protected Long extId;
    
    /**
     * state, substate and finalStatus are primitive shorts marked required; they default to 0 and
     * are always written, so an unset value cannot be told apart from a real 0.
     */
    @XmlAttribute(name = "state", required = true)
    protected short state;

    @XmlAttribute(name = "substate", required = true)
    protected short substate;
    
    @XmlAttribute(name = "finalStatus", required = true)
    protected short finalStatus;
    
    /**
     * A boxed Short, so unlike the other codes it can be absent.
     */
    @XmlAttribute(name = "error")
    protected Short error;

    /**
     * Private while the others are protected, which makes no difference under field access; it has
     * no required flag but, being primitive, it is always written, as 0 by default.
     */
    @XmlAttribute(name = "absState")
    private short absState;
    
    public int getId() {
        return id;
    }

    public void setId(int value) {
        this.id = value;
    }

    public Long getExtId() {
        return extId;
    }

    public void setExtId(Long value) {
        this.extId = value;
    }

    public short getState() {
        return state;
    }

    public void setState(short value) {
        this.state = value;
    }

    public short getSubstate() {
        return substate;
    }

    public void setSubstate(short value) {
        this.substate = value;
    }

    public short getFinalStatus() {
        return finalStatus;
    }

    public void setFinalStatus(short value) {
        this.finalStatus = value;
    }

    public Short getError() {
        return error;
    }

    public void setError(Short value) {
        this.error = value;
    }

    public short getAbsState() {
        return absState;
    }

    public void setAbsState(short absState) {
        this.absState = absState;
    }
}
