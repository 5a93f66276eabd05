/*
 * Provides a screen with no inputs that moves straight on. `init` checks that the description is
 * of type "void" and has a next action, then posts a task to the event queue. That task sends the
 * next action with empty data and no cancel listener to every registered listener. Because the
 * task runs later, listeners added right after `init` still receive it.
 */
package ru.torteza.rma.providers.advanced.screen;

import java.awt.EventQueue;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.JPanel;

import ru.torteza.input.model.advanced.AdvancedScreenDescription;
import ru.torteza.input.model.field.InitException;
import ru.torteza.rma.connector.model.MenuItem;

public class VoidScreen implements AdvancedScreen {

    /**
     * Always an empty panel; the screen shows nothing.
     */
    private JPanel panel;
    private Set<AdvancedScreenListener> listeners;
    private AdvancedScreenDescription screen;

    public VoidScreen() {
        this.panel = new JPanel();
        this.listeners = new HashSet<AdvancedScreenListener>();
    }

    public boolean init(MenuItem menuItem, AdvancedScreenDescription asd, Map<String, Object> data) throws InitException {
        // Rejects descriptions of any other type, and ones without a next action, because
        // `process` depends on that action.
        if (!"void".equals(asd.getDescription().getType())) throw new InitException("Wrong screen type");
        if (asd.getActionMap().getActionByType("next") == null) throw new InitException("No Next action");

        this.screen = asd;
        EventQueue.invokeLater(new Runnable() {

            public void run() {
                process();
            }
        });
        return true;
    }

    /**
     * Runs on the event queue once `init` has returned; it uses the description stored by `init`.
     */
    private void process() {
        for (AdvancedScreenListener asl : listeners) {
            asl.onAction(screen.getDescription(), null, screen.getActionMap().getActionByType("next"), new HashMap<String, Object>());
        }
    }

    public void addListener(AdvancedScreenListener listener) {
        if (listener != null) listeners.add(listener);
    }

    public JPanel getPanel() {
        return panel;
    }

}
