package ru.torteza.rma.utils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Класс со служебными методами, возвращающими пути к основным рабочим
 * каталогам.
 *
 *
 */
public class PathUtils {

    /**
     * Имя каталога с рабочими файлами.
     */
    private static final String DATA = "data";

    /**
     * Возвращает путь к директории с платежами.<p></p> Для этого к корневому
     * пути приложения добавляются DATA и "rmadb".
     *
     * @return Путь к директории с платежами.
     */
    public static String getAppPaymentsPath() {
        return getAppHome() + File.separator + DATA + File.separator + "rmadb" + File.separator + File.separator;
    }

    /**
     * Возвращает путь к каталогу, содержащему рабочие файлы.
     *
     * @return путь к каталогу, содержащему рабочие файлы.
     */
    public static String getDataPath() {
        return getAppHome() + File.separator + DATA;
    }

    /**
     * Возвращает путь к файлу keeper.obj в каталоге рабочих файлов.
     *
     * @return путь к файлу keeper.obj.
     */
    public static String getKeeperPath() {
        return getAppHome() + File.separator + DATA + File.separator + "keeper.obj";
    }

    /**
     * Возвращает путь к каталогу, содержащему временные файлы.
     *
     * @return путь к каталогу, содержащему временные файлы.
     */
    public static String getTmpPath() {
        return getAppHome() + File.separator + "tmp";
    }

    /**
     * Возвращает путь к каталогу конфигурации.
     *
     * @return путь к каталогу конфигурации.
     */
    public static String getConfigurationPath() {
        // Built on getDataPath, so it lies inside the data folder.
        return getDataPath() + File.separator + "configuration";
    }

    /**
     * The app.home system property wins when set and non-empty. Otherwise the result is the parent
     * of the code source location, the directory containing the jar or classes directory. The
     * property is read on every call, so all derived paths follow a later change.
     */
    public static String getAppHome() {
        String appHome = System.getProperty("app.home");
        if (appHome == null || appHome.isEmpty()) {
            // An instance is created only because getPath uses getClass.
            File file = new File(new PathUtils().getPath());
            return file.getParent();
        } else {
            return appHome;
        }

    }

    private String getPath() {
        try {
            // The location path is URL-encoded. Decoding turns %20 into a space; a literal '+'
            // is escaped first so that it stays a '+'.
            return URLDecoder.decode(this.getClass().getProtectionDomain().getCodeSource().getLocation().getPath().replace("+", "%2B"), "utf-8");
        } catch (UnsupportedEncodingException ex) {
            return this.getClass().getProtectionDomain().getCodeSource().getLocation().getPath();
        }

    }
}
