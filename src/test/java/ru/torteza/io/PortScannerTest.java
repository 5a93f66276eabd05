package ru.torteza.io;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Test;

public class PortScannerTest {

    @Test
    public void scanListsExistingDevices() {
        PortId[] ports = PortScanner.scan();
        assertNotNull(ports);
        for (PortId id : ports) {
            assertNotNull(id.getType());
            assertTrue(id.getName(), new File(id.getName()).exists());
        }
    }
}
