package ru.torteza.rma.providers.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

import ru.torteza.rma.app.components.MultipleMaskTextField;
import ru.torteza.rma.connector.model.MenuItem;
import ru.torteza.rma.connector.model.References;
import ru.torteza.rma.persistence.Record;
import ru.torteza.rma.providers.ProviderTestSupport;
import ru.torteza.rma.providers.ProviderTestSupport.CartContext;
import ru.torteza.rma.providers.ProviderTestSupport.DialogCatcher;
import ru.torteza.rma.utils.SumFormatter;

/**
 * The mobile payment through MobileProvider's own panel: the number is resolved to its operator
 * and region from the sample capacity.xml, the commission follows the sum, and after the check and
 * the print the payment goes into the cart.
 */
public class MobileProviderTest {

    @After
    public void tearDown() {
        System.clearProperty("app.home");
    }

    @Test
    public void numberResolvedFromCapacityAndPaymentPutIntoCart() throws Exception {
        ProviderTestSupport.useSampleAppHome();
        final CartContext context = new CartContext();
        final MenuItem item = ProviderTestSupport.menuItem(1, 100, 1, 0);
        final References refs = ProviderTestSupport.references(item);
        final MobileProvider[] provider = new MobileProvider[1];
        ProviderTestSupport.onEdt(new Runnable() {
            public void run() {
                provider[0] = new MobileProvider();
                provider[0].init(ProviderTestSupport.initData(context, refs, item));
            }
        });
        final MobileProviderPanel panel = (MobileProviderPanel) provider[0].getPanel();

        typeNumberUntilOperatorShown(panel);
        assertEquals("МТС", panel.getOperator().getText());
        assertEquals("Московская область", panel.getRegion().getText());

        ProviderTestSupport.onEdt(new Runnable() {
            public void run() {
                panel.getSumPanel().getSumIncomeField().setText("100");
            }
        });
        // 1% of 100.00 is below the 10.00 minimum
        assertEquals(1000, SumFormatter.parce(panel.getSumPanel().getSumCommField().getText()));
        assertEquals(9000, SumFormatter.parce(panel.getSumPanel().getSumOutcomeField().getText()));

        ProviderTestSupport.onEdt(new Runnable() {
            public void run() {
                panel.getSumPanel().getPrintButton().doClick();
                panel.getSumPanel().getPayButton().doClick();
            }
        });
        assertEquals("9151234567", ((ru.torteza.input.model.InputElement) context.verified.get(0).get("id1")).getValue());
        assertEquals(1, context.printed);
        assertEquals(1, context.cart.size());
        Record rec = context.cart.get(0).getRecord();
        assertEquals("9151234567", rec.getAccount());
        assertEquals(10000, rec.getSumIncome());
        assertEquals(9000, rec.getSumOutcome());
        assertTrue(rec.getAccountValueTitle().contains("(915)123-4567"));
    }

    @Test
    public void cardPointPrintsOnSecondEntryWithOnlyTheShownCardField() throws Exception {
        ProviderTestSupport.useSampleAppHome();
        final CartContext context = new CartContext();
        final MenuItem item = ProviderTestSupport.menuItem(1, 100, 1, 0);
        final References refs = ProviderTestSupport.references(item);
        refs.getPoint().setTypeCashSourcePoint((short) 0);
        final MobileProvider[] provider = new MobileProvider[1];
        ProviderTestSupport.onEdt(new Runnable() {
            public void run() {
                provider[0] = new MobileProvider();
                provider[0].init(ProviderTestSupport.initData(context, refs, item));
                // the cashier leaves and opens the service again: the card fields are built anew
                provider[0].init(ProviderTestSupport.initData(context, refs, item));
            }
        });
        final MobileProviderPanel panel = (MobileProviderPanel) provider[0].getPanel();
        typeNumberUntilOperatorShown(panel);
        DialogCatcher dialogs = new DialogCatcher();
        try {
            ProviderTestSupport.onEdt(new Runnable() {
                public void run() {
                    panel.getSumPanel().getSumIncomeField().setText("100");
                    ProviderTestSupport.field(panel.getSumPanel().getCardPanel(), MultipleMaskTextField.class, "card_last").setText("1234");
                    panel.getSumPanel().getPrintButton().doClick();
                }
            });
            assertEquals(0, dialogs.messages.size());
            assertEquals(1, context.printed);
            assertEquals("1234", ((ru.torteza.input.model.InputElement) context.verified.get(0).get("card_last")).getValue());
        } finally {
            dialogs.interrupt();
        }
    }

    @Test
    public void reasonForAChangeStaysWithItsOwnPayment() throws Exception {
        ProviderTestSupport.useSampleAppHome();
        final CartContext context = new CartContext();
        final MenuItem item = ProviderTestSupport.menuItem(1, 100, 1, 0);
        final References refs = ProviderTestSupport.references(item);
        final MobileProvider[] provider = new MobileProvider[1];
        ProviderTestSupport.onEdt(new Runnable() {
            public void run() {
                provider[0] = new MobileProvider();
            }
        });
        for (final int[] payment = {0}; payment[0] < 2; payment[0]++) {
            ProviderTestSupport.onEdt(new Runnable() {
                public void run() {
                    provider[0].init(ProviderTestSupport.initData(context, refs, item));
                }
            });
            final MobileProviderPanel panel = (MobileProviderPanel) provider[0].getPanel();
            typeNumberUntilOperatorShown(panel);
            ProviderTestSupport.onEdt(new Runnable() {
                public void run() {
                    panel.getSumPanel().getSumIncomeField().setText("100");
                    panel.getSumPanel().getCommentField().setText("комментарий " + payment[0]);
                    panel.getSumPanel().getPrintButton().doClick();
                }
            });
            if (payment[0] == 0) {
                ProviderTestSupport.answerReasonDialog("исправлен номер");
                ProviderTestSupport.onEdt(new Runnable() {
                    public void run() {
                        panel.getNumberField().setText("9151234567");
                        panel.getSumPanel().getPrintButton().doClick();
                    }
                });
            }
            ProviderTestSupport.onEdt(new Runnable() {
                public void run() {
                    panel.getSumPanel().getPayButton().doClick();
                }
            });
        }
        assertEquals("исправлен номер", context.cart.get(0).getRecord().getComment());
        assertEquals("комментарий 1", context.cart.get(1).getRecord().getComment());
    }

    /** Types the МТС number until the operator shows: capacity.xml is read by the provider's updater thread. */
    private static void typeNumberUntilOperatorShown(final MobileProviderPanel panel) throws Exception {
        for (int i = 0; i < 100 && !"МТС".equals(panel.getOperator().getText()); i++) {
            ProviderTestSupport.onEdt(new Runnable() {
                public void run() {
                    panel.getNumberField().setText("9151234567");
                }
            });
            Thread.sleep(50);
        }
    }
}
