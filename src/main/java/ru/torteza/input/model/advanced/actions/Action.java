package ru.torteza.input.model.advanced.actions;

import java.util.List;

/**
 * What a screen button does: its caption and the steps run by an ActionContext.
 */
public class Action {
    private String title;
    private List<ActionStep> sequence;

    public Action(String title, List<ActionStep> sequence) {
        this.title = title;
        this.sequence = sequence;
    }

    public String getTitle() {
        return title;
    }

    public List<ActionStep> getSequence() {
        return sequence;
    }

    @Override
    public String toString() {
        return "Action{" + title + ", " + sequence.size() + " steps}";
    }
}
