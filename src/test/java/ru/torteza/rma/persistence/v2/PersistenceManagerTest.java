package ru.torteza.rma.persistence.v2;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ru.torteza.rma.connector.model.Commission;
import ru.torteza.rma.connector.model.CurrentUser;
import ru.torteza.rma.connector.model.Menu;
import ru.torteza.rma.connector.model.MenuItem;
import ru.torteza.rma.connector.model.Service;
import ru.torteza.rma.connector.model.ServiceType;
import ru.torteza.rma.connector.model.Shift;
import ru.torteza.rma.connector.model.ShiftInfo;
import ru.torteza.rma.persistence.BalanceRecord;
import ru.torteza.rma.persistence.CloseShift;
import ru.torteza.rma.persistence.Condition;
import ru.torteza.rma.persistence.PersistenceException;
import ru.torteza.rma.persistence.Record;
import ru.torteza.rma.persistence.ReverseOperation;
import ru.torteza.rma.persistence.RmaEvent;
import ru.torteza.rma.persistence.events.BaseEvent;
import ru.torteza.rma.utils.CsvLoader;
import ru.torteza.rma.utils.PathUtils;
import ru.torteza.rma.utils.ReportGenerator;

/**
 * Real embedded Derby under a temporary app home. The manager is a singleton that fixes its
 * database path when first loaded, so all database tests live in this one class.
 */
public class PersistenceManagerTest {

    @ClassRule
    public static TemporaryFolder home = new TemporaryFolder();
    private static final long HOUR = 3600000L;
    private static PersistenceManager pm;

    @BeforeClass
    public static void start() {
        System.setProperty("app.home", home.getRoot().getPath());
        System.setProperty("derby.stream.error.file", new File(home.getRoot(), "derby.log").getPath());
        CurrentUser.getInstance().setUserId("kassir1");
        pm = PersistenceManager.getInstance();
    }

    /**
     * Closes only this database (not the engine), so its files can be removed and a later user
     * of the manager can still connect.
     */
    @AfterClass
    public static void stop() {
        try {
            DriverManager.getConnection("jdbc:derby:" + PathUtils.getAppPaymentsPath() + ";shutdown=true");
        } catch (SQLException expected) {
        }
        System.clearProperty("app.home");
    }

    private static Record record(String account, String service, short state, long idShift, Date created) {
        Record r = new Record();
        r.setCreated(created);
        r.setServiceName(service);
        r.setAccount(account);
        r.setSumIncome(10000);
        r.setSumOutcome(9800);
        r.setSumComm(200);
        r.setState(state);
        r.setIdShift(idShift);
        r.setIdPerson(CurrentUser.getInstance().getUserId());
        return r;
    }

    private static Condition allStates() {
        Condition c = new Condition();
        c.setStateNew(true);
        c.setStateProcessing(true);
        c.setStateError(true);
        c.setStateSuccsess(true);
        return c;
    }

    @Test
    public void operationIsFoundByDatesStateAndAccount() throws Exception {
        Date now = new Date();
        Record older = record("79161112233", "Mobile", (short) 0, -1, new Date(now.getTime() - HOUR));
        Record newer = record("79161112299", "Mobile", (short) 60, -1, now);
        pm.addOperation(older);
        pm.addOperation(newer);

        Condition c = new Condition();
        c.setFrom(new Date(now.getTime() - 2 * HOUR));
        c.setTo(new Date(now.getTime() + HOUR));
        c.setStateNew(true);
        c.setAccount("1112233");
        Record[] found = pm.getOperationsByCondition(c);
        assertEquals(1, found.length);
        assertEquals(older.getId(), found[0].getId());

        c.setFrom(new Date(now.getTime() + HOUR));
        assertEquals(0, pm.getOperationsByCondition(c).length);

        // defaults: first page, newest first
        Condition all = allStates();
        all.setAccount("791611122");
        found = pm.getOperationsByCondition(all);
        assertEquals(2, found.length);
        assertEquals(newer.getId(), found[0].getId());
        assertEquals(2, pm.getRecordsInfoByCondition(all).getCount());
    }

    @Test
    public void queuedEventsAreSentAndConfirmed() throws Exception {
        Record rec = record("4000", "Water", (short) 0, -1, new Date());
        pm.addOperation(rec);
        rec.setComment(null);
        pm.canselPaymentByQueue(rec, "kassir1");
        char[] longText = new char[300];
        Arrays.fill(longText, 'x');
        pm.putSystemEvent(new RmaEvent((short) 2, new String(longText)));
        assertFalse(pm.validEventQueue());

        List<BaseEvent> queue = pm.getQueue(false, true);
        boolean sawReverse = false;
        for (BaseEvent e : queue) {
            if (e.getEventType() == 0) {
                Record r = (Record) e.getEventData();
                pm.setNormalState((int) r.getId(), (short) 60, (short) 0, null, (short) 1, 555L, (short) 0);
            } else {
                if (e.getEventData() instanceof ReverseOperation) {
                    sawReverse |= ((ReverseOperation) e.getEventData()).getIdOperation() == rec.getId();
                }
                e.setIsFinal(true);
                e.setLocalState((short) 4);
                pm.updateBaseEvent(e);
            }
        }
        assertTrue(sawReverse);
        assertTrue(pm.getQueue(false, true).isEmpty());
        assertTrue(pm.validEventQueue());
        assertEquals(60, pm.getOperationById(rec.getId()).getState());
    }

