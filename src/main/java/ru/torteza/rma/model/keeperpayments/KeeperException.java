/*
 * Checked exception for keeper failures, built from either a cause or a message.
 */
package ru.torteza.rma.model.keeperpayments;

public class KeeperException extends Exception {

	public KeeperException(Exception e) {
		super(e);
	}

	public KeeperException(String msg) {
		super(msg);
	}

}
