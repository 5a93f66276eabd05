package ru.torteza.rma.providers.advanced;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.IOException;
import java.util.concurrent.Executors;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTextField;

import org.jdesktop.application.Application;
import org.jdesktop.swingx.JXErrorPane;
import org.junit.After;
import org.junit.Test;

import ru.torteza.input.model.Data;
import ru.torteza.input.model.advanced.actions.request.ConnectorException;
import ru.torteza.input.model.advanced.actions.request.RequestData;
import ru.torteza.input.model.advanced.actions.request.Response;
import ru.torteza.rma.RmaApp;
import ru.torteza.rma.app.helpers.TaskExecutor;
import ru.torteza.rma.connector.model.MenuItem;
import ru.torteza.rma.connector.ws.WSConnector;
import ru.torteza.rma.providers.ProviderTestSupport;
import ru.torteza.rma.providers.ProviderTestSupport.CartContext;

/**
 * A server request of the sample scenario 3001 that fails: the error is shown and the cashier stays
 * on the screen with its button enabled again.
 */
public class ScenarioRequestErrorTest {
    private AdvancedProvider provider;
    private final JFrame frame = new JFrame();

    @After
    public void tearDown() {
        frame.dispose();
        System.clearProperty("app.home");
    }

    @Test
    public void failedRequestShowsErrorAndReenablesButton() throws Exception {
        ProviderTestSupport.useSampleAppHome();
        Application.getInstance(RmaApp.class);
        final TaskExecutor executor = new TaskExecutor(frame, Executors.newSingleThreadExecutor());
        final WSConnector server = new WSConnector() {
            @Override
            public Response<Data> request(RequestData rd) throws ConnectorException {
                throw new ConnectorException(new IOException("no connection"));
            }
        };
        final CartContext context = new CartContext() {
            public WSConnector getConnector() {
                return server;
            }

            public TaskExecutor getTaskExecutor() {
                return executor;
            }

            public JFrame getMainFrame() {
                return frame;
            }
        };
        final MenuItem item = ProviderTestSupport.menuItem(5, 3001, 0, 1);
        ProviderTestSupport.onEdt(new Runnable() {
            public void run() {
                provider = new AdvancedProvider();
                provider.init(ProviderTestSupport.initData(context, ProviderTestSupport.references(item), item));
            }
        });
        click(waitForButton("Без штрихкода"));
        final JTextField account = ProviderTestSupport.field(provider.getPanel(), JTextField.class, "id1");
        ProviderTestSupport.onEdt(new Runnable() {
            public void run() {
                account.setText("123456");
            }
        });
        final AbstractButton find = waitForButton("Найти");
        click(find);

        JDialog error = null;
        for (int i = 0; i < 200 && error == null; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && ProviderTestSupport.find((JDialog) w, JXErrorPane.class, null) != null) {
                    error = (JDialog) w;
                }
            }
            Thread.sleep(50);
        }
        assertTrue("no error shown", error != null);
        assertTrue(((JXErrorPane) ProviderTestSupport.find(error, JXErrorPane.class, null)).getErrorInfo().getBasicErrorMessage().contains("no connection"));
        final JDialog shown = error;
        ProviderTestSupport.onEdt(new Runnable() {
            public void run() {
                shown.dispose();
            }
        });
        assertEquals(find, waitForButton("Найти"));
        assertEquals("123456", account.getText());
    }

    private static void click(final AbstractButton button) throws Exception {
        ProviderTestSupport.onEdt(new Runnable() {
            public void run() {
                button.doClick();
            }
        });
    }

    /** Waits until the shown screen holds an enabled button with this text. */
    private AbstractButton waitForButton(String text) throws Exception {
        for (int i = 0; i < 200; i++) {
            AbstractButton b = (AbstractButton) ProviderTestSupport.find(provider.getPanel(), AbstractButton.class, text);
            if (b != null && b.isEnabled()) {
                return b;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no enabled button " + text);
    }
}
