package rmai18n;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.text.SimpleDateFormat;

import org.junit.Test;

import ru.torteza.rma.connector.model.Shift;
import ru.torteza.rma.shift.ShiftManager;

public class LocBundleTest {

    @Test
    public void keyInTheBundleGivesItsText() {
        assertEquals("Да", LocBundle.getMessage("rma.model.yes"));
        assertEquals("Ошибка связи с сервером", LocBundle.getMessageLog("rma.agent.servconerr"));
    }

    @Test
    public void missingKeyGivesTheKeyItself() {
        assertEquals("rma.no.such.key", LocBundle.getMessage("rma.no.such.key"));
        assertEquals("rma.no.such.key", LocBundle.getMessageEx("rma.no.such.key"));
    }

    @Test
    public void shiftManagerFillsTheCloseShiftPattern() throws Exception {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Shift shift = new Shift();
        shift.setDayBegin(sdf.parse("2020-01-01 08:00"));
        shift.setDayEnd(sdf.parse("2020-01-01 20:00"));
        ShiftManager manager = ShiftManager.getInstance();
        manager.setUseShiftMechanism(true);
        manager.setShift(shift);
        try {
            manager.checkShift();
            fail("a shift that ended must be refused");
        } catch (ShiftManager.ShiftException ex) {
            assertEquals("Время смены истекло в 2020-01-01 20:00. Закройте смену.", ex.getMessage());
        } finally {
            manager.setShift(null);
            manager.setUseShiftMechanism(false);
        }
    }
}
