package ru.torteza.input.model.advanced.actions;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A screen's actions by type (before, next, prev, exit, skip, edit).
 */
public class ActionMap {
    private Map<String, Action> actions = new LinkedHashMap<String, Action>();

    public void put(String type, Action action) {
        actions.put(type, action);
    }

    /**
     * Null when the screen has no action of that type.
     */
    public Action getActionByType(String type) {
        return actions.get(type);
    }

    @Override
    public String toString() {
        return actions.keySet().toString();
    }
}
