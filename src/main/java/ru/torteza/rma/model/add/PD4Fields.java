/*
 * Builds and checks the payment-form fields identified by the string ids below. getPD4Values fills
 * a map from form Field objects to values. It takes each value first from the panel's
 * InputElement, then from the menu item's Service, and for bank name and ks from a BankRecord map
 * keyed by the bik already chosen. The isPD4In... methods report whether a form, control list,
 * panel data or persisted record carries every required id. isSingleValue tests whether a set of
 * PD4Record objects agree on one field, and processTemplate substitutes ${key} placeholders in the
 * purpose text from panel data.
 */
package ru.torteza.rma.model.add;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ru.torteza.input.model.InputElement;
import ru.torteza.input.model.field.Field;
import ru.torteza.input.model.field.IdentityField;
import ru.torteza.rma.connector.model.MenuItem;
import ru.torteza.rma.connector.model.Service;
import ru.torteza.rma.persistence.Record;
import ru.torteza.rma.providers.universal.general.ControlData;

public class PD4Fields {
	/**
	 * These ids are keys in the fields map, the panel values map and record attributes, so
	 * changing one changes which form field every lookup below finds.
	 */
	public static final String NAME = "corr_name";
	public static final String RS = "recipient_acc";

	public static final String INN = "corr_inn";
	public static final String KPP = "corr_kpp";

	public static final String BANK = "corr_bank_name";
	public static final String BANK_KS = "corr_acc";
	public static final String BIK = "corr_bik";
	
	public static final String KBK = "corr_kbk";
	public static final String OKATO = "corr_oktmo";

	public static final String PAYER_NAME = "fio";
	public static final String PAYER_ADDRESS = "adr";
	public static final String PAYER_PHONE = "client_tel";
	public static final String PAYER_DEST = "pay_purpose";	
	
	/**
	 * Passes no bank records, so the bank name and ks fall back only to the panel and the service.
	 */
	public static Map<Field, Object> getPD4Values(MenuItem menuItem, Map<String, IdentityField> fields, Map<String, Object> panelValues) {
		return getPD4Values(menuItem, fields, panelValues, null);
	}

