package ru.torteza.system.events;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;

import javax.swing.Timer;

import ru.torteza.rma.RmaAppContext;
import ru.torteza.rma.app.Configuration;
import ru.torteza.rma.connector.model.CurrentUser;

/**
 * The event queue of the program. Every key or mouse input counts as activity; when a logged-in
 * user has been idle longer than the session life time (minutes, from the configuration), the
 * session ends once: the context's sessionExpired() runs on the event thread. The next input arms
 * it again.
 */
public class SessionEventDispatcher extends EventQueue {

    private static final int CHECK_PERIOD = 10000;

    private final RmaAppContext context;
    private volatile long lastInput = System.currentTimeMillis();
    private volatile boolean expired;

    public SessionEventDispatcher(RmaAppContext context) {
        this.context = context;
        Timer timer = new Timer(CHECK_PERIOD, new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                check();
            }
        });
        timer.start();
    }

    @Override
    protected void dispatchEvent(AWTEvent event) {
        if (event instanceof InputEvent) {
            lastInput = System.currentTimeMillis();
            expired = false;
        }
        super.dispatchEvent(event);
    }

    private void check() {
        long lifeTime = Configuration.getInstance().getData().getSessionLifeTime() * 60000L;
        if (!expired && CurrentUser.getInstance().getUserId() != null
                && System.currentTimeMillis() - lastInput > lifeTime) {
            expired = true;
            context.sessionExpired();
        }
    }
}
