package ru.torteza.input.model.advanced;

import ru.torteza.input.model.advanced.actions.ActionMap;
import ru.torteza.input.model.screen.description.ScreenDescription;

/**
 * A scenario screen: what it shows and the actions its buttons run.
 */
public class AdvancedScreenDescription {
    private ScreenDescription description;
    private ActionMap actionMap;

    public AdvancedScreenDescription(ScreenDescription description, ActionMap actionMap) {
        this.description = description;
        this.actionMap = actionMap;
    }

    public ScreenDescription getDescription() {
        return description;
    }

    public ActionMap getActionMap() {
        return actionMap;
    }

    @Override
    public String toString() {
        return description + " " + actionMap;
    }
}
