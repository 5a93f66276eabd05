package ru.torteza.input.model.advanced;

/**
 * Work done off the event thread: execute returns the result (or the exception object) and
 * onResult receives it on the event thread.
 */
public interface AsyncTask {

    Object execute();

    void onResult(Object result);
}
