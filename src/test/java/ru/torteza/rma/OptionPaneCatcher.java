package ru.torteza.rma;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Test helper: closes every option pane that a job shows and keeps its message, so modal
 * messages neither block a test nor go unchecked.
 */
class OptionPaneCatcher extends Thread {

    final List<String> messages = new ArrayList<String>();

    OptionPaneCatcher() {
        setDaemon(true);
        start();
    }

    @Override
    public void run() {
        while (!isInterrupted()) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()
                        && ((JDialog) w).getContentPane().getComponentCount() > 0
                        && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
                    synchronized (messages) {
                        messages.add(String.valueOf(((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage()));
                    }
                    w.dispose();
                }
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    List<String> finish() {
        interrupt();
        synchronized (messages) {
            return new ArrayList<String>(messages);
        }
    }
}
