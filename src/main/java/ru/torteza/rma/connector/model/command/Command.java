/*
 * Serialisable remote command: id, CommandType, an executeTill deadline, a reboot flag, up to
 * three string parameters and a comment. The shorter constructors chain to the five-argument one
 * and fill the missing parameters with null. Only the comment can be changed after construction.
 * Commands sort by id through compareTo.
 */
package ru.torteza.rma.connector.model.command;

import java.io.Serializable;
import java.util.Date;

public class Command implements Serializable, Comparable<Command> {
    static final long serialVersionUID = 182755468910261049L;

    private int id;
    private CommandType type;
    private Date executeTill;
    private boolean reboot;
    private String param1;
    private String param2;
    private String param3;
    private String comment;

    public Command(int id, CommandType type, Date executeTill) {
        // This chains with param1 and param2 both null.
        this(id, type, executeTill, null, null);
    }

    public Command(int id, CommandType type, Date executeTill, String param1) {
        this(id, type, executeTill, param1, null);
    }

    /**
     * reboot stays false, and param3 and comment stay null, so this form can't set them.
     */
    public Command(int id, CommandType type, Date executeTill, String param1, String param2) {
        this.id = id;
        this.type = type;
        this.executeTill = executeTill;
        this.param1 = param1;
        this.param2 = param2;
    }

    public Command(int id, CommandType type, Date executeTill, boolean reboot, String param1, String param2, String param3, String comment) {
        this.id = id;
        this.type = type;
        this.executeTill = executeTill;
        this.reboot = reboot;
        this.param1 = param1;
        this.param2 = param2;
        this.param3 = param3;
        this.comment = comment;
    }

    /**
     * Leaves id 0, reboot false and every reference field null.
     */
    public Command() {
    }

    public Date getExecuteTill() {
        return executeTill;
    }

    public int getId() {
        return id;
    }

    public String getParam1() {
        return param1;
    }

    public String getParam2() {
        return param2;
    }

    public CommandType getType() {
        return type;
    }

    public String getParam3() {
        return param3;
    }

    public boolean isReboot() {
        return reboot;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    @Override
    public int compareTo(Command command) {
        // Sorts by ascending id and reduces the difference to -1, 0 or 1. For example, id 3
        // against id 7 gives -4, and signum turns that into -1. Two commands with the same id
        // compare as 0, even when their other fields differ.
        return Integer.signum(id - command.id);
    }

    @Override
    public String toString() {
        // Leaves out reboot, param3 and comment.
        return getClass().getSimpleName()+"[id="+id+",type="+type+",till="+executeTill+",p1="+param1+",p2="+param2+"]";
    }
}
