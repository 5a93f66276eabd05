/*
 * Finds a fiscal device by probing every serial port the system reports, one thread per port, each
 * thread trying every KkmType through ApiFactory until look succeeds. Found devices go into the
 * shared synchronized list result, which every thread checks before each attempt, stopping once it
 * is non-empty. A first pass probes with look(true); only if it finds nothing does a second pass
 * repeat the probes with look(false). scan blocks until all threads of a pass have ended.
 */
package ru.torteza.rma.print.scanner;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

import rmai18n.LocBundle;

import ru.torteza.io.PortId;
import ru.torteza.io.PortScanner;
import ru.torteza.io.PortType;
import ru.torteza.io.serial.SerialPort;
import ru.torteza.rma.print.kkm.ApiFactory;
import ru.torteza.rma.print.kkm.KkmType;
import ru.torteza.rma.print.kkm.NoSuchDeviceException;
import ru.torteza.rma.print.kkm.SerialDeviceApi;

public class Scanner {

    /**
     * Synchronized because port threads add to it concurrently; it is never cleared, so once it
     * holds a device a later scan on this instance returns it without probing, as each thread
     * breaks at its first check.
     */
    private List<ConnectedDevice> result = Collections.synchronizedList(new LinkedList<ConnectedDevice>());

    private Logger log = Logger.getLogger("scanner");

    public Scanner() {
        // Keeps scanner messages out of the parent loggers' appenders.
        log.setAdditivity(false);
    }

    public List<ConnectedDevice> scan() throws InterruptedException {
        Date begin = new Date();
        List<Thread> listThread = new LinkedList<Thread>();
        log.info(LocBundle.getMessageLog("rma.print.stscan"));
        log.info(LocBundle.getMessageLog("rma.print.chkanypar"));
        PortId[] ports = PortScanner.scan();
        log.info(LocBundle.getMessageLog("rma.print.sysports") + " " + Arrays.asList(ports));
        for (PortId portId : ports) {
            if (portId.getType() == PortType.SerialPort) {
                log.info(MessageFormat.format(LocBundle.getMessageLog("rma.print.fndport"), portId.getName(), portId.getType()));
                // A new SerialPort per pass and thread; the ConnectedDevice built on success keeps
                // this same object.
                ScannerThread scannerThread = new ScannerThread(new SerialPort(portId.getName()), true);
                Thread thread = new Thread(scannerThread, "Scanner-" + portId.getName());
                listThread.add(thread);
            }
        }
        // All threads start before any join so ports are probed in parallel; join passes
        // InterruptedException on to the caller.
        for (Thread thread : listThread) {
            thread.start();
        }
        for (Thread thread : listThread) {
            thread.join();
        }
        Date end = new Date();
        // Integer seconds: 2500 ms elapsed logs 2.
        log.info(LocBundle.getMessageLog("rma.print.scancomd") + " " + (end.getTime() - begin.getTime()) / 1000);
        if (result.isEmpty()) {
            listThread.clear();
            for (PortId portId : ports) {
                if (portId.getType() == PortType.SerialPort) {
                    boolean use = false;
                    for (ConnectedDevice cd : result) {
                        if (cd.getPort().getName().equals(portId.getName())) {
                            use = true;
                            break;
                        }
                    }
                    if (!use) {
                        ScannerThread scannerThread = new ScannerThread(new SerialPort(portId.getName()), false);
                        Thread thread = new Thread(scannerThread, "Scanner-" + portId.getName());
                        listThread.add(thread);
                    }
                }
            }
            for (Thread thread : listThread) {
                thread.start();
            }
            for (Thread thread : listThread) {
                thread.join();
            }
            Date end2 = new Date();
            log.info(LocBundle.getMessageLog("rma.print.scansomparcomd") + " " + (end2.getTime() - end.getTime()) / 1000);
        }
        return result;
    }

    /**
     * Probes one port; shares result and log with the enclosing Scanner.
     */
    private class ScannerThread implements Runnable {

        private SerialPort port;
        private boolean preferred;

        public ScannerThread(SerialPort port, boolean preferred) {
            this.port = port;
            this.preferred = preferred;
        }

        public void run() {
            log.debug(LocBundle.getMessageLog("rma.print.stscanth") + " " + port.getName());
            for (KkmType type : KkmType.values()) {
                // Checked before each type, so other threads stop at their next attempt; a thread
                // already inside look can still add, so result may hold more than one device.
                if (result.size() > 0) {
                    break;
                }
                // A null API for this type and port is logged and the next type is tried.
                SerialDeviceApi api = ApiFactory.create(type, port);
                if (api != null) {
                    log.debug(MessageFormat.format(LocBundle.getMessageLog("rma.print.schdevon"), type, port.getName()));
                    try {
                        api.look(preferred);
                        result.add(new ConnectedDevice(port, type));
                        log.info(MessageFormat.format(LocBundle.getMessageLog("rma.print.fnddev"), type, port.getName()));
                        break;
                    } catch (NoSuchDeviceException ex) {
                        log.debug(LocBundle.getMessageLog("rma.print.devntfnd"));
                    }
                } else {
                    log.error(LocBundle.getMessageLog("rma.print.noapi"));
                }
            }
            log.debug(LocBundle.getMessageLog("rma.print.stopscon") + " " + port.getName());
        }
    }
}
