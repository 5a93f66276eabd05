package ru.torteza.rma.connector.ws.stub;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB requires every element-mapped field to appear in propOrder, otherwise building the context
 * fails. New fields must be added here. Elements are written in this list's order, not in
 * declaration order. version is an attribute and so stays out of the list.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "References", propOrder = {"dealer", "point", "menu", "operator", "personalNumbers", "updateUrl", "updateLogin", "updatePassword", "commands", "auth", "pd4Records", "calendar", "shiftTypes", "persons", "changedItems", "miStates" })
public class References {

    protected Dealer dealer;
    protected Point point;
    protected Menu menu;
    protected Operator operator;
    // Each entry becomes a repeated element. There is no setter; callers add entries through the
    // lazy getter.
    protected List<PersonalNumber> personalNumbers;
    protected String updateUrl;
    protected String updateLogin;
    protected String updatePassword;
    // Each array entry is written as a repeated element. A null array writes nothing, and having
    // no such elements reads back as null.
    protected Command[] commands;
    protected Auth auth;
    protected PD4Record[] pd4Records;
    protected Persons persons;
    // Required and primitive, so it is always written, as 0 if unset.
    @XmlAttribute(name = "version", required = true)
    protected long version;
    protected ChangedItems changedItems;
    // Each entry is a repeated "miStates" element. Unlike personalNumbers, there is a setter and
    // no lazy creation, so the getter may return null.
    protected List<MenuItemState> miStates;
    
    // shift calendar
    protected Calendar calendar;
    // shift type list
    protected ShiftTypes shiftTypes;

    public ChangedItems getChangedItems() {
        return changedItems;
    }

    public void setChangedItems(ChangedItems changedItems) {
        this.changedItems = changedItems;
    }
    
    public List<MenuItemState> getMiStates() {
        return miStates;
    }

    public void setMiStates(List<MenuItemState> miStates) {
        this.miStates = miStates;
    }

    // Returns the nested References.Calendar type, which shadows java.util.Calendar throughout
    // this file.
    public Calendar getCalendar() {
        return calendar;
    }

    public void setCalendar(Calendar calendar) {
        this.calendar = calendar;
    }

    public ShiftTypes getShiftTypes() {
        return shiftTypes;
    }

    public void setShiftTypes(ShiftTypes shiftTypes) {
        this.shiftTypes = shiftTypes;
    }

    // An anonymous wrapper type that holds repeated "shiftType" children. An empty wrapper still
    // writes its own element, while a null wrapper writes none.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"shiftType"})
    public static class ShiftTypes {

        protected List<ShiftType> shiftType;

        /**
         * Gets the value of the shiftType property.
         *
         * <p>
         * This accessor method returns a reference to the live list, not a
         * snapshot. Therefore any modification you make to the returned list
         * will be present inside the JAXB object. This is why there is not a
         * <CODE>set</CODE> method for the shiftType property.
         *
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getShiftType().add(newItem);
         * </pre>
         *
         *
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link ShiftType }
         *
         *
         */
        public List<ShiftType> getShiftType() {
            // Lazily created, so the result is never null. Entries are added through the returned
            // live list.
            if (shiftType == null) {
                shiftType = new ArrayList<ShiftType>();
            }
            return this.shiftType;
        }
    }
    
    // An anonymous wrapper for repeated "day" elements. Its name hides java.util.Calendar inside
    // References.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"day"})
    public static class Calendar {

        protected List<WorkCalendar> day;

        /**
         * Gets the value of the day property.
         *
         * <p>
         * This accessor method returns a reference to the live list, not a
         * snapshot. Therefore any modification you make to the returned list
         * will be present inside the JAXB object. This is why there is not a
         * <CODE>set</CODE> method for the day property.
         *
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getDay().add(newItem);
         * </pre>
         *
         *
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link WorkCalendar }
         *
         *
         */
        public List<WorkCalendar> getDay() {
            // Lazily created, so the result is never null. Entries are added through the live
            // list.
            if (day == null) {
                day = new ArrayList<>();
            }
            return this.day;
        }
    }

    // An anonymous wrapper for repeated "person" elements.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"person"})
    public static class Persons {

        protected List<Person> person;

        /**
         * Gets the value of the person property.
         *
         * <p>
         * This accessor method returns a reference to the live list, not a
         * snapshot. Therefore any modification you make to the returned list
         * will be present inside the JAXB object. This is why there is not a
         * <CODE>set</CODE> method for the person property.
         *
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getPerson().add(newItem);
         * </pre>
         *
         *
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link Person }
         *
         *
         */
        public List<Person> getPerson() {
            // Lazily created, so the result is never null. Entries are added through the live
            // list.
            if (person == null) {
                person = new ArrayList<Person>();
            }
            return this.person;
        }
    }

