package ru.torteza.rma.connector.ws;

import static org.junit.Assert.*;

import java.io.Closeable;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.xml.ws.soap.SOAPFaultException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ru.torteza.input.model.InputElement;
import ru.torteza.rma.agent.Agent;
import ru.torteza.rma.connector.ConnectorException;
import ru.torteza.rma.connector.model.LoginResponse;
import ru.torteza.rma.connector.model.Payment;
import ru.torteza.rma.connector.model.References;
import ru.torteza.rma.connector.model.Response;
import ru.torteza.rma.mainmenu.tree.MenuTreeModel;
import ru.torteza.rma.model.builders.PaymentBuilder;
import ru.torteza.rma.model.SaveReferencesListener;
import ru.torteza.rma.utils.ReferenceUtil;

/**
 * The connector against the payment-server stand-in on 127.0.0.1.
 */
public class WSConnectorTest {

    @ClassRule
    public static TemporaryFolder home = new TemporaryFolder();
    private static Closeable server;
    private static File serverDir;
    private static WSConnector connector;

    @BeforeClass
    public static void start() throws Exception {
        System.setProperty("app.home", home.getRoot().getPath());
        serverDir = home.newFolder("standin");
        server = PaymentServer.start(serverDir);
        connector = PaymentServer.connect(serverDir, null);
    }

    @AfterClass
    public static void stop() throws Exception {
        server.close();
        System.clearProperty("app.home");
    }

    @Test
    public void loginChecksThePassword() throws Exception {
        Response<LoginResponse> ok = connector.login("kassir", "1234");
        assertEquals(0, ok.getServerError());
        assertEquals("1", ok.getResult().getUserId());
        assertNotNull(ok.getResult().getFio());
        assertEquals(1, connector.login("kassir", "4321").getServerError());
    }

    @Test
    public void referencesAreFetchedSavedAndBuiltIntoTheMenu() throws Exception {
        connector.addReferenceListener(new SaveReferencesListener());
        Agent agent = new Agent(connector, 0);
        agent.pingServer();
        assertFalse(agent.validReferences());
        agent.updateReferences();
        assertTrue(agent.validReferences());

        References saved = ReferenceUtil.read();
        assertEquals("KASSIR", saved.getPersonById((short) 1).getRole());
        MenuTreeModel tree = new MenuTreeModel();
        tree.setMenu(saved.getMenu());
        Object root = tree.getRoot();
        assertEquals(4, tree.getChildCount(root));
        Object group = tree.getChild(root, 1);
        assertEquals(3, tree.getChildCount(group));
        assertTrue(tree.isLeaf(tree.getChild(group, 0)));
    }

    @Test
    public void answerWithABadSignatureIsRefused() throws Exception {
        String wrongServerKey = new String(Files.readAllBytes(new File(serverDir, "point_public.key").toPath())).trim();
        WSConnector wrong = PaymentServer.connect(serverDir, wrongServerKey);
        try {
            wrong.ping();
            fail("an answer signed with another key was accepted");
        } catch (ConnectorException ex) {
            assertTrue(ex.getCause() instanceof SOAPFaultException);
            assertEquals("Sign error", ex.getCause().getMessage());
        }
    }

    @Test
    public void paymentIsSentWithItsInputElements() {
        Payment payment = new Payment();
        payment.getInputElements().add(new InputElement("id1", "Номер", "9001234567", "9001234567", 0));
        List<ru.torteza.rma.connector.ws.stub.advanced.InputElement> sent = PaymentBuilder.createPayment(payment).getInputElements();
        assertEquals(1, sent.size());
        assertEquals("9001234567", sent.get(0).getValue());
    }
}
