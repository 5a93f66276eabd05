package ru.torteza.rma.connector.ws.stub;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p> 
 * Солержит таблицу состояний сервиса на текущий момент времени </p>
 * <p>Таблица должна содержит строки для всех существующих в устройстве сервисов, для каждой строки в таблице должны быть заданы  
 * состояние кнопки на экранной форме и признак задержки выполнения для сервиса
 * </p>
 * 
 * <pre>
 *  <xs:complexType name="menu">
        <xs:sequence>
            <xs:element name="types" type="serviceType" minOccurs="0" maxOccurs="unbounded" />
        </xs:sequence>
    </xs:complexType>
 * </pre>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Menu", propOrder = {
    "types"
})
public class Menu {

    protected List<ServiceType> types;

    // Never returns null; the list is created on the first call. The list itself is returned, and
    // there is no setter, so items are added through it.
    public List<ServiceType> getTypes() {
        if (types == null) {
            types = new ArrayList<ServiceType>();
        }
        return this.types;
    }

}
