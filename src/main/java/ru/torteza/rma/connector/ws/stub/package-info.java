/**
 * Puts every JAXB type in this package into one shared XML namespace.
 */
@XmlSchema(namespace = "http://soft-logic.ru/rma")
package ru.torteza.rma.connector.ws.stub;

import javax.xml.bind.annotation.XmlSchema;
