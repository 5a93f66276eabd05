package ru.torteza.fiscal.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Documents numbered by the fiscal server stand-in (stubs/fiscal) through the HTTP client.
 */
public class HttpFiscalClientTest {

    private static Process server;
    private static String url;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/fiscal/FiscalServerStandIn.java", "0", "cashier", "secret")
                .redirectErrorStream(true).start();
        String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        url = line.substring(line.indexOf("http://"));
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.destroy();
        server.waitFor();
    }

    @Test
    public void numbersDocumentsOfThePoint() throws Exception {
        FiscalClient client = new HttpFiscalClient(7, (short) 12, url, "cashier", "secret", 10000);
        Result<Document> first = client.print(new RemotePayment((short) 1, (short) 5, "Связь", "9001234567", 15000, 14850, 150, 0));
        Result<Document> second = client.print(new RemotePayment((short) 2, (short) 5, "Связь", "9001234567", 5000, 5000, 0, 0));
        assertEquals(0, second.getError());
        assertEquals("0001", first.getData().getDoc1());
        assertEquals("0002", second.getData().getDoc1());
        assertEquals("00000002", second.getData().getDoc2());
        assertEquals("00000012", second.getData().getKkm());
        assertEquals("20000", second.getData().getEklz());

        Result<Document> refused = client.print(new RemotePayment((short) 3, (short) 5, "Связь", "", 100, 100, 0, 0));
        assertEquals(3, refused.getError());
        assertNull(refused.getData());
    }

    @Test
    public void wrongLoginIsAnError() throws Exception {
        Result<Document> res = new HttpFiscalClient(7, (short) 12, url, "cashier", "wrong", 10000)
                .print(new RemotePayment((short) 1, (short) 5, "Связь", "9001234567", 100, 100, 0, 0));
        assertEquals(401, res.getError());
        assertNull(res.getData());
    }
}
