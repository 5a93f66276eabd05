package ru.torteza.rma.connector.ws.stub;

import java.io.Serializable;
import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Команда, выполняемая системным сервисом Команда имеет следующие атрибуты:
 * Идентификатор команды (id)— уникальный цифровой идентификатор команды; 
 * Тип команды(type)– элемент перечисления CommandType; 
 * Дата, после которой выполнение команды не допускается (executeTill).
 * Если допустимая дата выполнения команды уже истекла, устройство должно
 * уведомить ИАП о том, что команда не выполнена, и был запрошен ее тайм-аут.
 * Устройство должно записать результат выполнения команды в листинг
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Command")
public class Command implements Serializable, Comparable<Command>{

	static final long	serialVersionUID	= 182755468910261049L;

	@XmlAttribute(name="id")
	private int id;
	
	@XmlAttribute(name="type")
	private CommandType type;
	
	/**
	 * Written as attribute "date", not "executeTill". Renaming either side breaks existing
	 * messages.
	 */
	@XmlAttribute(name="date")
	private Date executeTill;

	@XmlAttribute(name="reboot")
	private boolean reboot;

	@XmlAttribute(name="param1")
	private String param1;
	
	@XmlAttribute(name="param2")
	private String param2;
	
	@XmlAttribute(name="param3")
	private String param3;
	
	@XmlElement(name="comment")
	private String comment;
	
	
	/**
	 * The shorter constructors leave reboot false and param3 and comment null. Only the
	 * eight-argument form sets them.
	 */
	public Command(int id, CommandType type, Date executeTill) {
		this(id, type, executeTill, null, null);
	}

	public Command(int id, CommandType type, Date executeTill, String param1) {
		this(id, type, executeTill, param1, null);
	}

	public Command(int id, CommandType type, Date executeTill, String param1, String param2) {
		this.id = id;
		this.type = type;
		this.executeTill = executeTill;
		this.param1 = param1;
		this.param2 = param2;
	}

	public Command(int id, CommandType type, Date executeTill, boolean reboot, String param1, String param2,
			String param3, String comment) {
		this.id = id;
		this.type = type;
		this.executeTill = executeTill;
		this.reboot = reboot;
		this.param1 = param1;
		this.param2 = param2;
		this.param3 = param3;
		this.comment = comment;
	}

	/**
	 * Used by JAXB. Every field keeps its default, so type and executeTill are null until
	 * unmarshalled.
	 */
	public Command() {
	}
	
	public Date getExecuteTill() {
		return executeTill;
	}
	
	public int getId() {
		return id;
	}
	
	public String getParam1() {
		return param1;
	}
	
	public String getParam2() {
		return param2;
	}
	
	public CommandType getType() {
		return type;
	}
	
	public String getParam3() {
		return param3;
	}
	
	public boolean isReboot() {
		return reboot;
	}

	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	
	
	@Override
	public int compareTo(Command o) {
		// The difference is reduced to -1, 0 or 1; ids 3 and 7 give -1.
		return Integer.signum (id - o.id);
	}
	
	@Override
	public String toString() {
		// Leaves out reboot, param3 and comment.
		return getClass().getSimpleName()
				+"[id="+id
				+",type="+type
				+",till="+executeTill
				+",p1="+param1
				+",p2="+param2
				+"]";
	}
}