    @Test
    public void shiftIsOpenedClosedAndReported() throws Exception {
        Shift shift = new Shift();
        shift.setIdServer(77);
        shift.setNum((short) 3);
        shift.setOperatingDay("17.12.2026");
        shift.setDayBegin(new Date());
        shift.setIdPersonOpen("kassir1");
        shift.setShiftTypeCode("OPERATING");
        pm.openShift(shift);
        assertEquals(77, pm.getCurrentShift().getIdServer());
        assertEquals(0, pm.getShiftState(77));

        pm.addOperation(record("1", "Gas", (short) 60, 77, new Date()));
        pm.addOperation(record("2", "Gas", (short) 80, 77, new Date()));
        Record other = record("3", "Gas", (short) 60, 77, new Date());
        other.setIdPerson("kassir2");
        pm.addOperation(other);
        List<BalanceRecord> rows = pm.selectBalanceInfoForShift(77, "kassir1");
        assertEquals(1, rows.size());
        assertEquals("Gas", rows.get(0).getServiceName());
        assertEquals(2, rows.get(0).getCountAll());
        assertEquals(1, rows.get(0).getCountSuccess());
        assertEquals(10000, rows.get(0).getSumSuccess());
        assertEquals(1, rows.get(0).getCountError());

        shift.setDayEnd(new Date());
        shift.setIdPersonClose("kassir1");
        pm.closeShift(shift, "end of day");
        assertEquals(1, pm.getCurrentShift().getStatus());
        assertEquals(2, pm.getShiftState(77));
        CloseShift close = null;
        for (BaseEvent e : pm.getQueue(false, true)) {
            if (e.getEventData() instanceof CloseShift) {
                close = (CloseShift) e.getEventData();
            }
        }
        assertEquals(77, close.getShiftId());
        assertEquals("end of day", close.getComment());

        ShiftInfo[] infos = pm.getShiftInfo("kassir1", new Date(), new Date(), false);
        File templates = new File(home.getRoot(), "resources/templates");
        templates.mkdirs();
        Files.copy(Paths.get("apphome/resources/templates/shifts.xlsx"), templates.toPath().resolve("shifts.xlsx"));
        String report = new ReportGenerator().generateXLSReportFroShift(infos[0], "kassir1");
        assertTrue(report.startsWith(new File(home.getRoot(), "tmp").getPath() + File.separator));
        try (Workbook wb = WorkbookFactory.create(new File(report))) {
            assertEquals("Gas", wb.getSheetAt(0).getRow(7).getCell(1).getStringCellValue());
        }
    }

    @Test
    public void csvRegistryLinesAreStored() throws Exception {
        Commission commission = new Commission();
        commission.setPercentValue(2);
        Service service = new Service();
        service.setId((short) 5);
        service.setName("Phone");
        MenuItem item = new MenuItem();
        item.setService(service);
        item.setCommission(commission);
        ServiceType type = new ServiceType();
        type.setItems(new MenuItem[]{item});
        Menu menu = new Menu();
        menu.setTypes(new ServiceType[]{type});
        File csv = home.newFile("registry.csv");
        Files.write(csv.toPath(), "5;5550001;100\n5;5550002;id2=77&a=1;50\n9;5550003;10\n".getBytes(StandardCharsets.UTF_8));

        assertEquals(3, new CsvLoader().load(csv, menu, null));

        Condition c = allStates();
        c.setAccount("555000");
        Record[] stored = pm.getOperationsByCondition(c, true);
        assertEquals(2, stored.length);
        Record first = stored[0].getAccount().equals("5550001") ? stored[0] : stored[1];
        assertEquals(10000, first.getSumIncome());
        assertEquals(9800, first.getSumOutcome());
    }

    @Test
    public void updateRecordStoresTheChangedComment() throws Exception {
        Record rec = record("7700", "Ink", (short) 0, -1, new Date());
        pm.addOperation(rec);
        rec.setComment("printed");
        pm.updateRecord(rec);
        assertEquals("printed", pm.getOperationById(rec.getId()).getComment());
    }

    @Test
    public void failedBatchStoresNothing() throws Exception {
        Record good = record("8800", "Tv", (short) 0, -1, new Date());
        Record bad = record("8801", null, (short) 0, -1, new Date());
        try {
            pm.addAllOperations(new Record[]{good, bad});
            fail();
        } catch (PersistenceException expected) {
        }
        Condition c = allStates();
        c.setAccount("880");
        assertEquals(0, pm.getOperationsByCondition(c).length);
    }
}
