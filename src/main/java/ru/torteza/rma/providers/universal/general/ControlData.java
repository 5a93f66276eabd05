/*
 * Holder tying a form field definition to a Swing component and an arbitrary data object, with no
 * setters.
 */
package ru.torteza.rma.providers.universal.general;

import javax.swing.JComponent;

import ru.torteza.input.model.field.Field;

public class ControlData
{
	private Field field;
	private Object data;
	private JComponent component;

	public ControlData(Field formField, Object data,JComponent component)
	{
		this.field = formField;
		this.data = data;
		this.component = component;
	}

	public JComponent getComponent()
	{
		return component;
	}

	public Object getData()
	{
		return data;
	}

	public Field getField()
	{
		return field;
	}

	/**
	 * The component is left out; only field and data are shown.
	 */
	@Override
	public String toString()
	{
		return "ControlData[formField=" + field + ",data=" + data + ']';
	}
}