	/**
	 * Returns an empty map when the menu item, its service or the fields map is null. panelValues
	 * is dereferenced without a check, so it must be non-null. Any entry it holds under a field id
	 * is cast to InputElement, so an entry of another type throws ClassCastException.
	 */
	public static Map<Field, Object> getPD4Values(MenuItem menuItem, Map<String, IdentityField> fields, Map<String, Object> panelValues, Map<String, BankRecord> bankRecords) {
		HashMap<Field, Object> values = new HashMap<Field, Object>();
		if ((menuItem == null) || (menuItem.getService() == null)||(fields==null)) {
			return values;
		}

		Service s = menuItem.getService();
		Field f;
		
		// BIK is resolved first because the bank name and ks fallbacks below look up bankRecords
		// by the value stored here. A blank service bik is skipped, so it never becomes that key.
		f = fields.get(BIK);
		if (f != null) {
			if (panelValues.get(BIK) != null) {
				values.put(f, ((InputElement)panelValues.get(BIK)).getValue());
			} else if ((s.getBankBik()!=null)&&(!s.getBankBik().trim().isEmpty())) {
				values.put(f, s.getBankBik());
			} 
		}
		f = fields.get(BANK);
		if (f != null) {
			if (panelValues.get(BANK) != null) {
				values.put(f, ((InputElement)panelValues.get(BANK)).getValue());
			} else if ((s.getBankName()!=null)&&(!s.getBankName().trim().isEmpty())) {
				values.put(f, s.getBankName());
			} else if ((bankRecords!=null)&&(bankRecords.get(values.get(fields.get(BIK)))!=null)) {
				values.put(f, bankRecords.get(values.get(fields.get(BIK))).getName());
			}
		}
		f = fields.get(BANK_KS);
		if (f != null) {
			if (panelValues.get(BANK_KS) != null) {
				values.put(f, ((InputElement)panelValues.get(BANK_KS)).getValue());
			} else if ((s.getBankKs()!=null)&&(!s.getBankKs().trim().isEmpty())) {
				values.put(f, s.getBankKs());
			} else if ((bankRecords!=null)&&(bankRecords.get(values.get(fields.get(BIK)))!=null)) {
				values.put(f, bankRecords.get(values.get(fields.get(BIK))).getKs());
			}
		}
		f = fields.get(NAME);
		if (f != null) {
			if (panelValues.get(NAME) != null) {
				values.put(f, ((InputElement)panelValues.get(NAME)).getValue());
			} else if ((s.getPrintName()!=null)&&(!s.getPrintName().trim().isEmpty())) {
				values.put(f, s.getPrintName());
			} 
		}
		f = fields.get(INN);
		if (f != null) {
			// The provider INN takes precedence over the service's own INN. Each is used only if
			// it is non-blank after trimming, though the untrimmed string is what gets stored.
			if (panelValues.get(INN) != null) {
				values.put(f, ((InputElement)panelValues.get(INN)).getValue());
			} else if ((s.getProviderInn()!=null)&&(!s.getProviderInn().trim().isEmpty())) {
				values.put(f, s.getProviderInn());
			} else if ((s.getInn()!=null)&&(!s.getInn().trim().isEmpty())) {
				values.put(f, s.getInn());
			} 
		}
		f = fields.get(KBK);
		if (f != null) {
			if (panelValues.get(KBK) != null) {
				System.out.println(">>> kbk from form = "+ panelValues.get(KBK));
				values.put(f, ((InputElement)panelValues.get(KBK)).getValue());
			} else if ((s.getKbk()!=null)&&(!s.getKbk().trim().isEmpty())) {
				values.put(f, s.getKbk());
			} 
		}
		f = fields.get(KPP);
		if (f != null) {
			if (panelValues.get(KPP) != null) {
				values.put(f, ((InputElement)panelValues.get(KPP)).getValue());
			} else if ((s.getKpp()!=null)&&(!s.getKpp().trim().isEmpty())) {
				values.put(f, s.getKpp());
			} 
		}
		f = fields.get(OKATO);
		if (f != null) {
			if (panelValues.get(OKATO) != null) {
				System.out.println(">>> okato from form = "+ panelValues.get(OKATO));
				values.put(f, ((InputElement)panelValues.get(OKATO)).getValue());
			} else if ((s.getOkato()!=null)&&(!s.getOkato().trim().isEmpty())) {
				values.put(f, s.getOkato());
			} 
		}
		f = fields.get(PAYER_DEST);
		String value="";
		if (f != null) {
			if (panelValues.get(PAYER_DEST) != null) {
				value=((InputElement)panelValues.get(PAYER_DEST)).getValue();
			} else if ((s.getPaymentDetails()!=null)&&(!s.getPaymentDetails().trim().isEmpty())) {
				value=String.valueOf(s.getPaymentDetails());
			} 
		}
		// Unlike the other fields, PAYER_DEST is written whenever its field exists. With no panel
		// or service text, the empty template passes through processTemplate unchanged, so the
		// entry is an empty string. Example: the text 'Fee for ${acc}' with panel entry acc
		// holding value 123 becomes 'Fee for 123'.
		if (f != null) values.put(f,processTemplate(value,panelValues));
		f = fields.get(RS);
		if (f != null) {
			if (panelValues.get(RS) != null) {
				values.put(f, ((InputElement)panelValues.get(RS)).getValue());
			} else if ((s.getBankRs()!=null)&&(!s.getBankRs().trim().isEmpty())) {
				values.put(f, s.getBankRs());
			} 
		}
		// Payer name, phone and address come only from the panel, and the service offers no
		// fallback. They are absent from the result when the panel lacks them.
		f = fields.get(PAYER_NAME);
		if ((f != null)&&(panelValues.get(PAYER_NAME) != null)) {
			values.put(f, ((InputElement)panelValues.get(PAYER_NAME)).getValue());
		} 
		f = fields.get(PAYER_PHONE);
		if ((f != null)&&(panelValues.get(PAYER_PHONE) != null)) {
			values.put(f, ((InputElement)panelValues.get(PAYER_PHONE)).getValue());
		} 
		f = fields.get(PAYER_ADDRESS);
		if ((f != null)&&(panelValues.get(PAYER_ADDRESS) != null)) {
			values.put(f, ((InputElement)panelValues.get(PAYER_ADDRESS)).getValue());
		} 
		return values;
	}

