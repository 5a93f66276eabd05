package ru.torteza.rma;

import org.apache.log4j.Logger;

import ru.torteza.rma.persistence.PersistenceException;
import ru.torteza.rma.persistence.v2.PersistenceManager;

/**
 * JVM shutdown hook of the main window: stops the local database however the JVM ends.
 */
public class ShutdownHook extends Thread {

    private final Logger log = Logger.getLogger("app");

    @Override
    public void run() {
        log.info("Shutdown hook: останавливаю локальную базу");
        try {
            PersistenceManager.getInstance().shutdown();
        } catch (PersistenceException ex) {
            log.error(ex, ex);
        }
    }
}
