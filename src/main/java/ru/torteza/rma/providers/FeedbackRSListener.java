/*
 * Callback that receives a boolean error flag on each change.
 */
package ru.torteza.rma.providers;

public interface FeedbackRSListener {
    public void onChange(boolean error);
}
