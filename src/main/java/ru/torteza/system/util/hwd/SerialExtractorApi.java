package ru.torteza.system.util.hwd;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Scanner;
import java.util.zip.CRC32;

import org.apache.log4j.Logger;

import ru.torteza.system.util.OsDetector;

/**
 * Hardware identity of this computer: the serial of the first disk and a number built from it,
 * sent in every request header. Both are worked out once and kept.
 */
public class SerialExtractorApi {

    private static SerialExtractorApi instance;

    private final String hddSerial;
    private final long configurationId;

    private SerialExtractorApi() {
        String serial = null;
        try {
            serial = OsDetector.current() == 2 ? windowsSerial() : linuxSerial();
        } catch (Throwable ex) {
            Logger.getLogger("app").error(ex, ex);
        }
        hddSerial = serial == null || serial.trim().isEmpty() ? null : serial.trim();
        CRC32 crc = new CRC32();
        crc.update(identity().getBytes(StandardCharsets.UTF_8));
        configurationId = crc.getValue();
    }

    public static synchronized SerialExtractorApi getInstance() {
        if (instance == null) {
            instance = new SerialExtractorApi();
        }
        return instance;
    }

    /** The disk serial, or null when it cannot be read. */
    public String getHddSerial() {
        return hddSerial;
    }

    /** CRC32 of the disk serial, else of the machine id, else of the host name. */
    public long getConfigurationId() {
        return configurationId;
    }

    private String identity() {
        if (hddSerial != null) {
            return hddSerial;
        }
        try {
            return new String(Files.readAllBytes(new File("/etc/machine-id").toPath()), StandardCharsets.UTF_8).trim();
        } catch (Exception ex) {
        }
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (Exception ex) {
            return "";
        }
    }

    /** The serial sysfs gives for the first disk that has one. */
    private static String linuxSerial() throws Exception {
        File[] disks = new File("/sys/block").listFiles();
        if (disks == null) {
            return null;
        }
        Arrays.sort(disks);
        for (File disk : disks) {
            for (String name : new String[]{"device/serial", "serial"}) {
                File f = new File(disk, name);
                if (f.canRead()) {
                    String s = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).trim();
                    if (!s.isEmpty()) {
                        return s;
                    }
                }
            }
        }
        return null;
    }

    /** The serial number of the system volume, as "vol" prints it (XXXX-XXXX). */
    private static String windowsSerial() throws Exception {
        Process p = new ProcessBuilder("cmd", "/c", "vol", System.getenv().getOrDefault("SystemDrive", "C:"))
                .redirectErrorStream(true).start();
        String serial = null;
        try (InputStream is = p.getInputStream(); Scanner sc = new Scanner(is)) {
            while (sc.hasNextLine()) {
                String line = sc.nextLine().trim();
                if (line.matches(".*\\b[0-9A-Fa-f]{4}-[0-9A-Fa-f]{4}$")) {
                    serial = line.substring(line.length() - 9);
                }
            }
        }
        p.waitFor();
        return serial;
    }
}
