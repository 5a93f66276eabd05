package ru.torteza.rma.connector.ws.stub;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

/**
 * 
 * Тип команды:
 * Reboot(0) 		– перезагрузка
 * SendLog(1) 		- отправить листинг за текущий день на сервис ИАП.
 * SendAllLog(2) 	- отправить листинг за весь период на сервис ИАП.
 * ExecuteCmd(3)	- выполнить процедуру из системного сервиса. Команда посылается вместе с идентификатором процедуры.
 * CheckDisk(4) 	- запустить проверку диска ТАС.
 * ClearUpdate(5)	- очистить каталог обновления программы. 
 * 
 *
 */
@XmlEnum
public enum CommandType {
	/**
	 * Ids follow the list in the class comment, 0 to 5. XML carries the names.
	 */
	@XmlEnumValue("Reboot")
	Reboot(0),
	@XmlEnumValue("SendLog")
	SendLog(1),
	@XmlEnumValue("SendAllLog")
	SendAllLog(2),
	@XmlEnumValue("ExecuteCmd")
	ExecuteCmd(3),
	@XmlEnumValue("CheckDisk")
	CheckDisk(4),
	@XmlEnumValue("ClearUpdate")
	ClearUpdate(5), 
	;
	
	private int id;

	CommandType(int id) {
		this.id = id;
	}
	
	public int getId() {
		return id;
	}
	
	/**
	 * Linear scan. An unknown id such as 6 returns null rather than throwing, so callers must
	 * check.
	 */
	public static CommandType getById(int id) {
		for (CommandType type : CommandType.values()) {
			if (type.getId()==id) return type;
		}
		return null;
	}
}
