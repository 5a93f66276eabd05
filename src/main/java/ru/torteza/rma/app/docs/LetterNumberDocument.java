package ru.torteza.rma.app.docs;

/**
 * Free text (letters, digits, spaces, punctuation; no control characters), up to maxLength
 * characters in total. The prefix is kept at the start as in DigitalNumberDocument: offsets count
 * from after it and a text inserted at the start that begins with it loses it.
 */
public class LetterNumberDocument extends DigitalNumberDocument {

	public LetterNumberDocument(int maxLength) {
		this(maxLength, "");
	}

	public LetterNumberDocument(int maxLength, String prefix) {
		super(maxLength, prefix, null);
	}

	@Override
	protected boolean accepts(char c) {
		return !Character.isISOControl(c);
	}

}
