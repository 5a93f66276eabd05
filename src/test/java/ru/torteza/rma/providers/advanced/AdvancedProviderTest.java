package ru.torteza.rma.providers.advanced;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Test;

import ru.torteza.input.model.Data;
import ru.torteza.input.model.InputElement;
import ru.torteza.input.model.NestedData;
import ru.torteza.input.model.advanced.actions.request.RequestData;
import ru.torteza.input.model.advanced.actions.request.Response;
import ru.torteza.rma.app.helpers.TaskExecutor;
import ru.torteza.rma.connector.model.MenuItem;
import ru.torteza.rma.connector.model.References;
import ru.torteza.rma.connector.ws.WSConnector;
import ru.torteza.rma.persistence.Record;
import ru.torteza.rma.providers.ProviderTestSupport;
import ru.torteza.rma.providers.ProviderTestSupport.CartContext;
import ru.torteza.rma.providers.advanced.panels.BasketPanel;
import ru.torteza.rma.providers.advanced.panels.Dialog;
import ru.torteza.rma.providers.advanced.panels.SimpleDataPanel;
import ru.torteza.rma.providers.universal.general.GeneralPanel;

/**
 * The sample scenario 3001 run through AdvancedProvider's own screens, as the cashier clicks them,
 * from the account number to the cart: the server request, the selector, the table, the dialog,
 * the basket (an item put in, its total) and the payment panel.
 */
public class AdvancedProviderTest {

    private AdvancedProvider provider;

    @After
    public void tearDown() {
        System.clearProperty("app.home");
    }

    /** The server's answer: the services of the account, each with its basket fields. */
    private static Response<Data> services() {
        List<Data> list = new LinkedList<Data>();
        for (int i = 1; i <= 2; i++) {
            List<InputElement> els = new ArrayList<InputElement>();
            els.add(new InputElement("id", "id", "s" + i, "s" + i, 0));
            els.add(new InputElement("title", "Услуга", "service" + i, "Оплата услуги " + i, 0));
            els.add(new InputElement("name", "Учреждение", "Школа " + i, "Школа " + i, 0));
            els.add(new InputElement("kbk", "КБК", "9063020104004000013" + i, "9063020104004000013" + i, 0));
            els.add(new InputElement("summ", "Сумма", "150.5" + i, "150.5" + i, 0));
            els.add(new InputElement("selected", "selected", "0", "0", 0));
            list.add(new Data(els));
        }
        Data d = new Data(new ArrayList<InputElement>());
        d.setNestedData(new NestedData("services", list));
        return new Response<Data>(0, 0, d);
    }

    @Test
    public void scenarioRunsThroughItsScreensToTheCart() throws Exception {
        final CartContext context = start();
        final GeneralPanel pay = toThePayPanel();
        ProviderTestSupport.onEdt(new Runnable() {
            public void run() {
                pay.getSumPanel().getSumIncomeField().setText("200");
                pay.getSumPanel().getPrintButton().doClick();
                pay.getSumPanel().getPayButton().doClick();
            }
        });
        assertEquals(1, context.printed);
        assertEquals(1, context.cart.size());
        Record rec = context.cart.get(0).getRecord();
        assertEquals("123456", rec.getAccount());
        assertEquals("Школа 2, л/с 123456", rec.getAccount2());
        assertEquals("service2", rec.getAttributes().get("service").getValue());
        assertEquals("Иванов Иван", rec.getAttributes().get("fio").getValue());
        assertEquals(20000, rec.getSumIncome());
        context.getMainFrame().dispose();
    }

    @Test
    public void reasonForAChangeStaysWithItsOwnPayment() throws Exception {
        final CartContext context = start();
        for (final int[] payment = {0}; payment[0] < 2; payment[0]++) {
            if (payment[0] == 1) {
                ProviderTestSupport.onEdt(new Runnable() {
                    public void run() {
                        provider.init(ProviderTestSupport.initData(context, refs, item));
                    }
                });
            }
            final GeneralPanel pay = toThePayPanel();
            ProviderTestSupport.onEdt(new Runnable() {
                public void run() {
                    pay.getSumPanel().getSumIncomeField().setText("200");
                    pay.getSumPanel().getCommentField().setText("комментарий " + payment[0]);
                    pay.getSumPanel().getPrintButton().doClick();
                }
            });
            if (payment[0] == 0) {
                ProviderTestSupport.answerReasonDialog("исправлена сумма");
                ProviderTestSupport.onEdt(new Runnable() {
                    public void run() {
                        pay.getSumPanel().getSumIncomeField().setText("300");
                        pay.getSumPanel().getPrintButton().doClick();
                    }
                });
            }
            ProviderTestSupport.onEdt(new Runnable() {
                public void run() {
                    pay.getSumPanel().getPayButton().doClick();
                }
            });
        }
        assertEquals("исправлена сумма", context.cart.get(0).getRecord().getComment());
        assertEquals("комментарий 1", context.cart.get(1).getRecord().getComment());
        context.getMainFrame().dispose();
    }

