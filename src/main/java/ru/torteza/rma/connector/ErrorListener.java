/*
 * Receives failures either as a numeric error code or as an exception.
 */
package ru.torteza.rma.connector;

public interface ErrorListener {

	public void update(int errorCode);
	
	public void update(Exception ex);

}
