package ru.torteza.rma.agent;

import static org.junit.Assert.*;

import java.awt.EventQueue;
import java.io.Closeable;
import java.io.File;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ru.torteza.rma.connector.model.CurrentUser;
import ru.torteza.rma.connector.model.References;
import ru.torteza.rma.connector.model.Response;
import ru.torteza.rma.connector.model.Shift;
import ru.torteza.rma.connector.model.directory.shift.ShiftTypeCodes;
import ru.torteza.rma.connector.ws.PaymentServer;
import ru.torteza.rma.connector.ws.WSConnector;
import ru.torteza.rma.connector.ws.stub.ShiftCreateResponse;
import ru.torteza.rma.persistence.events.BaseEvent;
import ru.torteza.rma.persistence.v2.PersistenceManager;
import ru.torteza.rma.utils.CsvLoader;

/**
 * The agent sends queued payments, reversals and shift closings to the payment-server stand-in on
 * 127.0.0.1.
 */
public class AgentTest {

    @ClassRule
    public static TemporaryFolder home = new TemporaryFolder();
    private static Closeable server;
    private static WSConnector connector;
    private static Agent agent;
    private static References refs;

    @BeforeClass
    public static void start() throws Exception {
        System.setProperty("app.home", home.getRoot().getPath());
        System.setProperty("derby.stream.error.file", new File(home.getRoot(), "derby.log").getPath());
        File dir = home.newFolder("standin");
        server = PaymentServer.start(dir);
        connector = PaymentServer.connect(dir, null);
    }

    @AfterClass
    public static void stop() throws Exception {
        server.close();
        PersistenceManager.getInstance().shutdown();
        System.clearProperty("app.home");
    }

    /** Logs in and fetches the references once. */
    private static Agent agent() throws Exception {
        if (agent == null) {
            CurrentUser.getInstance().setUserId(connector.login("kassir", "1234").getResult().getUserId());
            connector.addReferenceListener(r -> refs = r);
            agent = new Agent(connector, 0);
            agent.pingServer();
            agent.updateReferences();
        }
        return agent;
    }

    /** Imports one registry line and returns its queued id. */
    private static long queue(String line) throws Exception {
        agent();
        File csv = home.newFile();
        Files.write(csv.toPath(), (line + "\n").getBytes());
        assertEquals(1, new CsvLoader().load(csv, refs.getMenu(), refs));
        List<BaseEvent> queued = PersistenceManager.getInstance().getQueue(false, true);
        return queued.get(queued.size() - 1).getId();
    }

    @Test
    public void queuedPaymentIsSentAndItsStatusConfirmed() throws Exception {
        long id = queue("3;1234567890;150.00");
        PersistenceManager pm = PersistenceManager.getInstance();
        agent.processEventQueue(true); // payment: accepted, not final yet
        assertEquals(40, pm.getOperationById(id).getState());
        agent.processEventQueue(true); // status: carried out
        assertEquals(60, pm.getOperationById(id).getState());
        assertTrue(pm.getQueue(false, true).isEmpty());
    }

    @Test
    public void sentPaymentIsReversed() throws Exception {
        long id = queue("5;1234567890;20.00");
        PersistenceManager pm = PersistenceManager.getInstance();
        agent.processEventQueue(true);
        final boolean[] cancelled = new boolean[1];
        agent.addListener(new AgentListener() {
            public void onPaymentsUpdate() {
            }

            public void onPaymentsCancel(boolean ok) {
                cancelled[0] = ok;
            }
        });
        pm.canselPaymentByQueue(pm.getOperationById(id), "1");
        agent.processEventQueue(true);
        assertEquals(80, pm.getOperationById(id).getState());
        assertTrue(cancelled[0]);
        assertTrue(pm.getQueue(false, true).isEmpty());
    }

    @Test
    public void sendNowLeavesTheEventThreadFreeWhileACycleRuns() throws Exception {
        Agent agent = agent();
        java.lang.reflect.Field f = Agent.class.getDeclaredField("sendNowSemaphore");
        f.setAccessible(true);
        Semaphore permit = (Semaphore) f.get(agent);
        permit.acquire(); // the periodic cycle holds the permit
        try {
            EventQueue.invokeAndWait(agent::setSendNow);
            CountDownLatch free = new CountDownLatch(1);
            EventQueue.invokeLater(free::countDown);
            assertTrue("the event thread waits for the agent", free.await(5, TimeUnit.SECONDS));
        } finally {
            permit.release();
            while (permit.hasQueuedThreads()) {
                Thread.sleep(10);
            }
            permit.acquire(); // the on-demand cycle has ended
            permit.release();
        }
    }

    @Test
    public void shiftOpenedOnTheServerIsClosedByTheAgent() throws Exception {
        Agent agent = agent();
        String operating = ShiftTypeCodes.OPERATING.getCode();
        Response<Shift> opened = connector.openShift((short) 1, operating, new Date(), null);
        assertEquals(0, opened.getServiceError());
        assertEquals(ShiftCreateResponse.SHIFT_ALREADY_EXISTS_ERROR, connector.openShift((short) 2, operating, new Date(), null).getServiceError());
        PersistenceManager pm = PersistenceManager.getInstance();
        pm.openShift(opened.getResult());
        final Boolean[] closed = new Boolean[1];
        agent.setCloseShiftListener(ok -> closed[0] = ok);
        opened.getResult().setIdPersonClose(CurrentUser.getInstance().getUserId());
        pm.closeShift(opened.getResult(), "end of day");
        agent.processEventQueue(true);
        assertEquals(Boolean.TRUE, closed[0]);
        assertEquals(0, connector.openShift((short) 2, operating, new Date(), null).getServiceError());
    }
}
