/*
 * Filters input the same way NumericDocument does, but with fixed limits: up to eight integer
 * digits and up to two decimals after a point or comma, with commas stored as points.
 */
package ru.torteza.rma.app.docs;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class SumDocument extends PlainDocument {
	
	@Override
	public void insertString(int offs, String str, AttributeSet attributes) throws BadLocationException {
		if (str == null) {
			return;
		}
		
		str = str.replace(',', '.');
		
		char[] addedFigures = str.toCharArray();

		StringBuilder data = new StringBuilder(getText(0, getLength()));

		data.insert(offs, new String(addedFigures));

		// The whole insertion is kept only if the complete resulting text matches, so a ninth
		// integer digit or a third decimal is refused.
		if (data.toString().matches("^\\d{1,8}((\\.|,)\\d{0,2})?$")) {

			super.insertString(offs, new String(addedFigures), attributes);

		} else {

			// если не подходит - вставляем символы по одному
			for (int i = addedFigures.length; i > 0; i--) {
				// The fallback works from the last character back. Pasting 1.234 into an empty
				// field keeps 4, 34 and 234, refuses .234, then accepts 1234.
				char c = addedFigures[i - 1];

				data = new StringBuilder(getText(0, getLength()));
				data.insert(offs, c);

				String newData = data.toString();

				if (newData.matches("^\\d{1,8}((\\.|,)\\d{0,2})?$")) {
					if (Character.isDigit(c) || c == '.' || c == ',') {
						super.insertString(offs, new String(new Character(c).toString()), attributes);
					}
				}
			}
		}
	}

}
