/*
 * Plain mutable holder for a bank's bik, name and ks strings; PD4Fields looks these up by an
 * already chosen bik value to fill in the bank name and ks when neither the panel nor the service
 * supplies them.
 */
package ru.torteza.rma.model.add;

public class BankRecord {
	
	private String bik;
	private String name;
	private String ks;
	public BankRecord() {
		
	}
	public BankRecord(String bik, String name, String ks) {
		super();
		this.bik = bik;
		this.name = name;
		this.ks = ks;
	}
	public String getBik() {
		return bik;
	}
	public String getKs() {
		return ks;
	}
	public String getName() {
		return name;
	}
	public void setBik(String bik) {
		this.bik = bik;
	}
	public void setKs(String ks) {
		this.ks = ks;
	}
	public void setName(String name) {
		this.name = name;
	}
	@Override
	public String toString() {
		return "BankRecord{" + "bik=" + bik + ", name=" + name + ", ks=" + ks + '}';
	}
	
	

}
