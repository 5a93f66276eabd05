/*
 * Runs a background loop that takes commands one at a time from a queue, gathers the log files
 * that log-sending commands ask for, zips them, mails them, and reports each command's outcome
 * back through the connector. onReferences feeds the queue and also stores the auth and point data
 * that sendLogs later needs, so a log command that runs before any auth has arrived ends as
 * BadParams. Every outcome first goes into the results list. updateResults uploads that list in
 * batches and empties it only after the server accepts it.
 */
package ru.torteza.rma.app;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.Logger;

import rmai18n.LocBundle;

import ru.torteza.rma.connector.ConnectorException;
import ru.torteza.rma.connector.ReferencesListener;
import ru.torteza.rma.connector.model.NoResult;
import ru.torteza.rma.connector.model.Point;
import ru.torteza.rma.connector.model.References;
import ru.torteza.rma.connector.model.Response;
import ru.torteza.rma.connector.model.command.Auth;
import ru.torteza.rma.connector.model.command.Command;
import ru.torteza.rma.connector.model.command.CommandResult;
import ru.torteza.rma.connector.model.command.CommandResultType;
import ru.torteza.rma.connector.ws.WSConnector;
import ru.torteza.rma.mail.Mailer;
import ru.torteza.rma.mail.MailerFactory;
import ru.torteza.rma.utils.ThreadUtil;

public class CommandQueue implements Runnable, ReferencesListener {

    /**
     * Commands waiting to run; filled through onReferences and addCommand, and drained by run at
     * most one per pass.
     */
    private ConcurrentLinkedQueue<Command> queue;
    /**
     * Latest auth received with references; it stays null until one arrives, and sendLogs refuses
     * to mail without it.
     */
    private Auth auth;
    private WSConnector connector;
    private Logger logger;
    /**
     * Outcomes not yet accepted by the server; replaced by a new empty list only after a
     * successful upload.
     */
    private List<CommandResult> results;
    /**
     * Time of the last accepted upload, starting at construction; updateResults uses it to flush
     * small batches after two minutes.
     */
    private Date lastUpdate;
    /**
     * Latest point from references; only its id is used, to name the mailed archive.
     */
    private Point point;

    public CommandQueue(WSConnector connector) {
        this.connector = connector;
        queue = new ConcurrentLinkedQueue<>();
        logger = Logger.getLogger("app");
        // With additivity off, these events go only to the "app" logger's own appenders and are
        // not passed on to parent loggers.
        logger.setAdditivity(false);
        results = new LinkedList<>();
        // Starting the clock here means a lone result can wait up to two minutes after
        // construction before it is uploaded.
        lastUpdate = new Date();
    }

    /**
     * Добавление команды на выполнение
     *
     * @param command
     */
    public void addCommand(Command command) {
        // Commands run in arrival order, but run takes at most one per 30-second pass, so a long
        // queue can push later commands past their deadline and end them as Timeout.
        queue.add(command);
    }

    @Override
    public void run() {
        logger.info("Start Thread");
        // Waits one minute before the first pass.
        ThreadUtil.sleep(1 * 60000);
        // Exits once the thread's interrupt flag is set, including when the 30-second sleep is
        // interrupted.
        while (!Thread.currentThread().isInterrupted()) {
            try {
                // poll returns null on an empty queue; the pass then only tries to upload results
                // and sleeps.
                Command cmd = queue.poll();
                if (cmd != null) {
                    // A command missing its type or its deadline cannot be judged, so it is
                    // reported as BadParams below.
                    if (cmd.getType() != null && cmd.getExecuteTill() != null) {
                        // A command past its deadline is not run at all and is reported as
                        // Timeout.
                        if (cmd.getExecuteTill().compareTo(new Date()) < 0) {
                            logger.info(LocBundle.getMessageLog("rma.command.error"));
                            results.add(new CommandResult(cmd.getId(), CommandResultType.Timeout, null));
                        } else {
                            // Only the two log types are handled; SendAllLog also adds the extra
                            // logs from the add folder.
                            switch (cmd.getType()) {
                                case SendLog:
                                    sendLogs(cmd, false);
                                    break;

                                case SendAllLog:
                                    sendLogs(cmd, true);
                                    break;

                                // Any other type is logged and answered with an Error result, so
                                // the server still gets a reply for it.
                                default:
                                    logger.info(MessageFormat.format(LocBundle.getMessageLog("rma.command.norelease"), cmd));
                                    results.add(new CommandResult(cmd.getId(), CommandResultType.Error, LocBundle.getMessageLog("rma.command.norelease2")));
                            }
                        }
                    } else {
                        logger.error(LocBundle.getMessageLog("rma.command.error"));
                        results.add(new CommandResult(cmd.getId(), CommandResultType.BadParams, null));
                    }
                }

                // Runs on every pass, even without a new command, so results held after a failed
                // upload are retried.
                updateResults();

                // Sets the pace at one command per 30 seconds.
                Thread.sleep(30000);
            } catch (InterruptedException ex) {
                // Restores the interrupt flag that the sleep cleared, so the while condition ends
                // the loop.
                Thread.currentThread().interrupt();
            }

        }
        logger.info("Stop Thread");
    }

