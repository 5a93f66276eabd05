package ru.torteza.rma.providers;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.beans.Beans;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import ru.torteza.input.model.field.IdentityField;
import ru.torteza.rma.Environment;
import ru.torteza.rma.RmaCancelOperationDialog;
import ru.torteza.rma.RmaAppContext;
import ru.torteza.rma.RmaPaymentJob;
import ru.torteza.rma.app.helpers.TaskExecutor;
import ru.torteza.rma.connector.model.Commission;
import ru.torteza.rma.connector.model.CommissionStep;
import ru.torteza.rma.connector.model.Menu;
import ru.torteza.rma.connector.model.MenuItem;
import ru.torteza.rma.connector.model.PersonalNumber;
import ru.torteza.rma.connector.model.Point;
import ru.torteza.rma.connector.model.Provider;
import ru.torteza.rma.connector.model.References;
import ru.torteza.rma.connector.model.Service;
import ru.torteza.rma.connector.model.ServiceType;
import ru.torteza.rma.connector.ws.WSConnector;
import ru.torteza.rma.connector.ws.stub.VerifyResult;
import ru.torteza.rma.connector.ws.stub.VerifyResultType;
import ru.torteza.rma.print.queue.CustomData;
import ru.torteza.rma.print.queue.OperationData;
import ru.torteza.rma.print.queue.RequestData;

/**
 * Test helpers of the provider tests: the sample app home, a menu like the payment server's, a
 * context that answers the check and the print as the real ones do on success and keeps what is
 * put into the cart, and a catcher that closes message boxes and keeps their texts.
 */
public class ProviderTestSupport {

    /**
     * Points app.home at the sample apphome/ of the project and rereads enviroment.cfg. The panels
     * read their texts from the application's resource maps; at design time BSAF makes the
     * application without launching it.
     */
    public static void useSampleAppHome() throws Exception {
        Beans.setDesignTime(true);
        System.setProperty("app.home", new File("apphome").getAbsolutePath());
        Field instance = Environment.class.getDeclaredField("_instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** A service of the given code and provider type; commission 1%, at least 10 roubles. */
    public static MenuItem menuItem(int id, int code, int providerType, int verifyType) {
        Service s = new Service();
        s.setId((short) id);
        s.setCode(code);
        s.setName("service " + code);
        s.setProviderType((short) providerType);
        s.setVerifyType((short) verifyType);
        s.setMinSum(100);
        s.setMaxSum(1500000);
        Provider prov = new Provider();
        prov.setName("provider " + code);
        s.setProv(prov);
        Commission c = new Commission();
        c.setId((short) 1);
        c.setPercentValue(1.0);
        c.setMin(1000);
        c.setRoundOrder(0);
        c.setSteps(new TreeSet<CommissionStep>());
        MenuItem mi = new MenuItem();
        mi.setService(s);
        mi.setCommission(c);
        return mi;
    }

    public static References references(MenuItem... items) {
        ServiceType type = new ServiceType();
        type.setName("services");
        type.setItems(items);
        Menu menu = new Menu();
        menu.setTypes(new ServiceType[] {type});
        Point point = new Point();
        point.setTypeCashSourcePoint((short) 1);
        PersonalNumber black = new PersonalNumber();
        black.setNumber("9160000000");
        black.setType((short) 1);
        References refs = new References();
        refs.setMenu(menu);
        refs.setPoint(point);
        refs.setPersonalNumbers(new PersonalNumber[] {black});
        return refs;
    }

    public static InitData initData(RmaAppContext context, References refs, MenuItem item) {
        return new InitData(context, refs, refs.getMenu(), item, Boolean.TRUE, Boolean.TRUE, Boolean.FALSE,
                null, Collections.emptyMap());
    }

    /** Runs r on the event thread, then lets the tasks it posted run too. */
    public static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
        for (int i = 0; i < 3; i++) {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                }
            });
        }
    }

    /** The component of the form field with this id (client property "field"). */
    public static <T extends JComponent> T field(Container root, Class<T> type, String id) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && ((JComponent) c).getClientProperty("field") instanceof IdentityField
                    && id.equals(((IdentityField) ((JComponent) c).getClientProperty("field")).getId())) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                T found = field((Container) c, type, id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Closes every message box shown while it runs and keeps its text. */
    public static class DialogCatcher extends Thread {
        public final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

        public DialogCatcher() {
            setDaemon(true);
            start();
        }

        @Override
        public void run() {
            while (!isInterrupted()) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing()
                            && ((JDialog) w).getContentPane().getComponentCount() > 0
                            && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
                        messages.add(String.valueOf(((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage()));
                        w.dispose();
                    }
                }
                try {
                    Thread.sleep(30);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    /** Types the reason into the change-reason dialog once it shows, and presses its OK button. */
    public static void answerReasonDialog(final String reason) {
        Thread t = new Thread(new Runnable() {
            public void run() {
                while (true) {
                    for (final Window w : Window.getWindows()) {
                        if (w instanceof RmaCancelOperationDialog && w.isShowing()) {
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    ((JTextArea) find(w, JTextArea.class, null)).setText(reason);
                                    ((AbstractButton) find(w, JButton.class, "Готово")).doClick();
                                }
                            });
                            return;
                        }
                    }
                    try {
                        Thread.sleep(30);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        });
        t.setDaemon(true);
        t.start();
    }

    /** The first visible component of this type (and button text, when given) under root. */
    public static Component find(Container root, Class<?> type, String text) {
        for (Component c : root.getComponents()) {
            if (c.isVisible() && type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText()))) {
                return c;
            }
            if (c instanceof Container && c.isVisible()) {
                Component found = find((Container) c, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Answers a check with OK and a print with success, and keeps the jobs put into the cart. */
    public static class CartContext implements RmaAppContext {
        public final List<RmaPaymentJob> cart = new ArrayList<RmaPaymentJob>();
        public final List<Map<String, Object>> verified = new ArrayList<Map<String, Object>>();
        public int printed;

        public void toVerify(int serviceId, Map<String, Object> data, VerifyResultListener listener, boolean showPrintBtn) {
            verified.add(data);
            if (listener != null) {
                VerifyResult result = new VerifyResult();
                result.setRt(VerifyResultType.OK);
                listener.onVerifyResult(result, data);
            }
        }

        public void addRequestPrint(RequestData requestData, PrintCallBackListener printBackListener) {
            printed++;
            printBackListener.onPrintResult(true);
        }

        public boolean toPayment(RmaPaymentJob paymentRequest) {
            cart.add(paymentRequest);
            return true;
        }

        public void toMainMenu() {
        }

        public void openService(int id) {
        }

        public void openService(int id, Map<String, Object> data) {
        }

        public boolean toPaymentCommunal(RmaPaymentJob paymentRequest) {
            return false;
        }

        public WSConnector getConnector() {
            return null;
        }

        public TaskExecutor getTaskExecutor() {
            return null;
        }

        public JFrame getMainFrame() {
            return null;
        }

        public void addCustomPrint(CustomData customData) {
        }

        public void addOperationPrint(OperationData operationData) {
        }

        public void sessionExpired() {
        }

        public void clearPrintedOperationData() {
        }

        public void closeShift() {
        }
    }
}
