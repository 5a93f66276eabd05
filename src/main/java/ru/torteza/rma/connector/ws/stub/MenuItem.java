/*
 * Binds one menu entry for JAXB: service, commission and fee become child elements in that order,
 * and the remaining flags and numbers become required attributes; the class has only getters and
 * setters.
 */
package ru.torteza.rma.connector.ws.stub;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MenuItem", propOrder = {
    "service",
    "commission",
    "fee"
})
public class MenuItem {

    // These three child elements are written in propOrder order; fee uses the same Commission type
    // as commission.
    protected Service service;
    protected Commission commission;
    protected Commission fee;
    // required=true is a schema constraint only; the primitive attribute fields still default to
    // false or 0 when a MenuItem is built in code.
    @XmlAttribute(name = "verify", required = true)
    protected boolean verify;
    
    // Status is a plain int here, unlike MenuItemState, which uses the ButtonStatus enum with
    // codes 0 to 3.
    @XmlAttribute(name = "status", required = true)
    protected int status;
    @XmlAttribute(name = "hotKey", required = true)
    protected boolean hotKey;
    @XmlAttribute(name = "warning", required = true)
    protected boolean warning;
    @XmlAttribute(name = "idMenu", required = true)
    protected int idMenu;

    public int getIdMenu() {
        return idMenu;
    }

    public void setIdMenu(int idMenu) {
        this.idMenu = idMenu;
    }

    public Service getService() {
        return service;
    }
    public void setService(Service value) {
        this.service = value;
    }

    public Commission getCommission() {
        return commission;
    }

    public void setCommission(Commission value) {
        this.commission = value;
    }
    
    public boolean isVerify() {
        return verify;
    }

    public void setVerify(boolean value) {
        this.verify = value;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int value) {
        this.status = value;
    }

    public boolean isHotKey() {
        return hotKey;
    }

    public void setHotKey(boolean value) {
        this.hotKey = value;
    }

    public boolean isWarning() {
        return warning;
    }

    public void setWarning(boolean value) {
        this.warning = value;
    }

    public Commission getFee() {
        return fee;
    }

    public void setFee(Commission fee) {
        this.fee = fee;
    }

}
