package ru.torteza.rma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionListener;
import java.beans.Beans;
import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.List;

import javax.swing.JFrame;

import org.apache.log4j.Logger;
import org.jdesktop.application.FrameView;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ru.torteza.rma.connector.model.CurrentUser;
import ru.torteza.rma.connector.model.References;
import ru.torteza.rma.connector.model.Shift;
import ru.torteza.rma.connector.model.directory.shift.ShiftType;
import ru.torteza.rma.connector.model.directory.shift.ShiftTypesReference;
import ru.torteza.rma.model.PaymentTableModel;
import ru.torteza.rma.persistence.Record;
import ru.torteza.rma.persistence.v2.PersistenceManager;
import ru.torteza.rma.shift.component.RmaOpenShiftBox;
import sun.misc.Unsafe;

/**
 * The main window's listeners on a view whose widgets and stored data the test sets up; the
 * view's constructor, which needs the server, printers and agent, is not run. Real embedded Derby
 * under a temporary app home.
 */
public class RmaViewTest {

    private static final long HOUR = 3600000L;

    @ClassRule
    public static TemporaryFolder home = new TemporaryFolder();
    private static PersistenceManager pm;

    @BeforeClass
    public static void start() {
        // The dialogs look their texts up in the application's resource maps; at design time
        // BSAF makes the application without launching it.
        Beans.setDesignTime(true);
        System.setProperty("app.home", home.getRoot().getPath());
        System.setProperty("derby.stream.error.file", new File(home.getRoot(), "derby.log").getPath());
        CurrentUser.getInstance().setUserId("kassir1");
        pm = PersistenceManager.getInstance();
    }

    @AfterClass
    public static void stop() throws Exception {
        pm.shutdown();
        System.clearProperty("app.home");
    }

    private static void set(Object target, Class<?> owner, String name, Object value) throws Exception {
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }

    private static RmaView view() throws Exception {
        Field f = Unsafe.class.getDeclaredField("theUnsafe");
        f.setAccessible(true);
        RmaView view = (RmaView) ((Unsafe) f.get(null)).allocateInstance(RmaView.class);
        set(view, RmaView.class, "log", Logger.getLogger("app"));
        set(view, FrameView.class, "frame", new JFrame());
        return view;
    }

    private static ActionListener listener(RmaView view, String name) throws Exception {
        Constructor<?> c = Class.forName(RmaView.class.getName() + "$" + name).getDeclaredConstructor(RmaView.class);
        c.setAccessible(true);
        return (ActionListener) c.newInstance(view);
    }

    private static Record record(String service, String account) {
        Record r = new Record();
        r.setCreated(new Date());
        r.setServiceName(service);
        r.setAccount(account);
        r.setSumIncome(10000);
        r.setSumOutcome(9800);
        r.setSumComm(200);
        r.setState((short) 0);
        r.setIdShift(-1);
        r.setIdPerson("kassir1");
        return r;
    }

    @Test
    public void searchPanelConditionFindsStoredOperationsOfTheChosenService() throws Exception {
        pm.addOperation(record("Water supply", "1001"));
        pm.addOperation(record("Mobile", "1002"));
        RmaView view = view();
        RmaSearchPanel panel = new RmaSearchPanel();
        PaymentTableModel table = new PaymentTableModel(false);
        set(view, RmaView.class, "searchPanel", panel);
        set(view, RmaView.class, "paymentTableModel", table);
        panel.getResultPanel().getRmaNavigatePanel().setPageSize(100);
        Method reset = RmaView.class.getDeclaredMethod("initSearchPanel");
        reset.setAccessible(true);
        reset.invoke(view);
        assertEquals("", panel.getListServiceCombo().getSelectedItem());
        panel.getFromDatePicker().setDate(new Date(System.currentTimeMillis() - 24 * HOUR));
        panel.getToDatePicker().setDate(new Date());
        ActionListener search = listener(view, "SearchActionListener");

        panel.getListServiceCombo().setSelectedItem("water");
        search.actionPerformed(null);
        assertEquals(1, table.getRowCount());
        assertEquals("1", panel.getResultPanel().getTotalLabel().getText());

        panel.getListServiceCombo().setSelectedItem("");
        search.actionPerformed(null);
        assertEquals(2, table.getRowCount());

        panel.getNewPaymentsCheckBox().setSelected(false);
        search.actionPerformed(null);
        assertEquals(0, table.getRowCount());
    }

    @Test
    public void openingIsRefusedWhenTheTimeFallsInAStoredShift() throws Exception {
        long now = System.currentTimeMillis();
        Shift stored = new Shift();
        stored.setIdServer(77);
        stored.setNum((short) 1);
        stored.setDayBegin(new Date(now - HOUR));
        stored.setDayEnd(new Date(now + 2 * HOUR));
        stored.setShiftTypeCode("MAIN");
        stored.setOperatingDay("day");
        stored.setIdPersonOpen("kassir1");
        stored.setFioPersonOpen("Kassir");
        stored.setStatus((short) 1);
        pm.openShift(stored);

        ShiftTypesReference types = new ShiftTypesReference();
        types.setOperationType(new ShiftType(1, "MAIN", (short) 1, new Date(now), new Date(now)));
        References references = new References();
        references.setShiftTypeReference(types);
        RmaView view = view();
        RmaOpenShiftBox box = new RmaOpenShiftBox(null, false);
        box.getMainShiftRadioButton().setSelected(true);
        set(view, RmaView.class, "openShiftBox", box);
        set(view, RmaView.class, "references", references);

        OptionPaneCatcher panes = new OptionPaneCatcher();
        listener(view, "LocalOpenShiftListener").actionPerformed(null);
        List<String> shown = panes.finish();

        assertEquals(1, shown.size());
        assertTrue(shown.get(0), shown.get(0).contains("пересечение смен по времени"));
    }
}
