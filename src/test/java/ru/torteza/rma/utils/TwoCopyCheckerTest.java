package ru.torteza.rma.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class TwoCopyCheckerTest {

    /** The second copy: exit code 0 if it got the lock, 3 if not. */
    public static void main(String[] args) {
        System.exit(new TwoCopyChecker().tryLock() ? 0 : 3);
    }

    private static int secondCopy(File home) throws Exception {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        Process p = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
                "-Dapp.home=" + home, TwoCopyCheckerTest.class.getName()).inheritIO().start();
        return p.waitFor();
    }

    @Test
    public void secondCopyCannotLockWhileTheFirstRuns() throws Exception {
        File home = Files.createTempDirectory("rma-home").toFile();
        File other = Files.createTempDirectory("rma-other").toFile();
        String old = System.getProperty("app.home");
        System.setProperty("app.home", home.getPath());
        try {
            assertTrue(new TwoCopyChecker().tryLock());
            System.gc();
            assertEquals(3, secondCopy(home));
            assertEquals(0, secondCopy(other));
        } finally {
            if (old == null) {
                System.clearProperty("app.home");
            } else {
                System.setProperty("app.home", old);
            }
        }
    }
}
