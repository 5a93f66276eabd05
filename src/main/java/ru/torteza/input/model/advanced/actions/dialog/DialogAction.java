package ru.torteza.input.model.advanced.actions.dialog;

import java.util.List;

import ru.torteza.input.model.advanced.actions.ActionContext;
import ru.torteza.input.model.advanced.actions.ActionStep;

/**
 * A question put to the operator in the middle of an action. The host shows it and calls select
 * with the pressed button, which runs that button's steps and goes on, or cancel when it is closed.
 */
public class DialogAction {
    private String title;
    private String message;
    private List<String> buttons;
    private List<List<ActionStep>> buttonSteps;
    private ActionContext context;

    public DialogAction(String title, String message, List<String> buttons, List<List<ActionStep>> buttonSteps,
            ActionContext context) {
        this.title = title;
        this.message = message;
        this.buttons = buttons;
        this.buttonSteps = buttonSteps;
        this.context = context;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public List<String> getButtons() {
        return buttons;
    }

    public void select(int button) {
        context.resume(buttonSteps.get(button));
    }

    public void cancel() {
        context.cancel();
    }
}
