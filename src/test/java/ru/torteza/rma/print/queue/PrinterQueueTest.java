package ru.torteza.rma.print.queue;

import static org.junit.Assert.*;

import java.lang.reflect.Proxy;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import ru.torteza.rma.print.kkm.Kkm;
import ru.torteza.rma.print.kkm.ReportResult;

public class PrinterQueueTest {

    @Test
    public void reportsRunOnTheKkmAndReachTheListener() throws Exception {
        final BlockingQueue<Object> results = new LinkedBlockingQueue<Object>();
        // a register that answers X and Z reports; open and close do nothing
        Kkm kkm = (Kkm) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Kkm.class},
                (proxy, m, args) -> m.getName().startsWith("formReport")
                        ? new ReportResult(0, false, m.getName()) : null);
        PrinterQueueListener listener = (PrinterQueueListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {PrinterQueueListener.class}, (proxy, m, args) -> {
                    if (m.getName().equals("hashCode")) {
                        return System.identityHashCode(proxy);
                    }
                    if (m.getName().equals("equals")) {
                        return proxy == args[0];
                    }
                    if (m.getName().startsWith("onReport")) {
                        results.add(args[0]);
                    }
                    return null;
                });
        PrinterQueue queue = PrinterQueue.getInstance();
        queue.setKkm(kkm);
        queue.addListener(listener);
        Thread thread = new Thread(queue, "PrinterQueue");
        thread.start();
        try {
            queue.addXReport();
            ReportResult x = (ReportResult) results.poll(10, TimeUnit.SECONDS);
            assertNotNull("no X report result", x);
            assertEquals("formReportX", x.getMessage());

            Object marker = new Object();
            queue.addZReport(marker);
            ReportResult z = (ReportResult) results.poll(10, TimeUnit.SECONDS);
            assertEquals("formReportZ", z.getMessage());
            assertSame(marker, z.getObj());
        } finally {
            thread.interrupt();
            thread.join(5000);
            queue.setKkm(null);
        }
    }
}