	/**
	 * Requires eleven ids, all except KBK and OKATO. A null list element fails the instanceof test
	 * and is skipped.
	 */
	public static boolean isPD4InForm(List<IdentityField> fields) {
		Set<String> keys = new HashSet<String>();
		Field ff;
		for(Iterator<IdentityField> it=fields.iterator(); it.hasNext();) {
			ff=it.next();
			if (ff instanceof IdentityField) {
				keys.add(((IdentityField)ff).getId());
			}
		}
		return 	keys.contains(BANK)&&
				keys.contains(BANK_KS)&&
				keys.contains(BIK)&&
				keys.contains(INN)&&
				keys.contains(KPP)&&
				keys.contains(NAME)&&
				keys.contains(PAYER_ADDRESS)&&
				keys.contains(PAYER_DEST)&&
				keys.contains(PAYER_NAME)&&
				keys.contains(PAYER_PHONE)&&
				keys.contains(RS);
	}

	/**
	 * Applies the same eleven-id check to the Field of each ControlData, ignoring fields that are
	 * not IdentityField.
	 */
	public static boolean isPD4InFormPD4(List<ControlData> data) {
		Set<String> keys = new HashSet<String>();
		Field ff;
		for(Iterator<ControlData> it=data.iterator(); it.hasNext();) {
			ff=it.next().getField();
			if (ff instanceof IdentityField) {
				keys.add(((IdentityField)ff).getId());
			}
		}
		return 	keys.contains(BANK)&&
				keys.contains(BANK_KS)&&
				keys.contains(BIK)&&
				keys.contains(INN)&&
				keys.contains(KPP)&&
				keys.contains(NAME)&&
				keys.contains(PAYER_ADDRESS)&&
				keys.contains(PAYER_DEST)&&
				keys.contains(PAYER_NAME)&&
				keys.contains(PAYER_PHONE)&&
				keys.contains(RS);
	}

	/**
	 * Reads each InputElement's own key rather than the map key. Entries whose map key starts with
	 * '#' and values that are not InputElement are skipped.
	 */
	public static boolean isPD4InData(Map<String, Object> data) {
		Set<String> keys = new HashSet<String>();
		Object obj;
		for(Iterator<String> it=data.keySet().iterator(); it.hasNext();) {
			String key=it.next();
			obj=data.get(key);
			if (!key.startsWith("#")&&obj instanceof InputElement) {
				InputElement ie=(InputElement)obj;
				keys.add(ie.getKey());
			}
		}
		return 	keys.contains(BANK)&&
				keys.contains(BANK_KS)&&
				keys.contains(BIK)&&
				keys.contains(INN)&&
				keys.contains(KPP)&&
				keys.contains(NAME)&&
				keys.contains(PAYER_ADDRESS)&&
				keys.contains(PAYER_DEST)&&
				keys.contains(PAYER_NAME)&&
				keys.contains(PAYER_PHONE)&&
				keys.contains(RS);
	}
	
