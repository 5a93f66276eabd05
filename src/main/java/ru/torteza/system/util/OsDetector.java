package ru.torteza.system.util;

/**
 * Tells the operating system from os.name.
 */
public class OsDetector {

    /** 1 for Linux and other Unix systems, 2 for Windows, 0 for anything else. */
    public static int current() {
        String os = System.getProperty("os.name", "").toLowerCase();
        if (os.startsWith("windows")) {
            return 2;
        }
        if (os.contains("linux") || os.contains("nix") || os.contains("bsd") || os.contains("sunos")) {
            return 1;
        }
        return 0;
    }
}
