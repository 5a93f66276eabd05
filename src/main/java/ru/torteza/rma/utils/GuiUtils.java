package ru.torteza.rma.utils;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Swing helpers.
 */
public class GuiUtils {

    /**
     * Asks for the focus once the pending events have run, so a component that is only being built
     * or shown gets it; of several calls in a row the last wins. null is ignored.
     */
    public static void requestFocus(final JComponent component) {
        if (component == null) {
            return;
        }
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                component.requestFocusInWindow();
            }
        });
    }
}
