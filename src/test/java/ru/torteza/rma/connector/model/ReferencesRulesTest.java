package ru.torteza.rma.connector.model;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.After;
import org.junit.Test;

import ru.torteza.rma.connector.model.directory.calendar.DayOff;
import ru.torteza.rma.connector.model.directory.calendar.SheduleReference;

/**
 * Rules the references rest on: menu changes, cashier privileges, days off.
 */
public class ReferencesRulesTest {

    @After
    public void logout() {
        CurrentUser.getInstance().clear();
    }

    private static MenuItem item(int serviceId, int status) {
        Service s = new Service();
        s.setId((short) serviceId);
        MenuItem mi = new MenuItem();
        mi.setService(s);
        mi.setStatus(status);
        return mi;
    }

    @Test
    public void aChangeReplacesTheItemOfTheSameService() {
        ServiceType type = new ServiceType();
        type.setItems(new MenuItem[] {item(1, 0), item(2, 0)});
        for (MenuItem each : type.getItems()) {
            each.setServiceType(type);
        }
        Menu menu = new Menu();
        menu.setTypes(new ServiceType[] {type});
        References refs = new References();
        refs.setMenu(menu);
        refs.setChanges(new ArrayList<>(Arrays.asList(item(2, 3))));
        refs.mergeMenuChanges();
        assertEquals(0, type.getItems()[0].getStatus());
        assertEquals(3, type.getItems()[1].getStatus());
        assertSame(type, type.getItems()[1].getServiceType());
    }

    @Test
    public void privilegesFollowTheRole() throws Exception {
        References refs = new References();
        CurrentUser.getInstance().setRole("KASSIR");
        assertTrue(CurrentUser.getInstance().validPrivilage(refs.getRolePrivileges(), 0));
        assertFalse(CurrentUser.getInstance().validPrivilage(refs.getRolePrivileges(), 1));
        CurrentUser.getInstance().setRole("GUEST");
        try {
            CurrentUser.getInstance().validPrivilage(refs.getRolePrivileges(), 0);
            fail("a role without privileges passed");
        } catch (IllegalAccessException expected) {
        }
    }

    @Test
    public void aDayOffCoversTheWholeDay() {
        SheduleReference days = new SheduleReference(new ArrayList<DayOff>());
        days.getCalendar().add(new DayOff(new GregorianCalendar(2026, Calendar.JANUARY, 2).getTime()));
        assertTrue(days.contains(new GregorianCalendar(2026, Calendar.JANUARY, 2, 18, 30).getTime()));
        assertFalse(days.contains(new GregorianCalendar(2026, Calendar.JANUARY, 3, 0, 0).getTime()));
        assertFalse(days.contains(new GregorianCalendar(2027, Calendar.JANUARY, 2).getTime()));
    }
}
