package ru.torteza.rma.print.queue;

import static org.junit.Assert.*;

import java.lang.reflect.Proxy;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import ru.torteza.rma.print.kkm.CustomOperationResult;
import ru.torteza.rma.print.kkm.Kkm;
import ru.torteza.rma.print.kkm.ReportResult;

public class PrinterQueueTest {

    @Test
    public void reportsAndCustomPrintsRunOnTheKkmAndReachTheListener() throws Exception {
        final BlockingQueue<Object> results = new LinkedBlockingQueue<Object>();
        // a register that answers X and Z reports and custom prints; open and close do nothing
        Kkm kkm = (Kkm) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Kkm.class},
                (proxy, m, args) -> m.getName().startsWith("formReport") ? new ReportResult(0, false, m.getName())
                        : m.getName().equals("printCustomNotFiscalMode") ? new CustomOperationResult(0, false, false, "printed")
                        : null);
        PrinterQueueListener listener = listener(results, "onReport", "onCustom");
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

            // a custom print result carries its data, so routing it leaves the queue running
            CustomData custom = new CustomData("custom", new java.util.HashMap<String, Object>());
            queue.addCustom(custom);
            CustomOperationResult c = (CustomOperationResult) results.poll(10, TimeUnit.SECONDS);
            assertNotNull("no custom print result", c);
            assertSame(custom, c.getData());
            queue.addXReport();
            assertNotNull("queue stopped after a custom print", results.poll(10, TimeUnit.SECONDS));
        } finally {
            thread.interrupt();
            thread.join(5000);
            queue.setKkm(null);
        }
    }

    @Test
    public void reportWithoutKkmIsRefusedAndTheQueueGoesOn() throws Exception {
        final BlockingQueue<Object> errors = new LinkedBlockingQueue<Object>();
        PrinterQueueListener listener = listener(errors, "onReportException");
        PrinterQueue queue = PrinterQueue.getInstance();
        queue.setKkm(null);  // only a printer, or nothing, is configured
        queue.addListener(listener);
        Thread thread = new Thread(queue, "PrinterQueue");
        thread.start();
        try {
            queue.addXReport();
            assertNotNull("no answer to the first report", errors.poll(10, TimeUnit.SECONDS));
            queue.addXReport();
            assertNotNull("queue stopped after a report without a register", errors.poll(10, TimeUnit.SECONDS));
        } finally {
            thread.interrupt();
            thread.join(5000);
        }
    }

    /** A listener that puts the first argument of each call whose name starts with one of the prefixes into the queue. */
    private PrinterQueueListener listener(final BlockingQueue<Object> into, final String... prefixes) {
        return (PrinterQueueListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {PrinterQueueListener.class}, (proxy, m, args) -> {
                    if (m.getName().equals("hashCode")) {
                        return System.identityHashCode(proxy);
                    }
                    if (m.getName().equals("equals")) {
                        return proxy == args[0];
                    }
                    for (String prefix : prefixes) {
                        if (m.getName().startsWith(prefix)) {
                            into.add(args[0]);
                        }
                    }
                    return null;
                });
    }
}
