/*
 * Mutable carrier of the values a ServiceProvider receives in init: context, references, menu and
 * item, print flags, bank records, and either a parameter map or a record with a read-mode flag.
 * Each constructor fills one of those two variants and leaves the other's fields at null or false;
 * setters can change any field except printForbidChange. Maps and objects are held by reference,
 * so changes made through them are seen by every holder.
 */
package ru.torteza.rma.providers;

import java.util.Map;

import ru.torteza.rma.RmaAppContext;
import ru.torteza.rma.connector.model.Menu;
import ru.torteza.rma.connector.model.MenuItem;
import ru.torteza.rma.connector.model.References;
import ru.torteza.rma.model.add.BankRecord;
import ru.torteza.rma.persistence.Record;

public class InitData {
    private RmaAppContext context;
    private References references;
    private MenuItem menuItem;
    /**
     * Boolean rather than boolean, so both print flags can be null and callers of their getters
     * must handle that.
     */
    private Boolean printRequest;
    private Boolean printDocument;
    /**
     * Set only by the constructors, which unbox their Boolean argument, so passing null there
     * throws NullPointerException.
     */
    private boolean printForbidChange;
    private Menu menu;
    private Record record;
    private boolean readMode;
    /**
     * Null when the record constructor was used.
     */
    private Map<String, Object> params;
    private Map<String, BankRecord> bankRecords;

    /**
     * Leaves every field null or false; the setters fill it, but none sets printForbidChange.
     */
    public InitData() {
    }

    /**
     * Parameter-map variant: record stays null and readMode false.
     */
    public InitData(RmaAppContext context, References references, Menu menu, MenuItem menuItem, Boolean printRequest, Boolean printDocument, Boolean printForbidChange, Map<String, Object> params, Map<String, BankRecord> bankRecords) {
        this.context = context;
        this.references = references;
        this.menu = menu;
        this.menuItem = menuItem;
        this.printRequest = printRequest;
        this.printDocument = printDocument;
        this.printForbidChange = printForbidChange;
        this.params = params;
        this.bankRecords = bankRecords;
    }

    /**
     * Record variant: params stays null.
     */
    public InitData(RmaAppContext context, References references, Menu menu, MenuItem menuItem, Boolean printRequest, Boolean printDocument, Boolean printForbidChange, Record record, boolean readMode, Map<String, BankRecord> bankRecords) {
        this.context = context;
        this.references = references;
        this.menuItem = menuItem;
        this.printRequest = printRequest;
        this.printDocument = printDocument;
        this.printForbidChange = printForbidChange;
        this.menu = menu;
        this.record = record;
        this.readMode = readMode;
        this.bankRecords = bankRecords;
    }

    public RmaAppContext getContext() {
        return context;
    }

    public Menu getMenu() {
        return menu;
    }

    public MenuItem getMenuItem() {
        return menuItem;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public Boolean getPrintDocument() {
        return printDocument;
    }

    public Boolean getPrintRequest() {
        return printRequest;
    }

    /**
     * False unless set by the record constructor or setReadMode.
     */
    public boolean isReadMode() {
        return readMode;
    }

    public boolean isPrintForbidChange() {
        return printForbidChange;
    }

    public Record getRecord() {
        return record;
    }

    public References getReferences() {
        return references;
    }

    public Map<String, BankRecord> getBankRecords() {
        return bankRecords;
    }

    public void setContext(RmaAppContext context) {
        this.context = context;
    }

    public void setMenu(Menu menu) {
        this.menu = menu;
    }

    public void setMenuItem(MenuItem menuItem) {
        this.menuItem = menuItem;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public void setPrintDocument(Boolean printDocument) {
        this.printDocument = printDocument;
    }

    public void setPrintRequest(Boolean printRequest) {
        this.printRequest = printRequest;
    }

    public void setReadMode(boolean readMode) {
        this.readMode = readMode;
    }

    public void setRecord(Record record) {
        this.record = record;
    }

    public void setReferences(References references) {
        this.references = references;
    }

    public void setBankRecords(Map<String, BankRecord> bankRecords) {
        this.bankRecords = bankRecords;
    }
    
}
