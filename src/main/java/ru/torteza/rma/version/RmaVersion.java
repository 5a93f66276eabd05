package ru.torteza.rma.version;

import java.io.File;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

import ru.torteza.rma.utils.FileUtil;
import ru.torteza.rma.utils.PathUtils;

/**
 * Version and build of the program, read from version.properties beside this class. The version
 * last started is kept in data/version, so the first start after an update can be told apart.
 */
public class RmaVersion {

    private static final String UNKNOWN = "unknown";
    private static Properties props;

    private static synchronized Properties props() {
        if (props == null) {
            props = new Properties();
            try (InputStream is = RmaVersion.class.getResourceAsStream("version.properties")) {
                if (is != null) {
                    props.load(is);
                }
            } catch (Exception ex) {
                Logger.getLogger("app").error(ex, ex);
            }
        }
        return props;
    }

    public static String getVersion() {
        return props().getProperty("version", UNKNOWN);
    }

    public static String getBuild() {
        return props().getProperty("build", UNKNOWN);
    }

    private static File versionFile() {
        return new File(PathUtils.getDataPath(), "version");
    }

    private static String current() {
        return getVersion() + " " + getBuild();
    }

    /** true when this version and build differ from the ones last stored, or none is stored. */
    public static boolean isUpdated() {
        File file = versionFile();
        try {
            return !file.exists() || !current().equals(FileUtil.readFile(file).trim());
        } catch (Exception ex) {
            Logger.getLogger("app").error(ex, ex);
            return true;
        }
    }

    /** Stores this version and build as the one last started. */
    public static void updateVersion() {
        try {
            FileUtil.writeFile(versionFile(), current());
        } catch (Exception ex) {
            Logger.getLogger("app").error(ex, ex);
        }
    }
}
