/*
 * Serialisable outcome for the command with the given id: a CommandResultType and an optional
 * comment. Both constructors with arguments refuse a null result type.
 */
package ru.torteza.rma.connector.model.command;

import java.io.Serializable;

public class CommandResult implements Serializable {
    static final long serialVersionUID = -7240361196288993802L;

    private int id;
    private CommandResultType resultType;
    private String comment;

    public CommandResult(int id, CommandResultType resultType) {
        // The comment is left null.
        this(id, resultType, null);
    }

    public CommandResult(int id, CommandResultType resultType, String comment) {
        if (resultType == null) {
            throw new IllegalArgumentException("Нуждаюсь в CommandResultType");
        }
        this.id = id;
        this.resultType = resultType;
        this.comment = comment;
    }

    /**
     * Skips the null check, so resultType is null after this constructor.
     */
    public CommandResult() {
    }

    public int getId() {
        return id;
    }

    public CommandResultType getResultType() {
        return resultType;
    }

    public String getComment() {
        return comment;
    }

    @Override
    public String toString() {
        // The comment is not included in this text.
        return getClass().getSimpleName()+"[id="+id+",result"+resultType+"]";
    }
}
