package ru.torteza.rma.app.docs;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Accepts digits and the extra character (if not null), up to maxLength characters in total.
 * The text always starts with the prefix, which is put in by the constructor and never removed;
 * offsets given to insertString and remove count from after the prefix (MultipleMaskTextField
 * passes them so), and a text inserted at the start that begins with the prefix loses it, so
 * setText of a full number keeps a single prefix.
 */
public class DigitalNumberDocument extends PlainDocument {

	private int maxLength;
	private String prefix;
	private Character extra;

	public DigitalNumberDocument(int maxLength) {
		this(maxLength, "", null);
	}

	public DigitalNumberDocument(int maxLength, String prefix, Character extra) {
		super();

		this.maxLength = maxLength;
		this.prefix = prefix == null ? "" : prefix;
		this.extra = extra;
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
			if (accepts(c)) {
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

	/**
	 * Whether a typed character is kept.
	 */
	protected boolean accepts(char c) {
		return Character.isDigit(c) || (extra != null && extra.charValue() == c);
	}

	private int toDocOffset(int offs) {
		return prefix.length() + Math.max(0, Math.min(offs, getLength() - prefix.length()));
	}

}
