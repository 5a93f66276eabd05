package ru.torteza.rma.connector.ws.stub;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A cashier of the point; person is the id the login header returns.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Person")
public class Person {

    @XmlAttribute(name = "person", required = true)
    protected Integer person;
    @XmlAttribute(name = "login")
    protected String login;
    @XmlAttribute(name = "fio")
    protected String fio;
    @XmlAttribute(name = "role")
    protected String role;
    @XmlAttribute(name = "roleName")
    protected String roleName;

    public Integer getPerson() {
        return person;
    }

    public void setPerson(Integer value) {
        this.person = value;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String value) {
        this.login = value;
    }

    public String getFio() {
        return fio;
    }

    public void setFio(String value) {
        this.fio = value;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String value) {
        this.role = value;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String value) {
        this.roleName = value;
    }
}
