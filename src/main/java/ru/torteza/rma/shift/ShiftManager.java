/*
 * Holds the process-wide current shift and decides whether work may go on under it. checkShift
 * returns at once when the shift mechanism is off. With no shift set, it asks the persistence
 * layer for the current one only to choose which error to throw. With a shift set, it checks that
 * the present moment lies inside that shift's day bounds. Every failing case throws ShiftException
 * with a localized message.
 */
package ru.torteza.rma.shift;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;

import rmai18n.LocBundle;

import ru.torteza.rma.connector.model.Shift;
import ru.torteza.rma.persistence.v2.PersistenceManager;

public class ShiftManager {

    public class ShiftException extends Exception {

        public ShiftException(String message) {
            super(message);
        }
    }
    /**
     * Created eagerly when the class loads; getInstance hands out this one object and the private
     * constructor prevents others.
     */
    private static ShiftManager instance = new ShiftManager();
    private final SimpleDateFormat timeFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private Shift shift;
    private boolean useShiftMechanism;

    private ShiftManager() {
    }

    public boolean isUseShiftMechanism() {
        return this.useShiftMechanism;
    }

    public void setUseShiftMechanism(boolean useShiftMechanism) {
        this.useShiftMechanism = useShiftMechanism;
    }

    public long getShiftId() {
        // -1 stands for no shift being set.
        return shift == null ? -1 : shift.getIdServer();
    }

    public static ShiftManager getInstance() {
        return instance;
    }

    public Shift getShift() {
        return shift;
    }

    public void setShift(Shift shift) {
        this.shift = shift;
    }

    /**
     * With no shift set, every path below throws. Status 0 with now outside the bounds gives the
     * close-shift message with the end time, and status 0 inside the bounds gives not-added. Any
     * other status, a null lookup or a failed lookup gives no-shift-info.
     */
    public void checkShift() throws ShiftException {
        if (!useShiftMechanism) {
            return;
        }
        Shift curShift = shift;
        try {
            if (curShift == null) {
                curShift = PersistenceManager.getInstance().getCurrentShift();
            }
        } catch (Exception ex) {
            Logger.getLogger("app").error("Ошибка в ShiftMannager, message=" + ex.getMessage());
        }

        if (shift == null) {
            if (curShift != null) {
                if (curShift.getStatus() == 0 && checkBouds(curShift)) {
                    String time = timeFormatter.format(curShift.getDayEnd());
                    throw new ShiftException(MessageFormat.format(LocBundle.getMessage("rma.msg.error.closeshift"), time));
                } else if (curShift.getStatus() == 0) {
                    throw new ShiftException(LocBundle.getMessage("rma.msg.error.notaddedtoshift"));
                }
                throw new ShiftException(LocBundle.getMessage("rma.msg.error.notshiftinfo"));

            } else {
                throw new ShiftException(LocBundle.getMessage("rma.msg.error.notshiftinfo"));
            }
        }

        if (checkBouds(shift)) {
            String time = timeFormatter.format(curShift.getDayEnd());
            throw new ShiftException(MessageFormat.format(LocBundle.getMessage("rma.msg.error.closeshift"), time));
        }
    }

    /**
     * True when now is not strictly between begin and end; with begin 08:00 and end 20:00, 19:59
     * gives false and 20:00 gives true.
     */
    public boolean checkBouds(Shift shift) {
        Date current = new Date();
        return !shift.getDayBegin().before(current) || !shift.getDayEnd().after(current);

    }
}
