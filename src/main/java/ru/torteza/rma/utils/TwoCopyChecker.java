package ru.torteza.rma.utils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;

import org.apache.log4j.Logger;

/**
 * Lets only one copy of the program run: the first one takes an exclusive lock on
 * data/rma.lock and keeps it until the process ends.
 */
public class TwoCopyChecker {

    // Static, so the lock lives as long as the process, not as long as the checker.
    private static RandomAccessFile lockFile;
    private static FileLock lock;

    /**
     * @return true if this process holds the lock now, false if another copy holds it or the file
     * cannot be locked
     */
    public synchronized boolean tryLock() {
        if (lock != null && lock.isValid()) {
            return true;
        }
        RandomAccessFile file = null;
        try {
            File dir = new File(PathUtils.getDataPath());
            dir.mkdirs();
            file = new RandomAccessFile(new File(dir, "rma.lock"), "rw");
            FileLock taken = file.getChannel().tryLock();
            if (taken != null) {
                lockFile = file;
                lock = taken;
                return true;
            }
        } catch (IOException | OverlappingFileLockException ex) {
            Logger.getLogger("app").error(ex, ex);
        }
        if (file != null) {
            try {
                file.close();
            } catch (IOException ex) {
            }
        }
        return false;
    }
}
