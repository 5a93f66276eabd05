/*
 * A Swing document model that lets a text field hold only letters, digits and a chosen set of
 * extra characters, up to a fixed total length.
 */
package ru.torteza.rma.app.docs;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class LetterEnNumberDocument extends PlainDocument {

	private int maxLength;
	private String extra;

	/**
	 * extra may be null, and then only letters and digits are accepted.
	 */
	public LetterEnNumberDocument(int maxLength, String extra) {
		super();

		this.maxLength = maxLength;
		this.extra = extra;
	}

	@Override
	public void insertString(int offs, String str, AttributeSet attributes) throws BadLocationException {
		if (str == null) {
			return;
		}

		char[] addedFigures = str.toCharArray();

		// Characters are inserted last to first at the same offset, which keeps their order. When
		// space runs out, the trailing ones win: pasting abcd into an empty field with maxLength 3
		// stores bcd.
		for (int i = addedFigures.length; i > 0; i--) {
			char c = addedFigures[i - 1];

			// The length is checked again for each character, so a paste is cut short instead of
			// rejected as a whole.
			if (getLength() + 1 <= maxLength) {
				if (Character.isLetterOrDigit(c)) {
					super.insertString(offs, new String(new Character(c).toString()), attributes);
				} else {

					if (extra != null && extra.indexOf(c) != -1) {
						super.insertString(offs, new String(new Character(c).toString()), attributes);
					}
				}
			}
		}

	}

}
