/*
 * Reports one command's outcome by its numeric id and a CommandResultType, with an optional
 * comment; JAXB writes id and type as attributes and the comment as a child element.
 */
package ru.torteza.rma.connector.ws.stub;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Результат выполнения команды, передаваемый в ИАП. Результат выполнения команды имеет следующие атрибуты:
 * Идентификатор команды (id)— уникальный цифровой идентификатор команды;
 * Результат (result) – элемент перечисления CommandResultType
 * 
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CommandResult")
public class CommandResult implements Serializable{


	static final long	serialVersionUID	= -7240361196288993802L;

	@XmlAttribute(name="id")
	private int id;
	
	@XmlAttribute(name="type")
	private CommandResultType resultType;

	@XmlElement(name="comment")
	private String comment;

	public CommandResult(int id, CommandResultType resultType) {
		this(id, resultType, null);
	}
	
	public CommandResult(int id, CommandResultType resultType, String comment) {
		// A null result type is refused here, but the no-argument constructor, which JAXB uses
		// when unmarshalling, leaves it null.
		if (resultType==null) throw new IllegalArgumentException("Нуждаюсь в CommandResultType");
		this.id = id;
		this.resultType = resultType;
		this.comment = comment;
	}
	
	public CommandResult() {
	}
	public int getId() {
		return id;
	}
	
	public CommandResultType getResultType() {
		return resultType;
	}
	
	public String getComment() {
		return comment;
	}
	
	@Override
	public String toString() {
		// Only id and result type are printed, so id 7 with Ok gives CommandResult[id=7,resultOk]
		// and the comment never appears.
		return getClass().getSimpleName()+"[id="+id
				+",result"+resultType+"]";
	}
}
