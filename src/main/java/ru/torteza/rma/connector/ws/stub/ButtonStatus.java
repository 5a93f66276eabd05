package ru.torteza.rma.connector.ws.stub;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

/***
 * Статус кнопки <xs:simpleType name="buttonStatus" >
   <xs:restriction base="xs:string">
     <xs:enumeration value="Visible"/>доступна
     <xs:enumeration value="Blocked"/>заблокирована
     <xs:enumeration value="Hidden"/>отсутствует
     <xs:enumeration value="DefaultService"/>автоматически запускается сервис по умолчанию</xs:restriction>
</xs:simpleType>
 *
 */
@XmlEnum
public enum ButtonStatus {
	/**
	 * XML carries the names, such as "Blocked". The code is for callers only and equals the
	 * declaration order, 0 to 3.
	 */
	@XmlEnumValue("Visible")
	Visible(0), //доступна
	@XmlEnumValue("Blocked")
	Blocked(1),	//заблокирована
	@XmlEnumValue("Hidden")
	Hidden(2), //отсутствует
	@XmlEnumValue("DefaultService")
	DefaultService(3), //автоматически запускается сервис по умолчанию
	;
	
	
	int code;

	ButtonStatus(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
