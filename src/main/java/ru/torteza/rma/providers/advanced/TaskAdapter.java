/*
 * Wraps an AsyncTask as the application's Task type, passing both execute and onResult unchanged
 * to the wrapped task.
 */
package ru.torteza.rma.providers.advanced;

import ru.torteza.input.model.advanced.AsyncTask;
import ru.torteza.rma.app.helpers.Task;

public class TaskAdapter implements Task{

    private AsyncTask asyncTask;

    public TaskAdapter(AsyncTask asyncTask) {
        this.asyncTask = asyncTask;
    }

    @Override
    public Object execute() {
        return asyncTask.execute();
    }

    @Override
    public void onResult(Object object) {
        asyncTask.onResult(object);
    }

}
