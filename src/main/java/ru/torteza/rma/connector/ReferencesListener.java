/*
 * A callback that receives References, registered through Connector.addReferenceListener.
 */
package ru.torteza.rma.connector;

import ru.torteza.rma.connector.model.References;

public interface ReferencesListener {

	public void onReferences(References references);

}
