/*
 * Holds a user name and password that JAXB maps from the fields to the user and password
 * attributes of an Auth element; the class is Serializable.
 */
package ru.torteza.rma.connector.ws.stub;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Auth")
public class Auth implements Serializable{

	static final long	serialVersionUID	= 1767138000861866214L;

	@XmlAttribute(name="user")
	private String user;
	
	@XmlAttribute(name="password")
	private String password;
	
	public Auth(String user, String password) {
		// Both values must be non-null and non-empty, or IllegalArgumentException is thrown before
		// either field is set.
		if (user==null || user.isEmpty())
			throw new IllegalArgumentException("Нуждаюсь в имени пользователя");
		if (password==null || password.isEmpty())
			throw new IllegalArgumentException("Нуждаюсь в пароле");
		this.user = user;
		this.password = password;
	}

	public Auth() {
		
	}

	public String getPassword() {
		return password;
	}

	public String getUser() {
		return user;
	}
}
