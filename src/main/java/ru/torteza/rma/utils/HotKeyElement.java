/*
 * Serializable holder for three int values, a service code, its subcode and a unique service id,
 * set by the constructor and replaceable through setters.
 */
package ru.torteza.rma.utils;

import java.io.Serializable;

public class HotKeyElement implements Serializable{
    /**
     * A fixed serialVersionUID keeps objects serialized earlier readable while the field set stays
     * compatible.
     */
    private static final long serialVersionUID = 2851257741641471764L;
    /**субкод*/
    private int subKey;
    /**код услуги*/
    private int key;
    /**уникальный идентификатор*/
    private int idServ;

    /**
     * Конструктор.
     * @param subKey субкод услуги
     * @param key код услуги
     * @param idServ
     */
    public HotKeyElement(int subKey, int key, int idServ){
        this.subKey = subKey;
        this.key = key;
        this.idServ = idServ;
    }

    public int getIdServ() {
        return idServ;
    }

    public int getKey() {
        return key;
    }

    public int getSubKey() {
        return subKey;
    }

    public void setIdServ(int idServ) {
        this.idServ = idServ;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public void setSubKey(int subKey) {
        this.subKey = subKey;
    }
}
