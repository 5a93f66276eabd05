package ru.torteza.io.parallel;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

public class ParallelPortTest {

    @Test
    public void plainFileTakesTheOutputAndReportsNoFault() throws Exception {
        File file = File.createTempFile("lpt", ".txt");
        file.delete();
        ParallelPort port = new ParallelPort(file.getPath());
        try {
            port.open();
            port.write("Check\r\n".getBytes(StandardCharsets.US_ASCII));
            // LPTPrinter asks for these after a failed write; a file has no status lines
            assertFalse(port.isError());
            assertFalse(port.isPaperOut());
        } finally {
            port.close();
        }
        assertEquals("Check\r\n", new String(Files.readAllBytes(file.toPath()), StandardCharsets.US_ASCII));
        assertFalse(port.isOpen());
        file.delete();
    }
}
