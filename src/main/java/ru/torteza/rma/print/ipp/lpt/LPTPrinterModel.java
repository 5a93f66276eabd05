/*
 * Lists the supported LPT printer models, each with a display name returned by toString; for
 * example, StarMicronics prints as "Star Micronics".
 */
package ru.torteza.rma.print.ipp.lpt;

public enum LPTPrinterModel {
	Epson ("Epson"),
	StarMicronics ("Star Micronics"),
	;
	
	private String name;
	LPTPrinterModel(String name) {
		this.name = name;
	}
	public String toString() {
		return this.name;
	}
}
