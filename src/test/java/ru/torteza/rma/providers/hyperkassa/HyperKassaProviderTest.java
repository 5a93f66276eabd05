package ru.torteza.rma.providers.hyperkassa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.beans.Beans;
import java.io.Closeable;
import java.io.File;
import java.util.Date;
import java.util.concurrent.Executors;

import javax.swing.JFrame;
import javax.swing.JPanel;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ru.torteza.rma.app.helpers.TaskExecutor;
import ru.torteza.rma.connector.model.MenuItem;
import ru.torteza.rma.connector.model.References;
import ru.torteza.rma.connector.ws.PaymentServer;
import ru.torteza.rma.connector.ws.WSConnector;
import ru.torteza.rma.persistence.Record;
import ru.torteza.rma.providers.ProviderTestSupport;
import ru.torteza.rma.providers.ProviderTestSupport.CartContext;
import ru.torteza.rma.providers.ProviderTestSupport.DialogCatcher;

/**
 * HyperKassa through its own forms against the payment-server stand-in: a payer registered, a
 * template registered for that payer (the server gives its number), then paid by that template
 * into the cart.
 */
public class HyperKassaProviderTest {

    @Rule
    public TemporaryFolder home = new TemporaryFolder();
    private HyperKassaProvider provider;

    @After
    public void tearDown() {
        System.clearProperty("app.home");
    }

    @Test
    public void payerAndTemplateRegisteredThenPaid() throws Exception {
        Beans.setDesignTime(true);
        System.setProperty("app.home", home.getRoot().getPath());
        File dir = home.newFolder("standin");
        Closeable server = PaymentServer.start(dir);
        DialogCatcher catcher = new DialogCatcher();
        final JFrame frame = new JFrame();
        try {
            final WSConnector connector = PaymentServer.connect(dir, null);
            final TaskExecutor executor = new TaskExecutor(frame, Executors.newSingleThreadExecutor());
            final CartContext context = new CartContext() {
                public WSConnector getConnector() {
                    return connector;
                }

                public TaskExecutor getTaskExecutor() {
                    return executor;
                }

                public JFrame getMainFrame() {
                    return frame;
                }
            };
            final MenuItem item = ProviderTestSupport.menuItem(4, 400, 11, 1);
            final References refs = ProviderTestSupport.references(item);
            ProviderTestSupport.onEdt(new Runnable() {
                public void run() {
                    provider = new HyperKassaProvider();
                    provider.init(ProviderTestSupport.initData(context, refs, item));
                }
            });

            ProviderTestSupport.onEdt(new Runnable() {
                public void run() {
                    ((ChoiceActionPanel) shown()).getRegisterPayerButton().doClick();
                }
            });
            ProviderTestSupport.onEdt(new Runnable() {
                public void run() {
                    RegisterPayerPanel p = (RegisterPayerPanel) shown();
                    p.getPhoneTextField().setText("9161112233");
                    p.getLastNameTextField().setText("Петров");
                    p.getFirstNameTextField().setText("Пётр");
                    p.getMiddleNameTextField().setText("Петрович");
                    p.getPassportSerialTextField().setText("4510");
                    p.getPassportNumberTextField().setText("123456");
                    p.getIssuedOnDatePicker().setDate(new Date(1200000000000L));
                    p.getIssuedByTextField().setText("ОВД Тверского района");
                    p.getBirthDayDatePicker().setDate(new Date(400000000000L));
                    p.getBirthPlaceTextField().setText("Москва");
                    p.getCitizenshipTextField().setText("РФ");
                    p.getAddressTextField().setText("Москва, ул. Тверская, 1");
                    p.getRegisterButton().doClick();
                }
            });
            final RegisterTemplatePanel template = waitFor(RegisterTemplatePanel.class);
            assertTrue(catcher.messages.toString(), catcher.messages.toString().contains("Регистрация выполнена успешно"));
            ProviderTestSupport.onEdt(new Runnable() {
                public void run() {
                    assertEquals("9161112233", template.getPhoneTextField().getText());
                    template.getBikTextField().setText("044525225");
                    template.getAccountTextField().setText("40817810938160000001");
                    template.getFioTextField().setText("Петров Пётр");
                    template.getContractTextField().setText("Д-15");
                    template.getRegisterTemplateButton().doClick();
                }
            });
            final RegisterTemplateInfoPanel info = waitFor(RegisterTemplateInfoPanel.class);
            final String number = info.getTemplateLabel().getText();
            assertTrue(number, number.matches("\\d{10}"));

            ProviderTestSupport.onEdt(new Runnable() {
                public void run() {
                    info.getPaymentButton().doClick();
                }
            });
            final PaymentPanel pay = waitFor(PaymentPanel.class);
            ProviderTestSupport.onEdt(new Runnable() {
                public void run() {
                    assertEquals(number, pay.getTemplateTextField().getText());
                    pay.getSumPanel().getSumIncomeField().setText("500");
                    pay.getSumPanel().getPayButton().doClick();
                }
            });
            assertEquals(1, context.cart.size());
            Record rec = context.cart.get(0).getRecord();
            assertEquals(number, rec.getAccount());
            assertEquals(50000, rec.getSumIncome());
            // 1% of 500.00 is below the 10.00 minimum
            assertEquals(49000, rec.getSumOutcome());
            // what the cart, the queue and the shift reports read
            assertEquals(1000, rec.getSumComm());
            assertNotNull(rec.getCreated());
        } finally {
            catcher.interrupt();
            frame.dispose();
            server.close();
        }
    }

    private JPanel shown() {
        return (JPanel) ((HyperKassaPanel) provider.getPanel()).getContentPanel().getComponent(0);
    }

    private <T extends JPanel> T waitFor(final Class<T> type) throws Exception {
        final Object[] found = new Object[1];
        for (int i = 0; i < 200 && found[0] == null; i++) {
            Thread.sleep(50);
            ProviderTestSupport.onEdt(new Runnable() {
                public void run() {
                    found[0] = type.isInstance(shown()) ? shown() : null;
                }
            });
        }
        assertTrue(type.getSimpleName() + " not shown in time", found[0] != null);
        return type.cast(found[0]);
    }
}