    @Override
    public void onReferences(References references) {
        // Null parts of references leave the stored auth and point unchanged, so an update
        // carrying only commands keeps the earlier values.
        if (references != null) {
            if (references.getAuth() != null) {
                auth = references.getAuth();
            }

            if (references.getPoint() != null) {
                point = references.getPoint();
            }

            if (references.getCommands() != null) {
                // Each new command is appended behind those already waiting.
                for (Command command : references.getCommands()) {
                    addCommand(command);
                }
            }
        }
    }

    /**
     * param1 is the first day, param2 the mail address and param3 the optional last day, with both
     * days as yyyy-MM-dd; every path through the method adds exactly one result for cmd.
     */
    private void sendLogs(Command cmd, boolean full) {
        String dateFrom = cmd.getParam1();
        String email = cmd.getParam2();
        String dateTo = cmd.getParam3();
        // Without a last day, the range is the single first day.
        if (dateTo == null) {
            dateTo = dateFrom;
        }

        if (dateFrom == null || dateFrom.isEmpty()
                || email == null || email.isEmpty()
                || dateTo == null || dateTo.isEmpty()) {
            logger.error(LocBundle.getMessageLog("rma.command.error"));
            results.add(new CommandResult(cmd.getId(), CommandResultType.BadParams, null));
        } else {
            logger.info(MessageFormat.format(LocBundle.getMessageLog("rma.command.needlogs"), dateFrom, dateTo, email));

            // Auth is needed to build the mailer, so without it the command fails as BadParams
            // before any file is read.
            if (auth == null) {
                logger.info(LocBundle.getMessageLog("rma.command.noauth"));
                results.add(new CommandResult(cmd.getId(), CommandResultType.BadParams, LocBundle.getMessageLog("rma.command.noauth")));
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date d1 = null;
                Date d2 = null;

                try {
                    // Parsing stops at the first failure, so a bad first day or a bad last day
                    // both end in the catch with BadParams.
                    d1 = sdf.parse(dateFrom);
                    d2 = sdf.parse(dateTo);
                    logger.info(LocBundle.getMessageLog("rma.command.repdate") + ": [" + d1 + "," + d2 + "]");
                } catch (ParseException ex) {
                    logger.info(LocBundle.getMessageLog("rma.command.repdateerr"), ex);
                    results.add(new CommandResult(cmd.getId(), CommandResultType.BadParams, LocBundle.getMessageLog("rma.command.repdateerr")));
                    return;
                }

                //убедимся, что d2 должна быть больше d1
                if (d1.after(d2)) {
                    // Swapping makes reversed input work: a first day later than the last day
                    // gives the same range as the two written in order.
                    Date d = d1;
                    d1 = d2;
                    d2 = d;
                }

                logger.info(LocBundle.getMessageLog("rma.command.formarch"));
                // Main logs sit in a log folder under the user's home directory, and the extra
                // logs sit in its add subfolder.
                String rmaLogHome = System.getProperty("user.home") + File.separator
                        + ".paylogic" + File.separator
                        + "rma" + File.separator
                        + "log" + File.separator;
                String rmaAddLogHome = System.getProperty("user.home") + File.separator
                        + ".paylogic" + File.separator
                        + "rma" + File.separator
                        + "log" + File.separator
                        + "add" + File.separator;
                Calendar cal = new GregorianCalendar();
                cal.setTime(d1);

                List<String> paths = new LinkedList<>();

                // Steps one day at a time with both ends included; parsed dates fall at midnight,
                // so a range from one day to two days later makes three passes.
                while (cal.getTime().compareTo(d2) <= 0) {
                    Date dl = cal.getTime();
                    String dls = sdf.format(dl); //приводим к виду yyyy-MM-dd
                    logger.info(LocBundle.getMessageLog("rma.command.addlogs") + " " + dls);
                    String postfix = "." + dls;
                    // Past days' files carry a .yyyy-MM-dd suffix while today's file has none, so
                    // a range that reaches today picks up the plain pay.log and uni.log.
                    if (sdf.format(new Date()).equals(dls)) {
                        postfix = "";//сегодня
                    }
                    // Missing files are skipped, so a day without logs adds nothing.
                    if (new File(rmaLogHome + "pay.log" + postfix).exists()) {
                        paths.add(rmaLogHome + "pay.log" + postfix);
                    }
                    if (new File(rmaLogHome + "uni.log" + postfix).exists()) {
                        paths.add(rmaLogHome + "uni.log" + postfix);
                    }
                    // SendAllLog adds the seven extra log kinds from the add folder for each day.
                    if (full) {
                        if (new File(rmaAddLogHome + "app.log" + postfix).exists()) {
                            paths.add(rmaAddLogHome + "app.log" + postfix);
                        }
                        if (new File(rmaAddLogHome + "network.log" + postfix).exists()) {
                            paths.add(rmaAddLogHome + "network.log" + postfix);
                        }
                        if (new File(rmaAddLogHome + "network-xml.log" + postfix).exists()) {
                            paths.add(rmaAddLogHome + "network-xml.log" + postfix);
                        }
                        if (new File(rmaAddLogHome + "persistence.log" + postfix).exists()) {
                            paths.add(rmaAddLogHome + "persistence.log" + postfix);
                        }
                        if (new File(rmaAddLogHome + "print.log" + postfix).exists()) {
                            paths.add(rmaAddLogHome + "print.log" + postfix);
                        }
                        if (new File(rmaAddLogHome + "scanner.log" + postfix).exists()) {
                            paths.add(rmaAddLogHome + "scanner.log" + postfix);
                        }
                        if (new File(rmaAddLogHome + "update.log" + postfix).exists()) {
                            paths.add(rmaAddLogHome + "update.log" + postfix);
                        }
                    }
                    cal.add(GregorianCalendar.DATE, 1);
                }

                // The mailer is set up once and reused for every send attempt below.
                Mailer mailer = MailerFactory.gmail(auth, email);
                mailer.setSubject(MessageFormat.format(LocBundle.getMessageLog("rma.command.messsub"), d1, d2));
                // Without a point, the archive is named logs_0.
                mailer.setLogFileName("logs_" + (point == null ? "0" : point.getId()));
                mailer.setTextMessage("");

                String errorMsg = null;
                try {

                    byte[] buf = new byte[2048];
                    // All files go into one temporary zip, whose path is handed to the mailer only
                    // after the zip stream is closed.
                    File tmpFile = File.createTempFile("zip", "tmp");
                    try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(tmpFile))) {
                    zos.setLevel(Deflater.BEST_COMPRESSION);

                    for (int index = 0; index < paths.size(); index++) {
                        File file = new File(paths.get(index));
                        try (FileInputStream in = new FileInputStream(file)) {
                        // Entries are named by file name alone, without folders.
                        zos.putNextEntry(new ZipEntry(file.getName()));
                        int len;
                        // Copies in 2048-byte chunks until read reports end of file.
                        while ((len = in.read(buf)) > 0) {
                            zos.write(buf, 0, len);
                        }
                        zos.closeEntry();
                        }
                    }
                    }
                    mailer.setLogFilePuth(tmpFile.getPath());
                } catch (Exception ex) {
                    logger.error(ex, ex);
                    results.add(new CommandResult(cmd.getId(), CommandResultType.Error, ex.toString()));
                    return;
                }

                //пытаемся 5 раз отправить
                for (int i = 0; i < 5; i++) {
                    try {
                        // errorMsg is cleared at the start of each attempt and set only on
                        // failure, so after the loop it is null if any attempt succeeded, or holds
                        // the last of five failures.
                        errorMsg = null;
                        logger.info(LocBundle.getMessageLog("rma.command.sendtry") + " = " + (i + 1));
                        mailer.send();
                        break;
                    } catch (Exception ex) {
                        logger.error(ex, ex);
                        errorMsg = ex.toString();
                    }
                }

                // The result is Ok if any attempt sent the mail; otherwise it is Error with the
                // last exception text.
                if (errorMsg == null) {
                    logger.info(MessageFormat.format(LocBundle.getMessageLog("rma.command.succfin"), cmd));
                    results.add(new CommandResult(cmd.getId(), CommandResultType.Ok, LocBundle.getMessageLog("rma.command.succfin2")));
                } else {
                    results.add(new CommandResult(cmd.getId(), CommandResultType.Error, errorMsg));
                }
            }
        }
    }

    private void updateResults() {
        // Adds two minutes to the last accepted upload, giving the time after which even a single
        // result is sent.
        Calendar cal = new GregorianCalendar();
        cal.setTime(lastUpdate);
        cal.add(GregorianCalendar.MINUTE, 2);
        // Uploads when four or more results wait, or when at least one waits and two minutes have
        // passed; for example, two results with the last upload 90 seconds ago keep waiting, and
        // the same two at 150 seconds are sent.
        if (results.size() > 3 || (results.size() > 0 && cal.getTime().before(new Date()))) {
            try {
                logger.info(LocBundle.getMessageLog("rma.command.sendsts"));
                // Sends an array snapshot of all held results in one call.
                Response<NoResult> res = connector.commandResults(results.toArray(new CommandResult[0]));
                // Only a response with both error codes at zero counts as accepted; otherwise the
                // list and lastUpdate stay, and the same results go again on the next pass.
                if (res.getServerError() == 0
                        && res.getServiceError() == 0) {
                    results = new LinkedList<>();
                    lastUpdate = new Date();
                }
            } catch (ConnectorException ex) {
                // A connector failure is logged and leaves the results in place for a later pass.
                logger.error(ex, ex);
            }
        }
    }
}
