package ru.torteza.rma.paydocument;

import java.util.Map;

/**
 * One parameter of the payment document from paydoccfg.xml: its name and its value templates by
 * order (tried in ascending order).
 */
public class PayAttribut {

	private String name;

	private Map<Integer, String> values;

	public PayAttribut(String name, Map<Integer, String> values) {
		this.name = name;
		this.values = values;
	}

	public String getName() {
		return name;
	}

	public Map<Integer, String> getValues() {
		return values;
	}
}
