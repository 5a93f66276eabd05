/*
 * Orders PD4Record objects by the single field id given to the constructor; the supported ids are
 * BIK, RS, NAME, OKATO, KBK and INN.
 */
package ru.torteza.rma.model.add;

import java.util.Comparator;

public class PD4RecordComparator implements Comparator<PD4Record>{
	private String field;
	
	public PD4RecordComparator(String field) {
		this.field=field;
	}
	
	@Override
	public int compare(PD4Record o1, PD4Record o2) {
		if ((o1==null)&&(o2==null)) return 0;
		if (o1==null) return -1;
		if (o2==null) return 1;
		
		if (PD4Fields.BIK.equals(field)) {
			if ((o1.getBik()==null)&&(o2.getBik()==null)) return 0;
			if (o1.getBik()==null) return -1;
			if (o2.getBik()==null) return 1;
			return o1.getBik().compareTo(o2.getBik());
		}

		if (PD4Fields.RS.equals(field)) {
			if ((o1.getRs()==null)&&(o2.getRs()==null)) return 0;
			if (o1.getRs()==null) return -1;
			if (o2.getRs()==null) return 1;
			return o1.getRs().compareTo(o2.getRs());
		}

		if (PD4Fields.NAME.equals(field)) {
			if ((o1.getName()==null)&&(o2.getName()==null)) return 0;
			if (o1.getName()==null) return -1;
			if (o2.getName()==null) return 1;
			return o1.getName().compareTo(o2.getName());
		}

		if (PD4Fields.OKATO.equals(field)) {
			if ((o1.getOkato()==null)&&(o2.getOkato()==null)) return 0;
			if (o1.getOkato()==null) return -1;
			if (o2.getOkato()==null) return 1;
			return o1.getOkato().compareTo(o2.getOkato());
		}

		if (PD4Fields.KBK.equals(field)) {
			if ((o1.getKbk()==null)&&(o2.getKbk()==null)) return 0;
			if (o1.getKbk()==null) return -1;
			if (o2.getKbk()==null) return 1;
			return o1.getKbk().compareTo(o2.getKbk());
		}

		if (PD4Fields.INN.equals(field)) {
			if ((o1.getInn()==null)&&(o2.getInn()==null)) return 0;
			if (o1.getInn()==null) return -1;
			if (o2.getInn()==null) return 1;
			return o1.getInn().compareTo(o2.getInn());
		}
		
		return 0;
	}

}
