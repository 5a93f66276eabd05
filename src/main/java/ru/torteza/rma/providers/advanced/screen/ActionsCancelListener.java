/*
 * Restores a screen after its action is cancelled: both onCancel and run re-enable the button that
 * started the action and return focus to the given component, so a listener can pass this object
 * on as a plain Runnable.
 */
package ru.torteza.rma.providers.advanced.screen;

import javax.swing.JButton;
import javax.swing.JComponent;

import ru.torteza.rma.utils.GuiUtils;

public class ActionsCancelListener implements Runnable {

    private JButton source;
    private JComponent focusComponent;

    public ActionsCancelListener(final JButton source, JComponent focusComponent) {
        this.source = source;
        this.focusComponent = focusComponent;
    }

    public void onCancel() {
        source.setEnabled(true);
        GuiUtils.requestFocus(focusComponent);
    }

    @Override
    public void run() {
        source.setEnabled(true);
        GuiUtils.requestFocus(focusComponent);
    }
}
