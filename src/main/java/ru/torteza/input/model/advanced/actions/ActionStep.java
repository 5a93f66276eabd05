package ru.torteza.input.model.advanced.actions;

/**
 * One step of an action.
 */
public interface ActionStep {

    /**
     * Runs the step. True lets the context go on with the next step; false means the step ended
     * the run (it navigated) or will resume the context itself later.
     */
    boolean run(ActionContext context) throws Exception;
}
