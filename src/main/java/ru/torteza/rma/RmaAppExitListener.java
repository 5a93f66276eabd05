/*
 * Acts as the framework's exit veto. canExit runs its checks only for a non-null event and only
 * when the configuration enables checking on exit. Checks run in a fixed order. A non-empty
 * payment cart refuses exit. An open shift leads to a close prompt. Queued events lead to a
 * confirm prompt. A persistence error is logged and exit is allowed. When canExit reaches its end
 * it interrupts the agent thread before returning true.
 */
package ru.torteza.rma;

import java.awt.Component;
import java.util.EventObject;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.jdesktop.application.Application;

import rmai18n.LocBundle;

import ru.torteza.rma.app.Configuration;
import ru.torteza.rma.connector.model.Shift;
import ru.torteza.rma.model.keeperpayments.KeeperPayment;
import ru.torteza.rma.persistence.PersistenceException;
import ru.torteza.rma.persistence.v2.PersistenceManager;

public class RmaAppExitListener implements Application.ExitListener{

    private Logger log = Logger.getLogger("app");

    private RmaAppContext context;

    /**
     * Optional; null skips the interrupt at exit.
     */
    private Thread agentThread;

    public RmaAppExitListener(RmaAppContext context, Thread agentThread) {
        log.setAdditivity(false);
        this.context = context;
        this.agentThread = agentThread;
    }

    @Override
    public boolean canExit(EventObject event){
        // A null event skips every check and goes straight to the interrupt and true.
        if(event != null){
            boolean check = Configuration.getInstance().getData().isCheckNewPaymentsOnExit();
            log.info(LocBundle.getMessageLog("rma.exit")+" "+check);
            if(check){
                try {
                    // The event source is cast to Component and later used as the parent of the
                    // queued-events prompt.
                    Component source = (Component)event.getSource();
                    boolean isCartNotEmpti =
                            !KeeperPayment.getInstanse().isEmpty();
                    log.info("Незавершённые платежи в корзине "+isCartNotEmpti);
                    if(isCartNotEmpti){
                        JOptionPane.showMessageDialog(context.getMainFrame(),
                                "В корзине имеются незавершённые платежи!",
                                LocBundle.getMessage("error"),
                                JOptionPane.ERROR_MESSAGE);

                        return false;
                    }
                    Shift currentShift = PersistenceManager.getInstance().getCurrentShift();
                    // Status 0 is an open shift
                    if(currentShift != null && currentShift.getStatus() == 0){
                        boolean close = JOptionPane.showConfirmDialog(
                                context.getMainFrame(),
                                "Имеется незакрытая смена, Закрыть?",
                                "Имеется незакрытая смена!",
                                JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;

                        // Choosing Yes closes the shift and still refuses this exit, so the user
                        // has to request exit again. Choosing No moves on to the queued-events
                        // check.
                        if(close){
                            if(context != null)
                                context.closeShift();
                            return false;
                        }

                    }
                    // validEventQueue returning false is read as events still waiting in the
                    // queue.
                    boolean hasQueuedEvents = !PersistenceManager.getInstance().validEventQueue();
                    log.info(LocBundle.getMessageLog("rma.exitpayments")+" "+hasQueuedEvents);
                    if(hasQueuedEvents){
                        // The default option set gives Yes, No and Cancel, and only Yes lets the
                        // application exit. No, Cancel or closing the dialog keep it running.
                        boolean exit = JOptionPane.showConfirmDialog(
                                source, LocBundle.getMessage("rma.doexit")) ==
                                JOptionPane.YES_OPTION;
                        log.info(LocBundle.getMessageLog("rma.userexit")+" "+exit);
                        return exit;
                    }
                }
                catch (PersistenceException ex){
                    log.error(LocBundle.getMessageLog("rma.dbworkerror"), ex);
                }
            }
        }
        if(agentThread != null)
            agentThread.interrupt();
        return true;
    }

    /**
     * Nothing runs here; agent shutdown is done in canExit.
     */
    @Override
    public void willExit(EventObject event) {
    }
}
