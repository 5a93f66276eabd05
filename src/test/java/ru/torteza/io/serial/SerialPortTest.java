package ru.torteza.io.serial;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A SerialPort on the slave side of a pseudo-terminal made by socat (Debian package socat);
 * socat's stdin and stdout are the master side.
 */
public class SerialPortTest {

    private File dir;
    private Process socat;
    private SerialPort port;

    @Before
    public void setUp() throws Exception {
        dir = Files.createTempDirectory("pty").toFile();
        File link = new File(dir, "tty");
        socat = new ProcessBuilder("socat", "pty,link=" + link.getPath(), "-").start();
        for (int i = 0; i < 100 && !link.exists(); i++) {
            Thread.sleep(50);
        }
        assertTrue("socat made no pty", link.exists());
        port = new SerialPort(link.getPath());
        port.open();
    }

    @After
    public void tearDown() throws Exception {
        port.close();
        socat.destroy();
        socat.waitFor();
        new File(dir, "tty").delete();
        dir.delete();
    }

    @Test
    public void bytesPassUnchangedBothWays() throws Exception {
        byte[] sent = {0x02, 0x03, 0x11, 0x13, 0x0D, 0x0A, 0x10, (byte) 0xFF};
        port.write(sent);
        port.write((byte) 0x04);
        InputStream in = socat.getInputStream();
        byte[] got = new byte[sent.length + 1];
        for (int n = 0; n < got.length; ) {
            int r = in.read(got, n, got.length - n);
            assertTrue("socat closed", r > 0);
            n += r;
        }
        byte[] expected = new byte[sent.length + 1];
        System.arraycopy(sent, 0, expected, 0, sent.length);
        expected[sent.length] = 0x04;
        assertArrayEquals(expected, got);

        OutputStream out = socat.getOutputStream();
        out.write(new byte[] {0x06, 0x03, 0x11, 0x0D});
        out.flush();
        port.setTimeout(2000);
        assertEquals(0x06, port.readByte());
        assertArrayEquals(new byte[] {0x03, 0x11, 0x0D}, port.read(3));
    }

    @Test
    public void readWithNothingToReadTimesOut() throws Exception {
        port.setTimeout(200);
        assertEquals(0, port.tryRead().length);
        long start = System.currentTimeMillis();
        try {
            port.readByte();
            fail("no timeout");
        } catch (IOException expected) {
            assertTrue(System.currentTimeMillis() - start >= 150);
        }
    }
}
