package ru.torteza.rma.connector.ws.stub;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

/**
 * 
 * Тип результата выполнения команды
 * Ok- ок
 * Timeout - ошибка выполнения tайм-аут
 * BadParams- ошибка в параметрах команды
 * Error - прочая ошибка
 * 
 *
 */
@XmlEnum
public enum CommandResultType {
	/**
	 * Ids run from 3 to 6, not from 0. XML carries the names, not the ids.
	 */
	@XmlEnumValue("Ok")
	Ok(3),
	@XmlEnumValue("Timeout")
	Timeout(4),
	@XmlEnumValue("BadParams")
	BadParams(5),
	@XmlEnumValue("Error")
	Error(6);
	
	private int id;

	CommandResultType(int id) {
		this.id = id;
	}
	
	public int getId() {
		return id;
	}
}
