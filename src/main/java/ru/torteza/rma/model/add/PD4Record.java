/*
 * Serializable holder for one set of payment requisites: payee, bank details, codes and purpose
 * text, plus an id. Equality and hashing use only bik, rs, okato and kbk. Two records that differ
 * only in name, inn, kpp, bank, bankKs, destination or id are therefore equal and collapse to one
 * element in a hash-based set.
 */
package ru.torteza.rma.model.add;

import java.io.Serializable;

public class PD4Record implements Serializable{
	
	private static final long serialVersionUID = 5686581212922769956L;
	
	private int id;
	
	private String name;
	private String rs;
	
	private String inn;
	private String kpp;
	
	private String bank;
	private String bankKs;
	private String bik;
	
	private String kbk;
	private String okato;

	private String destination;
	
	public int getId() {
		return id;
	}
	public String getBank() {
		return bank;
	}
	public String getBankKs() {
		return bankKs;
	}
	public String getBik() {
		return bik;
	}
	public String getDestination() {
		return destination;
	}
	
	public String getName() {
		return name;
	}
	public String getInn() {
		return inn;
	}
	public String getKbk() {
		return kbk;
	}
	public String getKpp() {
		return kpp;
	}
	public String getOkato() {
		return okato;
	}
	public String getRs() {
		return rs;
	}
	public void setBank(String bank) {
		this.bank = bank;
	}
	public void setBankKs(String bankKs) {
		this.bankKs = bankKs;
	}
	public void setBik(String bik) {
		this.bik = bik;
	}
	public void setDestination(String destination) {
		this.destination = destination;
		
	}
	
	public void setName(String name) {
		this.name = name;
	}
	public void setInn(String inn) {
		this.inn = inn;
	}
	public void setKbk(String kbk) {
		this.kbk = kbk;
	}
	public void setKpp(String kpp) {
		this.kpp = kpp;
	}
	public void setOkato(String okato) {
		this.okato = okato;
	}
	public void setRs(String rs) {
		this.rs = rs;
	}
	public void setId(int id) {
		this.id = id;
	}
	
	/**
	 * Compares each of the four key fields null-safely in both directions, so two nulls match but
	 * a null and a value do not. Any object that is not a PD4Record, null included, is unequal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof PD4Record) {
			PD4Record rec=(PD4Record)obj;
			if ((bik!=null)&&(!bik.equals(rec.bik))) return false;
			if ((rec.bik!=null)&&(!rec.bik.equals(bik))) return false;

			if ((rs!=null)&&(!rs.equals(rec.rs))) return false;
			if ((rec.rs!=null)&&(!rec.rs.equals(rs))) return false;
			
			if ((okato!=null)&&(!okato.equals(rec.okato))) return false;
			if ((rec.okato!=null)&&(!rec.okato.equals(okato))) return false;

			if ((kbk!=null)&&(!kbk.equals(rec.kbk))) return false;
			if ((rec.kbk!=null)&&(!rec.kbk.equals(kbk))) return false;

			return true;
		} else return false;
	}
	
	/**
	 * Combines the same four fields as equals, in the same order, with null contributing 0, so
	 * records that are equal also share a hash.
	 */
	@Override
	public int hashCode() {
		int hash = 7;
		hash = 31 * hash + (bik != null ? bik.hashCode() : 0);
		hash = 31 * hash + (rs != null ? rs.hashCode() : 0);
		hash = 31 * hash + (okato != null ? okato.hashCode() : 0);
		hash = 31 * hash + (kbk != null ? kbk.hashCode() : 0);
		return hash;
	}
	
	@Override
	public String toString() {
		return "PD4Record{" + "id=" + id + ", name=" + name + ", rs=" + rs 
			+ ", inn=" + inn + ", kpp=" + kpp 
			+ ", bank=" + bank+ ", bankKs=" + bankKs + ", bik=" + bik 
			+ ", kbk=" + kbk + ", okato=" + okato 
			+ ", destination=" + destination + '}';
	}
}
