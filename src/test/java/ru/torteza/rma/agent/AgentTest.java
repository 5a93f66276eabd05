package ru.torteza.rma.agent;

import static org.junit.Assert.*;

import java.io.Closeable;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ru.torteza.rma.connector.model.CurrentUser;
import ru.torteza.rma.connector.model.References;
import ru.torteza.rma.connector.ws.PaymentServer;
import ru.torteza.rma.connector.ws.WSConnector;
import ru.torteza.rma.persistence.Record;
import ru.torteza.rma.persistence.events.BaseEvent;
import ru.torteza.rma.persistence.v2.PersistenceManager;
import ru.torteza.rma.utils.CsvLoader;

/**
 * The agent sends a queued payment to the payment-server stand-in on 127.0.0.1 and confirms its
 * status.
 */
public class AgentTest {

    @ClassRule
    public static TemporaryFolder home = new TemporaryFolder();
    private static Closeable server;
    private static WSConnector connector;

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

    @Test
    public void queuedPaymentIsSentAndItsStatusConfirmed() throws Exception {
        CurrentUser.getInstance().setUserId(connector.login("kassir", "1234").getResult().getUserId());
        final References[] refs = new References[1];
        connector.addReferenceListener(r -> refs[0] = r);
        Agent agent = new Agent(connector, 0);
        agent.pingServer();
        agent.updateReferences();

        File csv = home.newFile("registry.csv");
        Files.write(csv.toPath(), "3;1234567890;150.00\n".getBytes());
        assertEquals(1, new CsvLoader().load(csv, refs[0].getMenu(), refs[0]));
        PersistenceManager pm = PersistenceManager.getInstance();
        long id = pm.getQueue(false, true).get(0).getId();

        agent.processEventQueue(true); // payment: accepted, not final yet
        assertEquals(40, pm.getOperationById(id).getState());
        agent.processEventQueue(true); // status: carried out
        Record done = pm.getOperationById(id);
        assertEquals(60, done.getState());
        List<BaseEvent> left = pm.getQueue(false, true);
        assertTrue(left.isEmpty());
    }
}
