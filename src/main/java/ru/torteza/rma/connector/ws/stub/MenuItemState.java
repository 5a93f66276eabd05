/*
 * Gives one service's button state by service id under the attribute sid, a ButtonStatus, and a
 * delay flag under the attribute d, all as XML attributes set through plain setters.
 */
package ru.torteza.rma.connector.ws.stub;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Состояние кнопки соответствующей сервису на экранной форме
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name="MenuItemState")
public class MenuItemState {
	
	@XmlAttribute(name="sid")
	private int serviceId;
	/**
	 * JAXB writes the enum's XmlEnumValue name, such as Blocked, not its numeric code; an unset
	 * status is null and left out.
	 */
	@XmlAttribute(name="status")
	private ButtonStatus buttonStatus;
	@XmlAttribute(name="d")
	private boolean delay;
	
	public ButtonStatus getButtonStatus() {
		return buttonStatus;
	}
	public void setButtonStatus(ButtonStatus buttonStatus) {
		this.buttonStatus = buttonStatus;
	}
	public boolean isDelay() {
		return delay;
	}
	public void setDelay(boolean delay) {
		this.delay = delay;
	}
	public int getServiceId() {
		return serviceId;
	}
	public void setServiceId(int serviceId) {
		this.serviceId = serviceId;
	}
}
