/*
 * Carries one work shift between the web-service layer and its callers as a JAXB object whose
 * fields map straight to XML attributes of a Shift element. Because access is by field, XML is
 * read and written through the fields, so the getters and setters serve only Java callers and
 * their names never change the wire format. Only id and status are marked required. Everything
 * else may be absent and then stays null: the operating day, both timestamps, the comment, the
 * type and the people who opened or closed the shift.
 */
package ru.torteza.rma.connector.ws.stub;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Shift")
public class Shift {
    
    /**
     * Status codes for an open and a closed shift, stored as shorts to match the Short status
     * field; nothing in this class checks that status holds one of them.
     */
    public static final short OPEN_STATE  = 0;

    public static final short CLOSE_STATE = 1;

    @XmlAttribute(name = "id", required = true)
    private Long id; //id сущности
    
    @XmlAttribute(name = "num", required = false)
    private Short num; // номер смены в операционном дне

    @XmlAttribute(name = "od", required = false)
    private Integer operatingDay; // операционный день, которому принадлежит смена

    /**
     * No adapter is attached to either timestamp, so JAXB applies its default Date mapping here
     * rather than the time-only TimeAdapter.
     */
    @XmlAttribute(name = "start", required = false)
    private Date start; // время открытия смены

    @XmlAttribute(name = "end", required = false)
    private Date end; // время закрытия смены

    @XmlAttribute(name = "c", required = false)
    private String comment; // комментарий открытия/закрытия смены
    
    @XmlAttribute(name = "s", required = true)
    private Short status; // статус смены (открыта/закрыта)
    
    @XmlAttribute(name = "odName", required = false)
    private String operatingDayName; //Номер операционного дня

    @XmlAttribute(name = "pOpen", required = false)
    private String personOpen; // логин (идентификатор) пользователя и возможно сотрудника, открывшего смену

    @XmlAttribute(name = "pClose", required = false)
    private String personClose; // логин пользователя и возможно сотрудника, закрывшего смену

    @XmlAttribute(name = "pOpenName", required = false)
    private String personOpenName; // логин пользователя и возможно сотрудника, открывшего смену

    @XmlAttribute(name = "pCloseName", required = false)
    private String personCloseName; // логин пользователя и возможно сотрудника, закрывшего смену

    @XmlAttribute(name = "type", required = false)
    private String type; // Идентификатор вида смены

    /**
     * Primitive, so it starts at 0 and is written out even when never set, unlike the boxed
     * fields, which are omitted while null.
     */
    @XmlAttribute(name = "typeId", required = false)
    private short typeId; // Идентификатор вида смены

    /**
     * Has no annotation, so field access binds it as a child element named flags rather than an
     * attribute; being primitive it is always emitted, as 0 by default.
     */
    private short flags;
    
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public short getTypeId() {
        return typeId;
    }

    public void setTypeId(short typeId) {
        this.typeId = typeId;
    }

    public String getPersonClose() {
        return personClose;
    }

    /**
     * The setter name differs from the getter's, but binding goes through the field, so the XML
     * attribute is still pClose.
     */
    public void setPersonCloseLogin(String personClose) {
        this.personClose = personClose;
    }

    public String getPersonCloseName() {
        return personCloseName;
    }

    public void setPersonCloseName(String personCloseName) {
        this.personCloseName = personCloseName;
    }

    public String getPersonOpen() {
        return personOpen;
    }

    public void setPersonOpen(String personOpen) {
        this.personOpen = personOpen;
    }

    public String getPersonOpenName() {
        return personOpenName;
    }

    public void setPersonOpenName(String personOpenName) {
        this.personOpenName = personOpenName;
    }

    public String getOperatingDayName() {
        return operatingDayName;
    }

    public void setOperatingDayName(String operatingDayName) {
        this.operatingDayName = operatingDayName;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Short getNum() {
        return num;
    }

    public void setNum(Short num) {
        this.num = num;
    }

    public Integer getOperatingDay() {
        return operatingDay;
    }

    public void setOperatingDay(Integer operatingDay) {
        this.operatingDay = operatingDay;
    }

    public Date getStart() {
        return start;
    }

    public void setStart(Date start) {
        this.start = start;
    }

    public Date getEnd() {
        return end;
    }

    public void setEnd(Date end) {
        this.end = end;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public Short getStatus() {
        return status;
    }

    public void setStatus(Short status) {
        this.status = status;
    }

    public short getFlags() {
        return flags;
    }

    public void setFlags(short flags) {
        this.flags = flags;
    }

    /**
     * Prints only the core fields; type, typeId, operatingDayName and both person display names
     * are left out, so they never appear in text built from this string.
     */
    @Override
    public String toString() {
        return "Shift{" +
                "id=" + id +
                ", num=" + num +
                ", operatingDay=" + operatingDay +
                ", start=" + start +
                ", end=" + end +
                ", personOpen=" + personOpen +
                ", personClose=" + personClose +
                ", comment=" + comment +
                ", status=" + status +
                ", flags=" + flags +
                '}';
    }
}
