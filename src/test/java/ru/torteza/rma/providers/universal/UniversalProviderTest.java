package ru.torteza.rma.providers.universal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.swing.JButton;
import javax.swing.JComboBox;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import ru.torteza.rma.app.components.MultipleMaskTextField;
import ru.torteza.rma.connector.model.MenuItem;
import ru.torteza.rma.connector.model.References;
import ru.torteza.rma.persistence.Record;
import ru.torteza.rma.providers.ProviderTestSupport;
import ru.torteza.rma.providers.ProviderTestSupport.CartContext;
import ru.torteza.rma.providers.ProviderTestSupport.DialogCatcher;
import ru.torteza.rma.providers.panels.SumPanel;
import ru.torteza.rma.providers.universal.general.GeneralPanel;

/**
 * The universal payment through UniversalProvider and GeneralProvider's own panel, with the sample
 * forms of services 300 (account and a selector) and 1001 and the sample add-forms.
 */
public class UniversalProviderTest {

    private CartContext context;
    private UniversalProvider provider;
    private DialogCatcher dialogs;

    @Before
    public void setUp() throws Exception {
        ProviderTestSupport.useSampleAppHome();
        context = new CartContext();
        final MenuItem item = ProviderTestSupport.menuItem(3, 300, 6, 0);
        final References refs = ProviderTestSupport.references(item);
        provider = new UniversalProvider();
        dialogs = new DialogCatcher();
        ProviderTestSupport.onEdt(new Runnable() {
            public void run() {
                provider.init(ProviderTestSupport.initData(context, refs, item));
            }
        });
    }

    @After
    public void tearDown() {
        dialogs.interrupt();
        System.clearProperty("app.home");
    }

    private void fill(final String id, final String text) throws Exception {
        ProviderTestSupport.onEdt(new Runnable() {
            public void run() {
                ProviderTestSupport.field(provider.getPanel(), MultipleMaskTextField.class, id).setText(text);
            }
        });
    }

    private void fillSum(final String sum) throws Exception {
        ProviderTestSupport.onEdt(new Runnable() {
            public void run() {
                sumPanel().getSumIncomeField().setText(sum);
            }
        });
    }

    private SumPanel sumPanel() {
        return ((GeneralPanel) provider.getPanel().getComponent(0)).getSumPanel();
    }

    private void click(final JButton button) throws Exception {
        ProviderTestSupport.onEdt(new Runnable() {
            public void run() {
                button.doClick();
            }
        });
    }

    @Test
    public void formWithSelectorCheckedPrintedAndPutIntoCart() throws Exception {
        fill("id1", "1234567890");
        ProviderTestSupport.onEdt(new Runnable() {
            public void run() {
                ProviderTestSupport.field(provider.getPanel(), JComboBox.class, "period").setSelectedIndex(1);
            }
        });
        fillSum("200");
        click(sumPanel().getPrintButton());
        click(sumPanel().getPayButton());

        assertEquals(dialogs.messages.toString(), 1, context.printed);
        assertEquals(1, context.cart.size());
        Record rec = context.cart.get(0).getRecord();
        assertEquals("1234567890", rec.getAccount());
        assertEquals("debt", rec.getAttributes().get("period").getValue());
        assertEquals(20000, rec.getSumIncome());
        assertEquals(1000, rec.getSumComm());
    }

    @Test
    public void budgetRecipientFromRsXmlAsksForTheRecipientAccount() throws Exception {
        // Service 1001 (forms/10xx.xml, a selector with a nested sequence) paid to a budget account
        // of addforms/rs.xml: choosing the selector's first item draws the form, which asks for the
        // recipient account.
        final MenuItem item = ProviderTestSupport.menuItem(6, 1001, 6, 0);
        item.getService().setBankRs("40101810000000000001");
        final References refs = ProviderTestSupport.references(item);
        ProviderTestSupport.onEdt(new Runnable() {
            public void run() {
                provider.init(ProviderTestSupport.initData(context, refs, item));
            }
        });
        ProviderTestSupport.onEdt(new Runnable() {
            public void run() {
                ProviderTestSupport.field(provider.getPanel(), JComboBox.class, "period").setSelectedIndex(0);
            }
        });
        fill("id1", "1234567890");
        fill("fio", "Иванов Иван");
        fill("recipient_acc", "40101810000000000001");
        fillSum("200");
        click(sumPanel().getPrintButton());
        click(sumPanel().getPayButton());

        assertEquals(dialogs.messages.toString(), 1, context.cart.size());
        Record rec = context.cart.get(0).getRecord();
        assertEquals("current", rec.getAttributes().get("period").getValue());
        assertEquals("40101810000000000001", rec.getAttributes().get("recipient_acc").getValue());
    }

    @Test
    public void sumFromSum1AsksForThePayerAndRefusesWithoutHim() throws Exception {
        fill("id1", "1234567890");
        assertNull(ProviderTestSupport.field(provider.getPanel(), MultipleMaskTextField.class, "fio"));
        fillSum("6000");
        assertNotNull(ProviderTestSupport.field(provider.getPanel(), MultipleMaskTextField.class, "fio"));

        click(sumPanel().getPrintButton());
        assertEquals(0, context.printed);
        assertEquals(1, dialogs.messages.size());
        assertTrue(dialogs.messages.get(0), dialogs.messages.get(0).contains("ФИО плательщика"));

        fill("fio", "Иванов Иван");
        fill("adr", "Москва, ул. Примерная, 1");
        click(sumPanel().getPrintButton());
        click(sumPanel().getPayButton());
        assertEquals(1, context.cart.size());
        assertEquals("Иванов Иван", context.cart.get(0).getRecord().getAttributes().get("fio").getValue());
    }
}
