package ru.torteza.rma;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the main window asks the exit listener once; when it allows the exit, the application
 * exits without an event, so the listener's checks are not repeated.
 */
public class RmaViewWindowListener extends WindowAdapter {

    private final RmaAppExitListener exitListener;

    public RmaViewWindowListener(RmaAppExitListener exitListener) {
        this.exitListener = exitListener;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        if (exitListener.canExit(e)) {
            RmaApp.getApplication().exit();
        }
    }
}
