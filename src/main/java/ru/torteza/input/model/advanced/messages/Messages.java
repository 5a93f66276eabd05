package ru.torteza.input.model.advanced.messages;

import java.util.Locale;

/**
 * Holds the locale of the library's own messages (null = the default locale).
 */
public class Messages {
    private static Locale locale;

    public static void setLocale(Locale locale) {
        Messages.locale = locale;
    }
}