    /**
     * Gets the value of the dealer property.
     *
     * @return possible object is {@link Dealer }
     *
     */
    public Dealer getDealer() {
        return dealer;
    }

    /**
     * Sets the value of the dealer property.
     *
     * @param value allowed object is {@link Dealer }
     *
     */
    public void setDealer(Dealer value) {
        this.dealer = value;
    }

    /**
     * Gets the value of the point property.
     *
     * @return possible object is {@link Point }
     *
     */
    public Point getPoint() {
        return point;
    }

    /**
     * Sets the value of the point property.
     *
     * @param value allowed object is {@link Point }
     *
     */
    public void setPoint(Point value) {
        this.point = value;
    }

    /**
     * Gets the value of the menu property.
     *
     * @return possible object is {@link Menu }
     *
     */
    public Menu getMenu() {
        return menu;
    }

    /**
     * Sets the value of the menu property.
     *
     * @param value allowed object is {@link Menu }
     *
     */
    public void setMenu(Menu value) {
        this.menu = value;
    }

    /**
     * Gets the value of the operator property.
     *
     * @return possible object is {@link Operator }
     *
     */
    public Operator getOperator() {
        return operator;
    }

    /**
     * Sets the value of the operator property.
     *
     * @param value allowed object is {@link Operator }
     *
     */
    public void setOperator(Operator value) {
        this.operator = value;
    }

    /**
     * Gets the value of the personalNumbers property.
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the personalNumbers property.
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getPersonalNumbers().add(newItem);
     * </pre>
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link PersonalNumber }
     *
     *
     */
    public List<PersonalNumber> getPersonalNumbers() {
        // Created on first access, so the result is never null. Reading an empty list this way
        // still leaves an empty list in place.
        if (personalNumbers == null) {
            personalNumbers = new ArrayList<PersonalNumber>();
        }
        return this.personalNumbers;
    }

    /**
     * Gets the value of the updateUrl property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getUpdateUrl() {
        return updateUrl;
    }

    /**
     * Sets the value of the updateUrl property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setUpdateUrl(String value) {
        this.updateUrl = value;
    }

    /**
     * Gets the value of the updateLogin property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getUpdateLogin() {
        return updateLogin;
    }

    /**
     * Sets the value of the updateLogin property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setUpdateLogin(String value) {
        this.updateLogin = value;
    }

    /**
     * Gets the value of the updatePassword property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getUpdatePassword() {
        return updatePassword;
    }

    /**
     * Sets the value of the updatePassword property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setUpdatePassword(String value) {
        this.updatePassword = value;
    }

    /**
     * Gets the value of the version property.
     *
     */
    public long getVersion() {
        return version;
    }

    /**
     * Sets the value of the version property.
     *
     */
    public void setVersion(long value) {
        this.version = value;
    }

    public Auth getAuth() {
        return auth;
    }

    public void setAuth(Auth auth) {
        this.auth = auth;
    }

    // Returns the array itself, so element changes made through it are marshalled.
    public Command[] getCommands() {
        return commands;
    }

    public void setCommands(Command[] commands) {
        this.commands = commands;
    }

    public PD4Record[] getPd4Records() {
        return pd4Records;
    }

    public void setPd4Records(PD4Record[] pd4Records) {
        this.pd4Records = pd4Records;
    }

    public Persons getPersons() {
        return persons;
    }

    public void setPersons(Persons persons) {
        this.persons = persons;
    }

    // An anonymous wrapper for repeated "changedItem" elements, each a full MenuItem.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"changedItem"})
    public static class ChangedItems {

        protected List<MenuItem> changedItem;

        /**
         * Gets the value of the changedItem property.
         *
         * <p>
         * This accessor method returns a reference to the live list, not a
         * snapshot. Therefore any modification you make to the returned list
         * will be present inside the JAXB object. This is why there is not a
         * <CODE>set</CODE> method for the changedItem property.
         *
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getChangedItem().add(newItem);
         * </pre>
         *
         *
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link MenuItem }
         *
         *
         */
        public List<MenuItem> getChangedItem() {
            // Lazily created, so the result is never null. Entries are added through the live
            // list.
            if (changedItem == null) {
                changedItem = new ArrayList<>();
            }
            return this.changedItem;
        }

    }
}
