/*
 * Holds one lazily created instance that reads resources/configupdate.properties under the
 * application home as UTF-8, once, when getInstance first runs. It then answers key lookups from
 * those properties.
 */
package ru.torteza.rma.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

public class ConfigUpdater {

    public static final String SERVER_ADDRESS = "server.address";
    public static final String SERVER_PORT = "server.port";
    private ResourceBundle resource = null;
    private static ConfigUpdater cf;

    /**
     * On any load failure the error is logged and resource stays null, so every later getValue
     * returns null. The file is not read again.
     */
    private ConfigUpdater() {
        try (InputStreamReader reader = new InputStreamReader(
                    new FileInputStream(
                    PathUtils.getAppHome() + File.separator + "resources" + File.separator + "configupdate.properties"), "UTF-8")) {
            resource = new PropertyResourceBundle(reader);
        } catch (Exception ex) {
            Logger logger = Logger.getLogger("app");
            logger.setAdditivity(false);
            logger.error("Ошибка загрузки configupdate.properties " + ex.getMessage());
            resource = null;
        }
    }

    /**
     * Returns null both when loading failed and when the key is absent, because getString throws
     * MissingResourceException for unknown keys.
     */
    public String getValue(String key) {
        if (resource == null) {
            return null;
        } else {
            try {
                return resource.getString(key);
            } catch (Exception ex) {
                return null;
            }
        }
    }

    public static ConfigUpdater getInstance() {
        if (cf == null) {
            cf = new ConfigUpdater();
        }
        return cf;
    }
}
