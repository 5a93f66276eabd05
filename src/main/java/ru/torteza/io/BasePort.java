/*
 * Java side of a port whose I/O runs in a native library. A static initializer copies the library
 * out of the class resources to a temp file and loads it. Each read, write, status and close call
 * is then forwarded to a private native method. Subclasses supply open() and getType(), and read
 * the shared name field to open the port natively.
 */
package ru.torteza.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.log4j.Logger;

import rmai18n.LocBundle;

import ru.torteza.system.util.OsDetector;

public abstract class BasePort implements Port {

    protected String name;
    /**
     * Set to -1 at construction and again after close(); no shown Java code assigns any other
     * value.
     */
    protected int fd;
    /**
     * Starts at 100; setTimeout only stores it, and the shown Java code never passes it to a
     * native call.
     */
    protected int timeout;

    static {
        Logger log = Logger.getLogger("app");
        log.setAdditivity(false);
        String libName = null;
        // Case 1 picks the shared-object name and case 2 a DLL name. Any other value leaves
        // libName null, which is logged, and extraction and loading are skipped.
        switch (OsDetector.current()) {
            case 1:
                libName = "libcommlogic.so";
                break;
            case 2:
                String osArch = System.getProperty("os.arch");
                // An os.arch ending in 64, such as amd64, selects the 64-bit DLL; anything else
                // falls to the 32-bit one.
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
            log.error(LocBundle.getMessage("io.undefOS"));
        }
        // Extract the bundled native library to a temp file and load it from there
        File lib = null;
        OutputStream os = null;
        InputStream is = null;
        if (libName != null) {
        try {
            lib = File.createTempFile(libName, ".tmp");
            os = new FileOutputStream(lib);
            is = BasePort.class.getResourceAsStream(libName);
            int b;
            while ((b = is.read()) != -1) {
                os.write(b);
            }
            os.flush();
        } catch (IOException ex) {
            log.error(ex, ex);
            log.error(LocBundle.getMessageLog("io.nativelder")+" "+libName, ex);
            // On a failed copy the partial file is only scheduled for deletion, and lib is nulled
            // so System.load is skipped.
            if (lib != null) {
                lib.deleteOnExit();
                lib = null;
            }
        } finally {
            // Each close is wrapped separately so that a failing or never-opened stream does not
            // stop the other from closing.
            try {
                is.close();
            } catch (Exception ex2) {
            }
            try {
                os.close();
            } catch (Exception ex2) {
            }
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
                for (File file : listFiles) {
                    // Matches any name containing commlogic except the file just loaded, so both
                    // DLL variants and the scanner's copies are removed too.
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

    public BasePort(String name) {
        if (name == null || name.isEmpty()) {
            // A null or empty name is rejected before any native call can see it.
            throw new IllegalArgumentException("'name' is required");
        }
        this.name = name;
        this.timeout = 100;
        this.fd = -1;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void close() {
        closeNative();
        fd = -1;
    }

    @Override
    public void reopen() throws IOException {
        // Closing only when isOpen() is true lets reopen() also act as a first open.
        if (isOpen()) {
            close();
        }
        open();
    }

    @Override
    public boolean isOpen() {
        return isOpenNative();
    }

    @Override
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    @Override
    public int avaliable() throws IOException {
        return avaliableNative();
    }

    @Override
    public byte[] tryRead() throws IOException {
        return tryReadNative();
    }

    @Override
    public byte[] tryRead(int maxSize) throws IOException {
        // Zero or negative sizes are rejected here, so the native read never receives them.
        if (maxSize <= 0) {
            throw new IllegalArgumentException("maxSize must be positive");
        }
        return tryReadNative(maxSize);
    }

    @Override
    public byte[] read() throws IOException {
        return readNative();
    }

    @Override
    public byte[] read(int maxSize) throws IOException {
        if (maxSize <= 0) {
            throw new IllegalArgumentException("maxSize must be positive");
        }
        return readNative(maxSize);
    }

    @Override
    public int readByte() throws IOException {
        byte[] res = read(1);
        // Masking widens the signed byte to 0..255: a byte read as -1 (0xFF) returns 255.
        return res[0] & 0xFF;
    }

    @Override
    public void write(byte[] data) throws IOException {
        // An empty array returns without making a native call.
        if (data.length == 0) {
            return;
        }
        writeNative(data);
    }

    @Override
    public void write(byte data) throws IOException {
        writeNative(data);
    }

    private native boolean isOpenNative();

    private native void closeNative();

    private native int avaliableNative() throws IOException;

    private native byte[] tryReadNative() throws IOException;

    private native byte[] tryReadNative(int maxSize) throws IOException;

    private native byte[] readNative() throws IOException;

    private native byte[] readNative(int maxSize) throws IOException;

    private native void writeNative(byte[] data) throws IOException;

    private native void writeNative(byte data) throws IOException;

}
