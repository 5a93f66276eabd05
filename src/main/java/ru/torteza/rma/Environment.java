/*
 * Process-wide settings are loaded once from resources/enviroment.cfg under the application home
 * and reached through getInstance. The constructor reads the file as UTF-8 text, and if that fails
 * it logs the error and continues. It then fills in defaults for the mobile mask, length and regex
 * and for the two email entries. A stored mail password is decrypted in place, so getProperty
 * returns plain text. The accessors only read the shared Properties.
 */
package ru.torteza.rma;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.apache.log4j.Logger;

import ru.torteza.rma.utils.Base64Utils;
import ru.torteza.rma.utils.PathUtils;

public class Environment {

    /**
     * Lazily created single instance, guarded by the synchronized getInstance.
     */
    private static Environment _instance = null;
    private Properties props = null;
    public static final String DEFAULT_MOBILE_MASK = "8(***)***-****";
    public static final String MOBILE_MASK = "mobile_mask";
    public static final String DEFAULT_MOBILE_LEN = "10";
    public static final String MOBILE_LEN = "mobile_len";
    /**
     * Matches exactly ten digits, consistent with DEFAULT_MOBILE_LEN.
     */
    public static final String DEFAULT_MOBILE_REGEX = "^\\d{10}$";
    public static final String MOBILE_REGEX = "mobile_regex";
    public static final String EMAILS_TO_SEND = "emails_to_send";
    public static final String DEFAULT_EMAIL = "info@vendor.example";
    public static final String EMAIL_FROM_SEND = "email_from_address";
    public static final String EMAIL_FROM_SEND_PASS = "email_from_pass";
    public static final String EMAIL_HOST = "email_host";
    public static final String EMAIL_COMMAND_HOST = "email_command_host";
    public static final String DEFAULT_LOCALE = "default_locale";
    
    public static final String TYPE_POINT_CASHSOURCE = "type_point";
    
    public static final String NUMBER_PROVIDER_VPOS = "provider_id";
    
    public static final String CAPACITY_AUTO_REDIRECT = "capacity_auto_redirect";
    
    public static final String SUM1 = "sum1";
    public static final String SUM2 = "sum2";

    /**
     * These keys get no defaults here; callers read them through the accessors below.
     */
    public static final String MAIN_SHIFT_START = "main_shift_start";
    public static final String MAIN_SHIFT_END = "main_shift_end";
    public static final String OUTCASHBOX_SHIFT_START = "outcashbox_shift_start";
    public static final String OUTCASHBOX_SHIFT_END = "outcashbox_shift_end";

    private Environment() {
        try {
            props = readUtf8Properties(new FileInputStream(
                    new File(PathUtils.getAppHome() + File.separator + "resources"
                    + File.separator + "enviroment.cfg")));
        } catch (Exception ex) {
            // Any failure, including a missing file, is logged at info level and leaves props
            // null. The finally block then replaces it with an empty set, so the defaults still
            // apply.
            Logger log = Logger.getLogger("app");
            // With additivity off, these messages do not reach the appenders of parent loggers.
            log.setAdditivity(false);
            log.info(ex);
        } finally {
            if (props == null) {
                props = new Properties();
            }
            // Defaults are added only for absent keys, so an empty value in the file is kept as it
            // is.
            if (props.getProperty(MOBILE_MASK) == null) {
                props.setProperty(MOBILE_MASK, DEFAULT_MOBILE_MASK);
            }
            if (props.getProperty(MOBILE_LEN) == null) {
                props.setProperty(MOBILE_LEN, DEFAULT_MOBILE_LEN);
            }
            if (props.getProperty(MOBILE_REGEX) == null) {
                props.setProperty(MOBILE_REGEX, DEFAULT_MOBILE_REGEX);
            }
            if (props.getProperty(EMAILS_TO_SEND) == null) {
                props.put(EMAILS_TO_SEND, DEFAULT_EMAIL);
            }
            if (props.getProperty(EMAIL_FROM_SEND) == null) {
                props.put(EMAIL_FROM_SEND, "no email");
            }
            // The value is expected as two Base64 parts joined by a comma: the encrypted bytes
            // first, then the DES key.
            if (props.getProperty(EMAIL_FROM_SEND_PASS) != null) {
                try {
                    String passBase64[] = props.getProperty(EMAIL_FROM_SEND_PASS).split(",");
                    // Any other number of parts, for example a value without a comma, removes the
                    // entry, so getProperty then returns null.
                    if (passBase64.length != 2) {
                        props.remove(EMAIL_FROM_SEND_PASS);
                    } else {
                        byte[] pass = Base64Utils.decode(passBase64[0].getBytes());
                        byte[] key = Base64Utils.decode(passBase64[1].getBytes());
                        // Decrypts with DES in ECB mode with PKCS5 padding. DESKeySpec uses the
                        // first eight key bytes and throws if fewer are given.
                        Cipher cip = Cipher.getInstance("DES/ECB/PKCS5Padding");
                        cip.init(Cipher.DECRYPT_MODE,
                                SecretKeyFactory.getInstance("DES").
                                generateSecret(new DESKeySpec(key)));

                        // The plaintext replaces the encoded value; new String decodes it with the
                        // platform default charset.
                        String passw = new String(cip.doFinal(pass));
                        props.put(EMAIL_FROM_SEND_PASS, passw);
                    }
                } catch (Exception ex) {
                    // If decoding or decryption fails, the encoded value stays in props unchanged.
                    Logger log = Logger.getLogger("app");
                    log.setAdditivity(false);
                    log.info(ex);
                }
            }
        }

    }

    /**
     * Properties.load decodes bytes as ISO-8859-1, so each value is turned back into its raw bytes
     * and decoded again as UTF-8. For example, the two bytes of a Cyrillic letter, first read as
     * two Latin-1 characters, become that one letter again. Keys are not decoded again. The stream
     * is closed here after a successful load.
     */
    private static Properties readUtf8Properties(InputStream is) throws IOException {
        Properties properties = new Properties();
        properties.load(is);
        for (Object key : properties.keySet()) {
            String value = properties.getProperty(key.toString());
            String goodValue = new String(value.getBytes("iso8859-1"), "utf-8");
            properties.setProperty(key.toString(), goodValue);
        }
        is.close();
        return properties;
    }

    /**
     * Synchronized, so concurrent first calls build only one instance.
     */
    public static synchronized Environment getInstance() {
        if (_instance == null) {
            _instance = new Environment();
        }
        return _instance;
    }

    public String getProperty(String prop) {
        return props.getProperty(prop);
    }

    /**
     * Returns defaultValue when the key is absent (parseInt throws on null) or when the value is
     * not an integer, for example "12a".
     */
    public Integer getIntProperty(String property, Integer defaultValue) {
        try {
            return Integer.parseInt(props.getProperty(property));
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public String getStringProperty(String property, String defaultValue) {
        // The default applies only to absent keys, so values filled in by the constructor take
        // precedence.
        return props.getProperty(property, defaultValue);
    }
}
