/*
 * Carries everything needed for one payment job in a serializable bean: a single Record or a list
 * of them, the MenuItem, two print flags, text for the beginning and end, the print mode, the
 * operator name and two totals. Every constructor starts printMode at PrintMode.Default. All other
 * fields are set afterwards through the setters.
 */
package ru.torteza.rma;

import java.io.Serializable;
import java.net.Socket;
import java.util.List;

import ru.torteza.rma.connector.model.MenuItem;
import ru.torteza.rma.persistence.Record;
import ru.torteza.rma.print.PrintMode;

public class RmaPaymentJob implements Serializable {

    private MenuItem menuItem;
    private Record record;
    private List<Record> records;
    private boolean printDocument;
    private boolean printRequest;
    private String beginAdvText;
    private String endAdvText;
    private PrintMode printMode;
    /**
     * Socket does not implement Serializable, so it is transient: serializing a job skips it, and
     * a deserialized job has a null socket.
     */
    transient private Socket socket;
    private String operatorName;
    private int sumOutAll;
    private int sumCommAll;


    public RmaPaymentJob() {
        printMode = PrintMode.Default;
    }

    /**
     * Sets only the single record; records stays null until setRecords is called.
     */
    public RmaPaymentJob(Record record) {
        this.record = record;
        printMode = PrintMode.Default;
    }

    /**
     * Sets only the list, and record stays null. The list is stored as given, so later changes to
     * it are seen through the job.
     */
    public RmaPaymentJob(List<Record> records) {
        this.records = records;
        printMode =PrintMode.Default;
    }

    public boolean isPrintDocument() {
        return printDocument;
    }

    public void setPrintDocument(boolean printDocument) {
        this.printDocument = printDocument;
    }

    public boolean isPrintRequest() {
        return printRequest;
    }

    public void setPrintRequest(boolean printRequest) {
        this.printRequest = printRequest;
    }

    public MenuItem getMenuItem() {
        return menuItem;
    }

    public void setMenuItem(MenuItem menuItem) {
        this.menuItem = menuItem;
    }

    public String getBeginAdvText() {
        return beginAdvText;
    }

    public void setBeginAdvText(String beginAdvText) {
        this.beginAdvText = beginAdvText;
    }

    public String getEndAdvText() {
        return endAdvText;
    }

    public void setEndAdvText(String endAdvText) {
        this.endAdvText = endAdvText;
    }

    public Record getRecord() {
        return record;
    }

    public void setRecord(Record record) {
        this.record = record;
    }

    public PrintMode getPrintMode() {
        return printMode;
    }

    public void setPrintMode(PrintMode printMode) {
        this.printMode = printMode;
    }

    public Socket getSocket() {
        return socket;
    }

    public void setSocket(Socket socket) {
        this.socket = socket;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public List<Record> getRecords() {
        return records;
    }

    public void setRecords(List<Record> records) {
        this.records = records;
    }

    public int getSumCommAll() {
        return sumCommAll;
    }

    public void setSumCommAll(int sumCommAll) {
        this.sumCommAll = sumCommAll;
    }

    public int getSumOutAll() {
        return sumOutAll;
    }

    public void setSumOutAll(int sumOutAll) {
        this.sumOutAll = sumOutAll;
    }

    /**
     * Lists every field, the socket included, which is printed through Socket's own toString.
     */
    @Override
    public String toString() {
        return "RmaPaymentJob{" +
                "menuItem=" + menuItem +
                ", record=" + record +
                ", printDocument=" + printDocument +
                ", printRequest=" + printRequest +
                ", beginAdvText=" + beginAdvText +
                ", endAdvText=" + endAdvText +
                ", printMode=" + printMode +
                ", socket=" + socket +
                ", operatorName="+operatorName +
                ", Records="+records +
                ", sumOutAll="+sumOutAll +", sumCommAll" + sumCommAll+ '}';
    }
}
