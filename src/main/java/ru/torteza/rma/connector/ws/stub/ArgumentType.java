package ru.torteza.rma.connector.ws.stub;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * Класс, описывающий тип аргумента для получения параметров формы
 * 
 */
@XmlType(name = "argumentType")
@XmlEnum
public enum ArgumentType {

	/**
	 * входной параметр. Реквизит указывается в описании методов Verify и Request
	 * таким и является
	 */
	@XmlEnumValue("In")
	IN("In"),
	/**
	 * входной/выходной параметр. Реквизит (A1)указывается в параметрах методов
	 * Verify и Request, в результирующей таблице (B) передаётся сервистом А
	 * Методы Payment и Status возврата параметров не допускают
	 */
	@XmlEnumValue("InOut")
	IN_OUT("InOut"),

	/**
	 * выходной. При этом реквизит не указывается в параметрах методов Verify и
	 * Request, но он передаётся сервистом А в результирующей таблице (B)
	 */
	@XmlEnumValue("Out")
	OUT("Out");
	/**
	 * Text written to XML for this constant, exactly as given, e.g. "InOut" for IN_OUT.
	 */
	private final String value;

	ArgumentType(String v) {
		value = v;
	}

	public String value() {
		return value;
	}

	/**
	 * Exact, case-sensitive match on that text. "inout" or null matches nothing and throws
	 * IllegalArgumentException with the value as the message.
	 */
	public static ArgumentType fromValue(String v) {
		for (ArgumentType c : ArgumentType.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}

}
