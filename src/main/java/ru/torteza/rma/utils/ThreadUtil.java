package ru.torteza.rma.utils;

/**
 * Thread helpers.
 */
public class ThreadUtil {

    /**
     * Sleeps without throwing. An interrupt ends the sleep and is kept on the thread, so loops that
     * test isInterrupted() still stop.
     */
    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
    }
}
