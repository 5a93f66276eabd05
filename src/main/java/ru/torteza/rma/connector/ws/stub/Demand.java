/*
 * Carries a numeric id, a service id under the attribute sid and text under a txt child element,
 * all set once through the constructor and read through getters only.
 */
package ru.torteza.rma.connector.ws.stub;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Demand")
public class Demand {

	@XmlAttribute(name="id")
	private int id;
	
	/**
	 * Held as a short, so service ids here are limited to -32768 through 32767.
	 */
	@XmlAttribute(name="sid")
	private short idService;

	
	@XmlElement(name="txt")
	private String text;

	public Demand() {
	}

	public Demand(int id, short idService, String text) {
		this.id = id;
		this.idService = idService;
		this.text = text;
	}

	public int getId() {
		return id;
	}

	
	public short getIdService() {
		return idService;
	}
	
	public String getText() {
		return text;
	}
	
}
