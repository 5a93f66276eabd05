/*
 * Renders a named template against accumulated named parameters; clear drops those parameters.
 */
package ru.torteza.rma.paydocument;

public interface IRealRender {


	public String renderParam(String name, String template);
	
	public IRealRender addParam(String name, Object value);
	
	public void clear();
}
