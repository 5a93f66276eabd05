package ru.torteza.rma.print.kkm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.HashMap;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ru.torteza.rma.RmaPaymentJob;
import ru.torteza.rma.connector.model.MenuItem;
import ru.torteza.rma.connector.model.Service;
import ru.torteza.rma.persistence.Record;
import ru.torteza.rma.print.PrintMode;
import ru.torteza.rma.print.RemoteListener;
import ru.torteza.rma.print.kkm.network.NetworkKKM;
import ru.torteza.rma.print.queue.CustomData;
import ru.torteza.rma.print.queue.OperationData;
import ru.torteza.rma.print.queue.PrinterQueue;

/**
 * Receipts and X reports through KkmFactory's drivers against the cash-register stand-in
 * (stubs/kkm, a socat pseudo-terminal), and a network KKM job served by RemoteListener.
 */
public class KkmTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Process standIn;
    private final StringBuffer output = new StringBuffer();
    private Kkm kkm;
    private Thread[] threads = new Thread[0];

    private Kkm start(KkmType type, String protocol, String... shiftAge) throws Exception {
        String port = tmp.getRoot() + "/tty" + protocol;
        ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/kkm/KkmStandIn.java", protocol, port);
        for (String s : shiftAge) pb.command().add(s);
        standIn = pb.redirectErrorStream(true).start();
        final BufferedReader r = new BufferedReader(new InputStreamReader(standIn.getInputStream(), "UTF-8"));
        assertTrue(r.readLine().startsWith("[ready]"));
        Thread t = new Thread(() -> {
            try {
                for (String line; (line = r.readLine()) != null; ) output.append(line).append('\n');
            } catch (Exception ignored) {
                // the stand-in was stopped
            }
        });
        t.setDaemon(true);
        t.start();
        kkm = KkmFactory.createKkm(type, port, 115200);
        return kkm;
    }

    @After
    public void stop() throws Exception {
        for (Thread t : threads) t.interrupt();
        PrinterQueue.getInstance().setKkm(null);
        if (kkm != null) kkm.close();
        if (standIn != null) {
            standIn.destroy();
            standIn.waitFor();
        }
    }

    private static OperationData payment() {
        Record rec = new Record();
        rec.setDoc((short) 1);
        rec.setServiceName("Связь");
        rec.setAccount("9001234567");
        rec.setSumIncome(15150);
        rec.setSumOutcome(15000);
        rec.setSumComm(150);
        return new OperationData(new RmaPaymentJob(rec), null);
    }

    private void assertPrinted(String line) throws InterruptedException {
        for (int i = 0; i < 50 && output.indexOf(line) < 0; i++) Thread.sleep(100);
        assertTrue(output.toString(), output.indexOf(line) >= 0);
    }

    private void receiptAndXReport(KkmType type, String protocol) throws Exception {
        start(type, protocol).open();
        OperationResult res = kkm.printDocument(payment());
        assertFalse(res.toString(), res.isError());
        ReportResult x = kkm.formReportX();
        assertFalse(x.toString(), x.isError());
        assertPrinted("[check] sale #1 total 151.50 paid 151.50");
        assertPrinted("[report] X checks 1 cash 151.50");
    }

    @Test
    public void atol() throws Exception {
        receiptAndXReport(KkmType.Atol, "atol");
    }

    @Test
    public void shtrih() throws Exception {
        receiptAndXReport(KkmType.ShtrihM, "shtrih");
    }

    @Test
    public void mercury() throws Exception {
        receiptAndXReport(KkmType.Mercury, "mercury");
    }

    @Test
    public void iskra() throws Exception {
        receiptAndXReport(KkmType.Iskra, "iskra");
    }

    @Test
    public void atolBackCheckRegistersAReturn() throws Exception {
        start(KkmType.Atol, "atol").open();
        OperationData back = payment();
        back.getJob().setPrintMode(PrintMode.PrintCheckBack);
        OperationResult res = kkm.printDocument(back);
        assertFalse(res.toString(), res.isError());
        assertPrinted("[check] return #1 total 151.50");
    }

    @Test
    public void mercuryCustomPrintKeepsItsLines() throws Exception {
        start(KkmType.Mercury, "mercury").open();
        MenuItem item = new MenuItem();
        item.setService(new Service());
        item.getService().setName("Связь");
        CustomData data = new CustomData(null, new HashMap<String, Object>());
        data.setMenuItem(item);
        assertFalse(kkm.printCustomNotFiscalMode(data).isError());
        assertPrinted("[paper] НЕОБХОДИМАЯ ИНФОРМАЦИЯ\n");
        assertPrinted("[paper] СЕРВИС: Связь\n");
    }

    @Test
    public void shiftOver24HoursAsksForZReport() throws Exception {
        start(KkmType.Atol, "atol", "25").open();
        OperationResult res = kkm.printDocument(payment());
        assertEquals(136, res.getResult());
        assertTrue(res.isNeedCloseDayReport());
    }

    @Test
    public void networkKkmPrintsOnTheServersKkm() throws Exception {
        PrinterQueue.getInstance().setKkm(start(KkmType.Atol, "atol"));
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        threads = new Thread[]{new Thread(PrinterQueue.getInstance()), new Thread(new RemoteListener(port))};
        for (Thread t : threads) {
            t.setDaemon(true);
            t.start();
        }
        OperationResult res = null;
        for (int i = 0; i < 50 && res == null; i++) {
            try {
                res = new NetworkKKM("127.0.0.1", port).printDocument(payment());
            } catch (java.io.IOException notYetListening) {
                Thread.sleep(100);
            }
        }
        assertFalse(String.valueOf(res), res.isError());
        assertEquals(15150, res.getJob().getRecord().getSumIncome());
        assertPrinted("[check] sale #1 total 151.50 paid 151.50");
    }
}
