/*
 * Checks and creates directories and files on disk, reads a text file whole and writes text or
 * byte streams, reporting problems as FileUtilException. checkFile calls checkDir on the parent
 * before creating a missing file. Both writeFile methods call checkFile first, so the target
 * exists and passed the access checks before anything is written. mkParentDirs creates missing
 * ancestors by recursion, and every stream opened here is closed in a finally block with close
 * errors ignored.
 */
package ru.torteza.rma.utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;

public class FileUtil {

    /**
     * An existing path must be a directory that is executable, readable and writable; a missing
     * path is created together with all missing parents, and the resulting File is returned.
     */
    public static File checkDir(String path) throws FileUtilException {
        if (path == null || path.isEmpty()) {
            throw new IllegalArgumentException("Wrong path");
        }
        // The null or empty path check sits before the try, so its IllegalArgumentException
        // escapes unwrapped; anything thrown inside, including the FileUtilException from the
        // checks, is rethrown as a new FileUtilException carrying only the message.
        try {
            File file = new File(path);
            if (file.exists()) {
                if (!file.isDirectory()) {
                    throw new FileUtilException("This is not directory");
                }
                if (!file.canExecute()) {
                    throw new FileUtilException("Directory is not available for viewing");
                }
                if (!file.canRead()) {
                    throw new FileUtilException("Directory is not available for reading");
                }
                if (!file.canWrite()) {
                    throw new FileUtilException("Directory is not available for writing");
                }
            } else {
                if (!file.mkdirs()) {
                    throw new FileUtilException("Can not create directory");
                }
            }
            return file;
        } catch (Throwable ex) {
            throw new FileUtilException(ex.getMessage());
        }
    }

    /**
     * Unlike checkDir, only null is rejected up front; an existing path must be a readable,
     * writable regular file, and a missing one is created empty.
     */
    public static File checkFile(String path) throws FileUtilException {
        if (path == null) {
            throw new IllegalArgumentException("Wrong path");
        }
        try {
            File file = new File(path);
            if (file.exists()) {
                if (!file.isFile()) {
                    throw new FileUtilException("This is not file");
                }
                if (!file.canRead()) {
                    throw new FileUtilException("File is not available for reading");
                }
                if (!file.canWrite()) {
                    throw new FileUtilException("File is not available for writing");
                }
            } else {
                checkDir(file.getParent());
                // createNewFile returns false when the file already exists at that moment, so a
                // file created between the exists check and this call is reported as a failure.
                if (!file.createNewFile()) {
                    throw new FileUtilException("Can not create file");
                }
            }
            return file;
        } catch (Throwable ex) {
            throw new FileUtilException(ex.getMessage());
        }
    }

    public static String readFile(File file) throws FileUtilException {
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(file));
            StringBuilder sb = new StringBuilder();
            String line = null;
            // readLine drops line terminators, so each line is followed by "\n": "a\r\nb" reads
            // as "a\nb\n".
            while ((line = br.readLine()) != null) {
                sb.append(line).append('\n');
            }

            return sb.toString();
        } catch (Exception ex) {
            throw new FileUtilException(ex);
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * FileWriter replaces the whole file and encodes the text with the platform default charset.
     */
    public static void writeFile(File file, String content) throws FileUtilException {
        checkFile(file.getAbsolutePath());

        BufferedWriter br = null;
        try {
            br = new BufferedWriter(new FileWriter(file));
            br.write(content, 0, content.length());
            br.flush();
        } catch (Exception ex) {
            throw new FileUtilException(ex);
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (Exception e) {
                }
            }
        }
    }

    public static void writeFile(File file, InputStream from) throws FileUtilException {
        try {
            checkFile(file.getAbsolutePath());
        } catch (FileUtilException ex) {
            // The caller's stream is closed here on a failed check and in the finally block
            // otherwise, so this method always takes ownership of it.
            if (from != null) {
                try {
                    from.close();
                } catch (Exception e) {
                }
            }
            throw ex;
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // Data is copied in chunks of up to 1024 bytes until read returns -1; for example, a
            // 2500-byte stream may arrive as reads of 1024, 1024 and 452 bytes, each written with
            // its own length.
            byte[] buf = new byte[1024];
            int len = 0;
            while ((len = from.read(buf)) > -1) {
                fos.write(buf, 0, len);
            }

        } catch (Exception ex) {
            throw new FileUtilException(ex);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                }
            }
            if (from != null) {
                try {
                    from.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Recurses up to the first ancestor that exists, then creates each missing level with mkdir on
     * the way back. For /a/b/c.txt with only /a present, the inner call sees /a exists, returns
     * true and /a/b is made. A false from an inner level makes the outer call throw, while the
     * outermost call returns the mkdir result as is.
     */
    public static boolean mkParentDirs(File file) throws FileUtilException {
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            if (mkParentDirs(file.getParentFile()))
                return file.getParentFile().mkdir();
            else
                throw new FileUtilException("Can not create directory "+file.getParentFile().getAbsolutePath());
        } else {
            // Nothing to create: the parent already exists or there is none.
            return true;
        }

    }


}
