/*
 * Keeps a per-point document counter in sequences/<point>/doc_seq under the application home,
 * stored as a short counter followed by an int year. nextDoc and rollbackDoc each create missing
 * directories, open the file and take a lock through tryToLock. They then load both values into
 * the fields, change the counter and write it back, so the read, change and write all happen under
 * the lock. getCurrent only reports the value from this instance's last load or change.
 */
package ru.torteza.rma.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.GregorianCalendar;

import org.apache.log4j.Logger;

import rmai18n.LocBundle;

public class DocSequence {

    private short value;
    private int lastYear;
    private String point;

    public DocSequence(String point) {
        this.point = point;
    }

    /**
     * Returns the next number for the current year. After loading, the counter is incremented, set
     * to 1 if it is not positive, and reset to 1 when the stored year differs from the current
     * one, which then becomes the stored year. Throws an Exception with a localized message when
     * the file cannot be opened, locked or written.
     */
    public short nextDoc() throws Exception {

        RandomAccessFile raf = null;
        FileLock lock = null;
        try {
            File f = new File(
                    PathUtils.getAppHome()
                    + File.separator + "sequences" + File.separator + point + File.separator + "doc_seq");
            if(!f.exists()){ 
                try {
                    FileUtil.mkParentDirs(f);
                } catch (Exception ex) {}
            }
            
            raf = new RandomAccessFile(
                    PathUtils.getAppHome() + File.separator + "sequences" + File.separator + point + File.separator + "doc_seq", "rw");
            FileChannel channel = raf.getChannel();
            try {
                lock = tryToLock(channel);
                if (lock != null) {
                    load(raf);
                } else {
                    throw new Exception(LocBundle.getMessageEx("rma.doc_seq.cantlock"));
                }
                value++;
                // Example: 32767 plus one wraps to -32768, which is turned into 1 here.
                if (value < 1) {
                    value = 1;
                }
                if (lastYear != new GregorianCalendar().get(GregorianCalendar.YEAR)) {
                    value = 1;
                    lastYear = new GregorianCalendar().get(GregorianCalendar.YEAR);
                }
                save(raf);
                return value;

            } catch (IOException ex) {
                Logger.getLogger("app").error(ex, ex);
                throw new Exception(LocBundle.getMessageEx("rma.doc_seq.cantlock"));
            }

        } catch (FileNotFoundException ex) {
            Logger.getLogger("app").error(ex, ex);
            throw new Exception(LocBundle.getMessageEx("rma.doc_seq.cantlock"));
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException ex) {
                }
            }

            if (lock != null) {
                try {
                    lock.release();
                } catch (IOException ex) {
                }
            }
        }
    }

    public short getCurrent() {
        return value;
    }

    /**
     * A new empty file has nothing to read, so the counter starts at 0 with the current year and
     * the first nextDoc returns 1. The read error is still logged.
     */
    private void load(RandomAccessFile raf) {
        try {
            value = raf.readShort();
            lastYear = raf.readInt();

        } catch (Exception ex) {
            value = 0;
            lastYear = new GregorianCalendar().get(GregorianCalendar.YEAR);
            Logger.getLogger("app").error(ex, ex);
        }
    }

    /**
     * Overwrites the first six bytes: two for the counter, four for the year.
     */
    private void save(RandomAccessFile raf) throws IOException {
        raf.seek(0);
        raf.writeShort(value);
        raf.writeInt(lastYear);
    }

    /**
     * Makes up to 20 attempts. While another program holds the lock it waits 300 ms between
     * attempts, about six seconds in all, while an IOException moves straight to the next attempt.
     * Returns null if every attempt fails.
     */
    private FileLock tryToLock(FileChannel channel) {
        for (int i = 0; i < 20; i++) {
            try {
                FileLock lock = channel.tryLock();
                if (lock != null) {
                    return lock;
                }
                ThreadUtil.sleep(300);
            } catch (IOException ex) {
            }
        }
        return null;
    }

    /**
     * Steps the stored counter back by one, not below 0, so the next nextDoc hands out the same
     * number again; for example, a stored 5 becomes 4. The year is not checked, and failures are
     * logged instead of thrown.
     */
    public void rollbackDoc() {
        RandomAccessFile raf = null;
        FileLock lock = null;
        try {
            File f = new File(
                    PathUtils.getAppHome() + 
                    File.separator + "sequences" + File.separator + point + File.separator + "doc_seq");
            if(!f.exists()) {
                try {
                    FileUtil.mkParentDirs(f);
                } catch (Exception ex) {}
            }
            raf = new RandomAccessFile(
                    PathUtils.getAppHome() + File.separator + "sequences" + File.separator + point + File.separator + "doc_seq", "rw");
            
            FileChannel channel = raf.getChannel();
            try {
                lock = tryToLock(channel);
                if (lock != null) {
                    load(raf);
                } else {
                    Exception ex = new Exception(LocBundle.getMessageEx("rma.doc_seq.cantlock"));
                    Logger.getLogger("app").error(ex, ex);
                    return;
                }
                value--;
                if (value < 0) {
                    value = 0;
                }
                save(raf);
            } catch (IOException ex) {
                Logger.getLogger("app").error(ex, ex);
            }
        } catch (FileNotFoundException ex) {
            Logger.getLogger("app").error(ex, ex);
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException ex) {
                }
            }

            if (lock != null) {
                try {
                    lock.release();
                } catch (IOException ex) {
                }
            }
        }
    }

}
