/*
 * Keeps one shared ConfigurationData, read by Java serialization from a file named configuration
 * in the data folder when the class first loads, and written back there on request. If reading
 * fails, a fresh default object is used instead, so getData does not return null.
 */
package ru.torteza.rma.app;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.apache.log4j.Logger;

import rmai18n.LocBundle;

import ru.torteza.rma.utils.PathUtils;

public class Configuration {

    /**
     * Created eagerly, so the file is read once, when the class is first used.
     */
    private static Configuration instance = new Configuration();
    private ConfigurationData data;

    private Configuration() {
        try {
            // A read failure is only logged here; the defaults set by readConfiguration stay in
            // place.
            readConfiguration();
        } catch (IOException ex) {
            Logger.getLogger("app").error(LocBundle.getMessageLog("rma.app.confreaderr") + ex.getMessage());
        }
    }

    public static Configuration getInstance() {
        return instance;
    }

    public ConfigurationData getData() {
        return data;
    }

    public void writeConfiguration() throws IOException {
        String path = PathUtils.getDataPath();
        // Creates the data folder if it is absent, before the file is opened.
        new File(path).mkdir();
        path += File.separator + "configuration";
        try (ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(path))) {
            oos.writeObject(data);
        } catch (Exception ex) {
            // Any failure, including one while serializing data, is rethrown as IOException.
            throw new IOException(ex);
        }
    }

    public void readConfiguration() throws IOException {
        String path = PathUtils.getDataPath() + File.separator + "configuration";
        // Cleared first so a failed read leaves no earlier object behind; the finally block then
        // puts defaults in its place.
        data = null;
        try (ObjectInputStream ois = new ObjectInputStream(new FileInputStream(path))) {
            Object loadedObj = ois.readObject();
            data = (ConfigurationData) loadedObj;
        } catch (Exception ex) {
            // A missing file, unreadable content or an object of the wrong class all become
            // IOException, thrown after the defaults are set.
            throw new IOException(ex);
        } finally {
            if (data == null) {
                data = new ConfigurationData();
            }
        }
    }
}
