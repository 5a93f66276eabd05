/*
 * Wraps the command results a device sends to the server; JAXB maps the array to repeated commands
 * elements, and the getter returns the stored array itself, null until set.
 */
package ru.torteza.rma.connector.ws.stub;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Запрос от УС на сервер результатов выполнения им команд
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CommandResultRequest")
public class CommandResultRequest {
	
	@XmlElement(name="commands")
	private CommandResult[] commands;

	public CommandResult[] getCommands() {
		return commands;
	}
	
	public void setCommands(CommandResult[] commands) {
		this.commands = commands;
	}
}
