package ru.torteza.input.model.advanced.actions;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import ru.torteza.input.model.advanced.Environment;

/**
 * Runs the steps of an action over a data map on the event thread. A step that waits (server
 * request, dialog) stops the loop and resumes it later. When the steps run out without a step
 * that navigated away, or a step fails, the cancel callback runs so the screen is usable again.
 */
public class ActionContext {
    private Environment environment;
    private Runnable cancel;
    private LinkedList<ActionStep> steps;
    private Map<String, Object> data;
    private short serviceId;

    public ActionContext(Environment environment, Runnable cancel, List<ActionStep> steps, Map<String, Object> data,
            short serviceId) {
        this.environment = environment;
        this.cancel = cancel;
        this.steps = new LinkedList<ActionStep>(steps);
        this.data = data;
        this.serviceId = serviceId;
    }

    public void execute() {
        while (!steps.isEmpty()) {
            ActionStep step = steps.removeFirst();
            try {
                if (!step.run(this)) {
                    return;
                }
            } catch (Exception ex) {
                fail(ex);
                return;
            }
        }
        cancel();
    }

    /**
     * Puts the given steps before the remaining ones and goes on.
     */
    public void resume(List<ActionStep> next) {
        steps.addAll(0, next);
        execute();
    }

    public void fail(Exception ex) {
        steps.clear();
        environment.showError(ex);
        cancel();
    }

    public void cancel() {
        if (cancel != null) {
            cancel.run();
        }
    }

    public Environment getEnvironment() {
        return environment;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public short getServiceId() {
        return serviceId;
    }
}