    private final List<RequestData> requests = new ArrayList<RequestData>();
    private MenuItem item;
    private References refs;

    /** The provider on the sample scenario 3001, with a server that answers its request. */
    private CartContext start() throws Exception {
        ProviderTestSupport.useSampleAppHome();
        final JFrame frame = new JFrame();
        final TaskExecutor executor = new TaskExecutor(frame, Executors.newSingleThreadExecutor());
        final WSConnector server = new WSConnector() {
            @Override
            public Response<Data> request(RequestData rd) {
                requests.add(rd);
                return services();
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
        item = ProviderTestSupport.menuItem(5, 3001, 0, 1);
        refs = ProviderTestSupport.references(item);
        ProviderTestSupport.onEdt(new Runnable() {
            public void run() {
                provider = new AdvancedProvider();
                provider.init(ProviderTestSupport.initData(context, refs, item));
            }
        });
        return context;
    }

    /** Clicks through the scenario's screens, from the account number to the payment panel. */
    private GeneralPanel toThePayPanel() throws Exception {
        // void -> barcode, passed by -> account
        click("Без штрихкода");
        set(field("id1"), "123456");
        click("Найти");
        final JList list = waitFor(JList.class);
        assertEquals("123456", requests.get(0).getParams().get("id1"));
        ProviderTestSupport.onEdt(new Runnable() {
            public void run() {
                list.setSelectedIndex(1);
            }
        });
        click("Далее");
        assertEquals(2, waitFor(JTable.class).getRowCount());
        click("Далее");
        waitFor("Далее"); // info
        click("Далее");
        set(field("fio"), "Иванов Иван");
        set(field("grade"), "5");
        click("Далее");

        final Dialog dialog = waitForDialog();
        ProviderTestSupport.onEdt(new Runnable() {
            public void run() {
                ((AbstractButton) ProviderTestSupport.find(dialog, AbstractButton.class, "Да")).doClick();
            }
        });
        set(waitFor(JTextArea.class), "за май");
        click("Далее");

        final BasketPanel basket = waitFor(BasketPanel.class);
        assertEquals(2, basket.getjPanel1().getComponentCount());
        ProviderTestSupport.onEdt(new Runnable() {
            public void run() {
                ((SimpleDataPanel) basket.getjPanel1().getComponent(0)).getEditButton().doClick();
            }
        });
        assertEquals(1, basket.getjPanel2().getComponentCount());
        assertEquals("150.51", basket.getSumAll().getText());
        click("Далее");
        click("К оплате");
        return waitFor(GeneralPanel.class);
    }

    private JPanel screen() {
        return (JPanel) provider.getPanel().getComponent(0);
    }

    private void set(final JTextComponent field, final String text) throws Exception {
        ProviderTestSupport.onEdt(new Runnable() {
            public void run() {
                field.setText(text);
            }
        });
    }

    private void click(final String text) throws Exception {
        final AbstractButton button = (AbstractButton) waitFor(text);
        ProviderTestSupport.onEdt(new Runnable() {
            public void run() {
                button.doClick();
            }
        });
    }

    /** Waits until the shown screen holds an enabled, visible button with this text. */
    private Component waitFor(final String text) throws Exception {
        return poll(new Callable<Component>() {
            public Component call() {
                AbstractButton b = (AbstractButton) ProviderTestSupport.find(screen(), AbstractButton.class, text);
                return b != null && b.isEnabled() ? b : null;
            }
        });
    }

    private JTextField field(final String id) throws Exception {
        return (JTextField) poll(new Callable<Component>() {
            public Component call() {
                return ProviderTestSupport.field(screen(), JTextField.class, id);
            }
        });
    }

    private <T extends Component> T waitFor(final Class<T> type) throws Exception {
        return type.cast(poll(new Callable<Component>() {
            public Component call() {
                return type.isInstance(screen()) ? screen() : ProviderTestSupport.find(screen(), type, null);
            }
        }));
    }

    private Dialog waitForDialog() throws Exception {
        return (Dialog) poll(new Callable<Component>() {
            public Component call() {
                for (Window w : Window.getWindows()) {
                    if (w instanceof Dialog && w.isShowing()) {
                        return w;
                    }
                }
                return null;
            }
        });
    }

    private static Component poll(Callable<Component> probe) throws Exception {
        final Component[] found = new Component[1];
        for (int i = 0; i < 200 && found[0] == null; i++) {
            final Callable<Component> p = probe;
            ProviderTestSupport.onEdt(new Runnable() {
                public void run() {
                    try {
                        found[0] = p.call();
                    } catch (Exception ex) {
                        throw new IllegalStateException(ex);
                    }
                }
            });
            if (found[0] == null) {
                Thread.sleep(50);
            }
        }
        assertTrue("not shown in time", found[0] != null);
        return found[0];
    }
}
