package ru.torteza.rma.app.docs;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Free text (letters, digits, spaces, punctuation; no control characters), up to maxLength
 * characters in total. The prefix is kept at the start as in DigitalNumberDocument: offsets count
 * from after it and a text inserted at the start that begins with it loses it.
 */
public class LetterNumberDocument extends PlainDocument {

	private int maxLength;
	private String prefix;

	public LetterNumberDocument(int maxLength) {
		this(maxLength, "");
	}

	public LetterNumberDocument(int maxLength, String prefix) {
		super();

		this.maxLength = maxLength;
		this.prefix = prefix == null ? "" : prefix;
		try {
			super.insertString(0, this.prefix, null);
		} catch (BadLocationException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void insertString(int offs, String str, AttributeSet attributes) throws BadLocationException {
		if (str == null) {
			return;
		}
		if (offs <= 0 && prefix.length() > 0 && str.startsWith(prefix)) {
			str = str.substring(prefix.length());
		}
		StringBuilder accepted = new StringBuilder();
		for (char c : str.toCharArray()) {
			if (!Character.isISOControl(c)) {
				accepted.append(c);
			}
		}
		int room = maxLength - getLength();
		if (room <= 0 || accepted.length() == 0) {
			return;
		}
		if (accepted.length() > room) {
			accepted.setLength(room);
		}
		super.insertString(toDocOffset(offs), accepted.toString(), attributes);
	}

	@Override
	public void remove(int offs, int len) throws BadLocationException {
		int from = toDocOffset(offs);
		len = Math.min(len, getLength() - from);
		if (len > 0) {
			super.remove(from, len);
		}
	}

	private int toDocOffset(int offs) {
		return prefix.length() + Math.max(0, Math.min(offs, getLength() - prefix.length()));
	}

}
