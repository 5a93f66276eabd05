package ru.torteza.input.model.field;

import java.util.regex.Pattern;

/**
 * Accepts a value that is not longer than the maximum length and matches the regex as a whole.
 */
public class Validator {
    private final Pattern pattern;
    private final int maxLength;

    public Validator(String regex, int maxLength) {
        this.pattern = Pattern.compile(regex == null || regex.isEmpty() ? ".*" : regex);
        this.maxLength = maxLength;
    }

    public boolean validate(String value) {
        return value != null && value.length() <= maxLength && pattern.matcher(value).matches();
    }
}
