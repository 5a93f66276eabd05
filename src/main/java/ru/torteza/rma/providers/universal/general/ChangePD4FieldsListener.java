/*
 * Callback receiving a form field's name and the value just filled.
 */
package ru.torteza.rma.providers.universal.general;

public interface ChangePD4FieldsListener
{
	public void onChange(String fieldName, String value);
}
