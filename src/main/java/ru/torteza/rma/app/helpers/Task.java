/*
 * A unit of background work whose result is delivered separately to a callback.
 */
package ru.torteza.rma.app.helpers;

public interface Task {

	public Object execute();

	public void onResult(Object object);

}
