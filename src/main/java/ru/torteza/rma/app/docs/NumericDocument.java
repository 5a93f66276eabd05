/*
 * A Swing document model that accepts only text forming a number with at most unitCount integer
 * digits and, when decimalCount is positive, an optional point followed by up to decimalCount
 * digits.
 */
package ru.torteza.rma.app.docs;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class NumericDocument extends PlainDocument {
	
	private int unitCount;
	private int decimalCount;
	private String regex;
	
	
	/**
	 * unitCount must be at least 1 and decimalCount not negative; for 3 and 2 the pattern becomes
	 * ^\d{1,3}((\.|,)\d{0,2})?$.
	 */
	public NumericDocument(int unitCount, int decimalCount) {
		if (unitCount < 1) {
			throw new IllegalArgumentException("Wrong value unitCount");
		} else if (decimalCount < 0) {
			throw new IllegalArgumentException("Wrong value decimalCount");
		}
		
		this.unitCount = unitCount;
		this.decimalCount = decimalCount;
		
		if (decimalCount > 0) {
			regex = "^\\d{1,"+unitCount+"}((\\.|,)\\d{0,"+decimalCount+"})?$";
		} else {
			regex = "^\\d{1,"+unitCount+"}$";
		}
		
		
		System.out.println("regex="+regex);
	}
	
	
	@Override
	public void insertString(int offs, String str, AttributeSet attributes) throws BadLocationException {
		if (str == null) {
			return;
		}
		
		// Commas become points before the check, so inserted text is stored with a point.
		str = str.replace(',', '.');
		
		char[] addedFigures = str.toCharArray();

		StringBuilder data = new StringBuilder(getText(0, getLength()));

		data.insert(offs, new String(addedFigures));

		// The full resulting text is tested, not just the inserted part. Because at least one
		// digit must come first, a lone point typed into an empty field is refused.
		if (data.toString().matches(regex)) {

			super.insertString(offs, new String(addedFigures), attributes);

		} else {

		// если не подходит - вставляем символы по одному
		for (int i = addedFigures.length; i > 0; i--) {
			// Each character is kept only if the text still matches after adding it. Pasting 1a2
			// into an empty field adds 2, skips a2, then adds 12.
			char c = addedFigures[i - 1];

			data = new StringBuilder(getText(0, getLength()));
			data.insert(offs, c);

			String newData = data.toString();

			if (newData.matches(regex)) {
				if (Character.isDigit(c) || c == '.' || c == ',') {
					super.insertString(offs, new Character(c).toString(), attributes);
				}
			}
		}
		}
	}

}
