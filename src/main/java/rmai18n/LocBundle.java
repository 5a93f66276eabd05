package rmai18n;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Texts of the program: labels, dialogs, log lines and exception messages, read from the bundle
 * rmai18n/messages for the default locale. Loaded on first use; init() reloads it after the locale is set.
 */
public class LocBundle {

    private static final String BUNDLE = "rmai18n.messages";
    private static ResourceBundle bundle;

    public static synchronized void init() {
        ResourceBundle.clearCache();
        bundle = ResourceBundle.getBundle(BUNDLE, Locale.getDefault());
    }

    private static synchronized ResourceBundle bundle() {
        if (bundle == null) {
            init();
        }
        return bundle;
    }

    public static String getMessage(String key) {
        return getMessage(key, key);
    }

    public static String getMessage(String key, String defaultValue) {
        try {
            return bundle().getString(key);
        } catch (MissingResourceException e) {
            return defaultValue;
        }
    }

    public static String getMessageLog(String key) {
        return getMessage(key);
    }

    public static String getMessageEx(String key) {
        return getMessage(key);
    }
}