	/**
	 * Returns true for a single record, and also for an empty set or an unrecognised field id.
	 * Otherwise the first non-null value of the chosen field becomes the reference, and every
	 * later record must match it ignoring case. Records before that value are not compared, but a
	 * null after it counts as a mismatch. Example: INN values null, '77', '77' give true, while
	 * '77', '78' give false.
	 */
	public static boolean isSingleValue(Set<PD4Record> records, String field) {
		if (records.size()==1) return true;
		String value=null;
		for(Iterator<PD4Record> it=records.iterator();it.hasNext();) {
			PD4Record rec=it.next();
			if (value==null){
				if (INN.equals(field)) value=rec.getInn();
				else if (KPP.equals(field)) value=rec.getKpp();
				else if (PD4Fields.PAYER_DEST.equals(field)) value=rec.getDestination();
				else if (PD4Fields.BIK.equals(field)) value=rec.getBik();
				else if (PD4Fields.NAME.equals(field)) value=rec.getName();
				else if (PD4Fields.OKATO.equals(field)) value=rec.getOkato();
				else if (PD4Fields.KBK.equals(field)) value=rec.getKbk();
				else if (PD4Fields.RS.equals(field)) value=rec.getRs();
			} else {
				if (INN.equals(field)&&(!value.equalsIgnoreCase(rec.getInn()))) return false;
				else if (KPP.equals(field)&&(!value.equalsIgnoreCase(rec.getKpp()))) return false;
				else if (PAYER_DEST.equals(field)&&(!value.equalsIgnoreCase(rec.getDestination()))) return false;
				else if (BIK.equals(field)&&(!value.equalsIgnoreCase(rec.getBik()))) return false;
				else if (NAME.equals(field)&&(!value.equalsIgnoreCase(rec.getName()))) return false;
				else if (OKATO.equals(field)&&(!value.equalsIgnoreCase(rec.getOkato()))) return false;
				else if (KBK.equals(field)&&(!value.equalsIgnoreCase(rec.getKbk()))) return false;
				else if (RS.equals(field)&&(!value.equalsIgnoreCase(rec.getRs()))) return false;				
			}
		}
		return true;
	}
	
	/**
	 * Persisted records must have all thirteen ids as attribute keys, KBK and OKATO included,
	 * unlike the form checks. A null record or a null attribute map yields false.
	 */
	public static boolean isPD4InForm(Record record) {
		if ((record==null)||(record.getAttributes()==null)) return false;
		Set<String> keySet=record.getAttributes().keySet();
		return 	keySet.contains(BANK)&&
				keySet.contains(BANK_KS)&&
				keySet.contains(BIK)&&
				keySet.contains(INN)&&
				keySet.contains(KBK)&&
				keySet.contains(KPP)&&
				keySet.contains(NAME)&&
				keySet.contains(OKATO)&&
				keySet.contains(PAYER_ADDRESS)&&
				keySet.contains(PAYER_DEST)&&
				keySet.contains(PAYER_NAME)&&
				keySet.contains(PAYER_PHONE)&&
				keySet.contains(RS);
	}
	
	/**
	 * Replaces each ${key} found by parceTemplate with the matching data entry, taken from a
	 * String or from an InputElement's value. Keys with no usable value stay as written. Returns
	 * null when the template or the data is null.
	 */
	public static String processTemplate(String template, Map<String, Object> data){
		if ((template==null)||(data==null)) return null;
		Set<String> keys=parceTemplate(template);
		for(Iterator<String> it=keys.iterator(); it.hasNext();) {
			String key=it.next();
			String value=null;
			Object object=data.get(key);
			if (object instanceof String) value=(String)object;
			else if (object instanceof InputElement) value=((InputElement)object).getValue();
			// quoteReplacement keeps '$' and '\' in the value literal, so a value such as '$5' is
			// inserted as written rather than read as a group reference.
			if (value!=null) template=template.replaceAll("\\$\\{"+key+"\\}", Matcher.quoteReplacement(value));
		}
		return template;
	}
	
	/**
	 * Collects the distinct names inside ${...}, made of Latin and Cyrillic letters, digits, '_'
	 * and '.'. A null template gives an empty set. Example: 'Pay ${inn} ${inn} ${acc.no}' gives
	 * {inn, acc.no}.
	 */
	public static Set<String> parceTemplate(String template) {
		if (template==null) template="";
		Set<String>  set=new HashSet<String>();
		Pattern p=Pattern.compile("\\$\\{(([A-Za-zА-Яа-я0-9_.])+)\\}");
		Matcher m=p.matcher(template);
		while(m.find()){
			set.add(m.group(1));
		}
		return set;
	}
}
