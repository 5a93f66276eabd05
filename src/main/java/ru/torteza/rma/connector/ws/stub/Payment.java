package ru.torteza.rma.connector.ws.stub;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

import ru.torteza.rma.connector.ws.stub.advanced.InputElement;

/**
 * Field access: every non-static, non-transient field is bound. That includes the unannotated form
 * map, which becomes a child element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Payment")
public class Payment {

    /**
     * id and the other required primitives are always written, defaulting to 0 when unset. pid,
     * state and shiftId are wrappers and are omitted when null.
     */
    @XmlAttribute(name = "id", required = true)
    protected int id;
    @XmlAttribute(name = "pid")
    protected Long pid;
    /**
     * Written in xs:dateTime form. Null leaves the attribute out.
     */
    @XmlAttribute(name = "created")
    @XmlSchemaType(name = "dateTime")
    protected Date created;
    @XmlAttribute(name = "doc", required = true)
    protected short doc;
    @XmlAttribute(name = "service", required = true)
    protected short service;
    @XmlAttribute(name = "account")
    protected String account;
    @XmlAttribute(name = "account2")
    protected String account2;
    /**
     * commission is a short, so values outside -32768..32767 cannot be held.
     */
    @XmlAttribute(name = "commission", required = true)
    protected short commission;
    @XmlAttribute(name = "sumIncome", required = true)
    protected int sumIncome;
    @XmlAttribute(name = "sumOutcome", required = true)
    protected int sumOutcome;
    @XmlAttribute(name = "sumComm", required = true)
    protected int sumComm;
    /**
     * sumFee is a long, while sumIncome, sumOutcome and sumComm are ints. Values above 2147483647
     * fit here but not in the other sums.
     */
    @XmlAttribute(name = "sumFee", required = true)
    protected long sumFee;
    @XmlAttribute(name = "comment")
    protected String comment;
    /**
     * A Short wrapper, so an unset state is omitted rather than sent as 0.
     */
    @XmlAttribute(name = "state")
    private Short state;
    /**
     * Each list entry is written as a repeated "inputElement" element. New instances start with an
     * empty list, so the getter returns a non-null list unless the setter is given null.
     */
    @XmlElement(name = "inputElement")
    private List<InputElement> inputElements = new LinkedList<InputElement>();
    
    /**
     * There is no annotation, but field access still binds this map as a "form" child element. It
     * starts empty, and only the setter can make it null.
     */
    private Map<String, String> form = new HashMap<String, String>();
    /**
     * The XML name is hyphenated ("shift-id") and differs from the Java field name.
     */
    @XmlAttribute(name = "shift-id")
    private Integer shiftId;
    @XmlAttribute(name = "person")
    private String person;

    /**
     * Returns the live list, so changes made through it are marshalled.
     */
    public List<InputElement> getInputElements() {
        return inputElements;
    }

    public void setInputElements(List<InputElement> inputElements) {
        this.inputElements = inputElements;
    }

    public Integer getShiftId() {
        return shiftId;
    }

    public void setShiftId(Integer shiftId) {
        this.shiftId = shiftId;
    }

    public Short getState() {
        return state;
    }

    public void setState(Short state) {
        this.state = state;
    }

    public String getPerson() {
        return person;
    }

    public void setPerson(String person) {
        this.person = person;
    }

    /**
     * Gets the value of the id property.
     *
     */
    public int getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     *
     */
    public void setId(int value) {
        this.id = value;
    }

    /**
     * Gets the value of the pid property.
     *
     * @return possible object is {@link Long }
     *
     */
    public Long getPid() {
        return pid;
    }

    /**
     * Sets the value of the pid property.
     *
     * @param value allowed object is {@link Long }
     *
     */
    public void setPid(Long value) {
        this.pid = value;
    }

    /**
     * Gets the value of the created property.
     *
     * @return possible object is {@link Date }
     *
     */
    public Date getCreated() {
        return created;
    }

    /**
     * Sets the value of the created property.
     *
     * @param value allowed object is {@link Date }
     *
     */
    public void setCreated(Date value) {
        this.created = value;
    }

    /**
     * Gets the value of the doc property.
     *
     */
    public short getDoc() {
        return doc;
    }

    /**
     * Sets the value of the doc property.
     *
     */
    public void setDoc(short value) {
        this.doc = value;
    }

    /**
     * Gets the value of the service property.
     *
     */
    public short getService() {
        return service;
    }

    /**
     * Sets the value of the service property.
     *
     */
    public void setService(short value) {
        this.service = value;
    }

    /**
     * Gets the value of the account property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getAccount() {
        return account;
    }

    /**
     * Sets the value of the account property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setAccount(String value) {
        this.account = value;
    }

    /**
     * Gets the value of the account2 property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getAccount2() {
        return account2;
    }

    /**
     * Sets the value of the account2 property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setAccount2(String value) {
        this.account2 = value;
    }

    /**
     * Gets the value of the commission property.
     *
     */
    public short getCommission() {
        return commission;
    }

    /**
     * Sets the value of the commission property.
     *
     */
    public void setCommission(short value) {
        this.commission = value;
    }

    /**
     * Gets the value of the sumIncome property.
     *
     */
    public int getSumIncome() {
        return sumIncome;
    }

    /**
     * Sets the value of the sumIncome property.
     *
     */
    public void setSumIncome(int value) {
        this.sumIncome = value;
    }

    /**
     * Gets the value of the sumOutcome property.
     *
     */
    public int getSumOutcome() {
        return sumOutcome;
    }

    /**
     * Sets the value of the sumOutcome property.
     *
     */
    public void setSumOutcome(int value) {
        this.sumOutcome = value;
    }

    /**
     * Gets the value of the sumComm property.
     *
     */
    public int getSumComm() {
        return sumComm;
    }

    /**
     * Sets the value of the sumComm property.
     *
     */
    public void setSumComm(int value) {
        this.sumComm = value;
    }

    /**
     * Gets the value of the comment property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getComment() {
        return comment;
    }

    /**
     * Sets the value of the comment property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setComment(String value) {
        this.comment = value;
    }

    /**
     * Returns the live map, so changes made through it are marshalled.
     */
    public Map<String, String> getForm() {
        return form;
    }

    public void setForm(Map<String, String> form) {
        this.form = form;
    }

    public long getSumFee() {
        return sumFee;
    }

    public void setSumFee(long sumFee) {
        this.sumFee = sumFee;
    }
}
