package ru.torteza.rma.providers.yandex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.event.ActionEvent;

import javax.swing.text.DefaultEditorKit;

import org.junit.After;
import org.junit.Test;

import ru.torteza.rma.app.components.MultipleMaskTextField;
import ru.torteza.rma.connector.model.MenuItem;
import ru.torteza.rma.connector.model.References;
import ru.torteza.rma.providers.ProviderTestSupport;
import ru.torteza.rma.providers.ProviderTestSupport.CartContext;
import ru.torteza.rma.providers.ProviderTestSupport.DialogCatcher;

/**
 * The wallet payment through YandexProvider's own panel: the cashier types the digits after the
 * fixed 41001; a number with a wrong check digit is refused, a right one goes into the cart.
 */
public class YandexProviderTest {

    @After
    public void tearDown() {
        System.clearProperty("app.home");
    }

    private static void type(final MultipleMaskTextField field, final String digits) throws Exception {
        for (final char c : digits.toCharArray()) {
            ProviderTestSupport.onEdt(new Runnable() {
                public void run() {
                    field.setCaretPosition(field.getDocument().getLength());
                    field.replaceSelection(String.valueOf(c));
                }
            });
        }
    }

    @Test
    public void walletWithBadCheckDigitRefusedAndGoodOnePutIntoCart() throws Exception {
        ProviderTestSupport.useSampleAppHome();
        final CartContext context = new CartContext();
        final MenuItem item = ProviderTestSupport.menuItem(2, 200, 2, 1);
        final References refs = ProviderTestSupport.references(item);
        final YandexProvider[] provider = new YandexProvider[1];
        ProviderTestSupport.onEdt(new Runnable() {
            public void run() {
                provider[0] = new YandexProvider();
                provider[0].init(ProviderTestSupport.initData(context, refs, item));
                ((YandexProviderPanel) provider[0].getPanel()).getSumPanel().getSumIncomeField().setText("500");
            }
        });
        final YandexProviderPanel panel = (YandexProviderPanel) provider[0].getPanel();
        DialogCatcher dialogs = new DialogCatcher();
        try {
            type(panel.getNumberField(), "1234567890");
            assertEquals("410011234567890", panel.getNumberField().getText());
            ProviderTestSupport.onEdt(new Runnable() {
                public void run() {
                    panel.getSumPanel().getPayButton().doClick();
                }
            });
            assertEquals(0, context.cart.size());
            assertEquals(1, dialogs.messages.size());

            ProviderTestSupport.onEdt(new Runnable() {
                public void run() {
                    panel.getNumberField().setCaretPosition(panel.getNumberField().getDocument().getLength());
                    panel.getNumberField().getActionMap().get(DefaultEditorKit.deletePrevCharAction).actionPerformed(
                            new ActionEvent(panel.getNumberField(), 0, ""));
                }
            });
            type(panel.getNumberField(), "8");
            assertEquals("410011234567898", panel.getNumberField().getText());
            assertEquals("(41001)123-456-789-8", panel.getNumberField().getTextTitle());
            ProviderTestSupport.onEdt(new Runnable() {
                public void run() {
                    panel.getSumPanel().getPayButton().doClick();
                }
            });
            assertEquals(1, context.cart.size());
            assertEquals("410011234567898", context.cart.get(0).getRecord().getAccount());
            assertEquals(50000, context.cart.get(0).getRecord().getSumIncome());
            // what the cart, the queue and the shift reports read: 1% of 500.00 is below the 10.00 minimum
            assertEquals(1000, context.cart.get(0).getRecord().getSumComm());
            assertNotNull(context.cart.get(0).getRecord().getCreated());
            assertEquals(1, dialogs.messages.size());
        } finally {
            dialogs.interrupt();
        }
    }
}
