package ru.torteza.rma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Proxy;
import java.util.EventObject;
import java.util.List;

import javax.swing.JPanel;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ru.torteza.rma.app.Configuration;
import ru.torteza.rma.model.keeperpayments.KeeperPayment;
import ru.torteza.rma.model.keeperpayments.PaymentData;
import ru.torteza.rma.persistence.Record;
import ru.torteza.rma.utils.PathUtils;

public class RmaAppExitListenerTest {

    @Rule
    public TemporaryFolder home = new TemporaryFolder();

    private void writeCart(PaymentData data) throws Exception {
        File keeper = new File(PathUtils.getKeeperPath());
        keeper.getParentFile().mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(keeper))) {
            out.writeObject(data);
        }
    }

    @After
    public void emptyCart() throws Exception {
        writeCart(new PaymentData());
        KeeperPayment.getInstanse();
        System.clearProperty("app.home");
    }

    @Test
    public void exitIsRefusedWhileTheCartHoldsPayments() throws Exception {
        System.setProperty("app.home", home.getRoot().getPath());
        PaymentData cart = new PaymentData();
        Record rec = new Record();
        rec.setAccount("79161112233");
        rec.setSumIncome(10000);
        cart.getToPayRecords().add(rec);
        writeCart(cart);
        Configuration.getInstance().getData().setCheckNewPaymentsOnExit(true);
        RmaAppContext context = (RmaAppContext) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{RmaAppContext.class}, (proxy, method, args) -> null);
        Thread agent = new Thread();

        OptionPaneCatcher panes = new OptionPaneCatcher();
        boolean allowed = new RmaAppExitListener(context, agent).canExit(new EventObject(new JPanel()));
        List<String> shown = panes.finish();

        assertFalse(allowed);
        assertFalse(agent.isInterrupted());
        assertEquals(1, shown.size());
        assertEquals("В корзине имеются незавершённые платежи!", shown.get(0));
    }
}
