/*
 * Serializable cart state: records waiting for payment plus a second list, toCanselRecord. Both
 * getters return the live lists, so callers change the state in place.
 */
package ru.torteza.rma.model.keeperpayments;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import ru.torteza.rma.persistence.Record;

public class PaymentData implements Serializable {
	private static final long serialVersionUID = 2341567641241471765L;
	/*
	 * Список ТОЛЬКО проводок
	 */
	List<Record> toPayRecords = new LinkedList<Record>();
	
	List<Record> toCanselRecord = new LinkedList<Record>();

	public List<Record> getToCanselRecord() {
		return toCanselRecord;
	}

	public List<Record> getToPayRecords() {
		return toPayRecords;
	}
}
