/*
 * Discovers ports through native scans and builds Port objects for them. Its static initializer
 * loads the native library the same way BasePort does. scan() merges the three native lists into
 * typed PortIds. getType() looks a name up in a fresh scan, and createPort() builds the matching
 * port class from that result. suggestType() instead guesses a type from the name pattern alone,
 * without scanning.
 */
package ru.torteza.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

import rmai18n.LocBundle;

import ru.torteza.io.parallel.ParallelPort;
import ru.torteza.io.serial.SerialPort;
import ru.torteza.io.usb.UsbPort;
import ru.torteza.system.util.OsDetector;

public class PortScanner {

    static {
        Logger log = Logger.getLogger("app");
        log.setAdditivity(false);
        String libName = null;
        switch (OsDetector.current()) {
            case 1:
                libName = "libcommlogic.so";
                break;
            case 2:
                String osArch = System.getProperty("os.arch");
                String realArch = osArch.endsWith("64") ? "64" : "32";
                if (realArch.equals("64")) {
                    libName = "commlogic64.dll";
                } else {
                    libName = "commlogic.dll";
                }
                break;
            default:
                break;
        }
        if (libName == null) {
            log.error(LocBundle.getMessageLog("io.undefOS"));
        }
        // Extract the bundled native library to a temp file and load it from there
        File lib = null;
        OutputStream os = null;
        InputStream is = null;
        try {
            // Unlike BasePort's loader, an unknown system becomes an IOException, so it takes the
            // same failure path as a failed copy.
            if (libName == null) {
                throw new IOException(LocBundle.getMessageLog("io.undefOS"));
            }
            lib = File.createTempFile(libName, ".tmp");
            os = new FileOutputStream(lib);
            is = BasePort.class.getResourceAsStream(libName);
            int b;
            while ((b = is.read()) != -1) {
                os.write(b);
            }
        } catch (IOException ex) {
            log.error(ex, ex);
            // On failure the partial temp file is deleted at once, and lib is nulled so nothing is
            // loaded.
            if (lib != null) {
                lib.delete();
            }
            lib = null;
        } finally {
            try {
                is.close();
            } catch (Exception ex2) {
            }
            try {
                os.close();
            } catch (Exception ex2) {
            }
        }
        if (lib != null) {
            log.info(LocBundle.getMessageLog("io.loadinglib")+" "+lib.getAbsolutePath());
            System.load(lib.getAbsolutePath());
        }
        // Remove stale copies left over from previous runs
        try {
            if(lib != null){
                File dir = lib.getParentFile();
                File[] listFiles = dir.listFiles();
                // A null directory listing throws inside this try and is only logged.
                for (File file : listFiles) {
                    if(file.getName().contains("commlogic") && !file.getName().equals(lib.getName())){
                        try {
                            file.delete();
                        } catch (Exception e) {
                            
                        }
                    }
                }
            }
        } catch (Exception ex) {
            log.error(ex, ex);
        }
        if (lib != null) {
            lib.deleteOnExit();
        }
    }

    public static PortId[] scan() {
        // The order is serial, then parallel, then USB; a null or empty native result simply adds
        // nothing.
        List<PortId> ports = new LinkedList<>();
        String[] com = scanSerialNative();
        if (com != null && com.length > 0) {
            for (String port : com) ports.add(new PortId(port, PortType.SerialPort));
        }
        String[] lpt = scanParallelNative();
        if (lpt != null && lpt.length > 0) {
            for (String port : lpt) ports.add(new PortId(port, PortType.ParallelPort));
        }
        String[] usb = scanUsbNative();
        if (usb != null && usb.length > 0) {
            for (String port : usb) ports.add(new PortId(port, PortType.UsbPort));
        }
        return ports.toArray(new PortId[ports.size()]);
    }

    public static String[] scanSerial() {
        return scanSerialNative();
    }

    public static String[] scanParallel() {
        return scanParallelNative();
    }

    public static String[] scanUsb() {
        return scanUsbNative();
    }

    public static PortType getType(String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }
        // Each call runs a full scan of all three port kinds. The first PortId with an equal name
        // wins, so on a clash serial beats parallel and USB.
        for (PortId portId : scan()) {
            if (portId.getName().equals(name)) {
                return portId.getType();
            }
        }
        return null;
    }

    public static PortType suggestType(String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }
        // Patterns are anchored and case-sensitive: COM3 is serial, COM0 and com3 return null, and
        // /dev/ttyS123 fails the one-or-two-digit limit.
        if (name.matches("^COM[1-9][0-9]*$")) {
            return PortType.SerialPort;
        } else if (name.matches("^/dev/ttyS[0-9]{1,2}$")) {
            return PortType.SerialPort;
        } else if (name.matches("^/dev/ttyD[0-9]{1,2}$")) {
            return PortType.SerialPort;
        } else if (name.matches("^/dev/ttyUSB[0-9]{1,2}$")) {
            return PortType.SerialPort;
        } else if (name.matches("^LPT[1-9]+[0-9]?$")) {
            return PortType.ParallelPort;
        } else if (name.matches("^/dev/lp[0-9]{1,2}$")) {
            return PortType.ParallelPort;
        } else if (name.matches("^/dev/usb/lp[0-9]{1,2}$")) {
            return PortType.UsbPort;
        }
        return null;
    }

    public static Port createPort(String name) {
        // The type comes from a live scan, not from suggestType, so a name the native scan does
        // not report returns null rather than a port.
        PortType type = getType(name);
        if (type == PortType.ParallelPort) {
            return new ParallelPort(name);
        } else if (type == PortType.SerialPort) {
            return new SerialPort(name);
        } else if (type == PortType.UsbPort) {
            return new UsbPort(name);
        }
        return null;
    }

    private native static String[] scanSerialNative();
    private native static String[] scanParallelNative();
    private native static String[] scanUsbNative();
}
