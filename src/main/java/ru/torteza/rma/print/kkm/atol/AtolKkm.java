/*
 * Drives a fiscal cash register over a serial port through an AtolApi wrapper, turning print jobs,
 * sale and return documents and X/Z report requests into sequences of device commands. Most
 * printing methods first work out the line width from the device model and then call validate,
 * which moves the device into registration mode or cancels a document left open. After that they
 * open a check, add positions, print rendered text cut into width-sized chunks, and then close the
 * check or feed and cut the paper. Device commands return integer codes where zero means success,
 * and some steps also accept 30. Each code is logged with its text from a messages bundle and
 * wrapped into a result object.
 */
package ru.torteza.rma.print.kkm.atol;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

import rmai18n.LocBundle;

import ru.torteza.io.serial.SerialPort;
import ru.torteza.rma.persistence.Record;
import ru.torteza.rma.print.PrintMode;
import ru.torteza.rma.print.ShiftOperatingPrintRequest;
import ru.torteza.rma.print.kkm.CustomOperationResult;
import ru.torteza.rma.print.kkm.Kkm;
import ru.torteza.rma.print.kkm.KkmType;
import ru.torteza.rma.print.kkm.OperationResult;
import ru.torteza.rma.print.kkm.ReportResult;
import ru.torteza.rma.print.kkm.ShiftInfoResult;
import ru.torteza.rma.print.kkm.render.Render;
import ru.torteza.rma.print.kkm.render.RenderFactory;
import ru.torteza.rma.print.queue.CustomData;
import ru.torteza.rma.print.queue.DocumentData;
import ru.torteza.rma.print.queue.DocumentType;
import ru.torteza.rma.print.queue.OperationData;
import ru.torteza.rma.print.queue.RequestData;

/**
 * Keeps one AtolApi per instance, so all calls share its port and the device's current mode.
 * Callers must call open before any printing or report method and close when done.
 */
public class AtolKkm implements Kkm {

    private AtolApi api;
    private Logger log;
    private ResourceBundle bundle;
    /**
     * Number of blank lines fed before a cut. setScroll always adds 5, so after construction this
     * is never below 5.
     */
    private int scroll;
    private int purchaseSection;
    private int interestSection;
    /**
     * Device type cached by getInfo or by the first getPrintWidth call, so the model query is sent
     * at most once while it stays set.
     */
    private AtolType type;
    /**
     * Fixed width override. While it is null, getPrintWidth derives the width from the model on
     * every call.
     */
    private Integer printWidth;

    /**
     * Builds the command wrapper on the given port and applies defaults: 5 scroll lines, purchases
     * to section 1 and commission to section 2.
     */
    public AtolKkm(SerialPort port) {
        api = new AtolApi(port);
        bundle = ResourceBundle.getBundle("ru.torteza.rma.print.kkm.kkm");
        log = Logger.getLogger("print");
        // Turning additivity off keeps "print" log messages out of parent log4j appenders, so
        // device traffic goes only to this logger's own appenders.
        log.setAdditivity(false);
        setScroll(0);
        setPurchaseSection(1);
        setInterestSection(2);
    }

    /**
     * Builds a multi-line localized text report from three queries: the long state, the device
     * type and firmware versions for five sources. Any IOException from the port propagates to the
     * caller.
     */
    @Override
    public String getInfo() throws IOException {
        StringBuilder sb = new StringBuilder();
        AtolLongState longState = api.getLongState();
        sb.append(LocBundle.getMessage("rma.print.cominfo")).append("\n");
        sb.append("    ").append(LocBundle.getMessage("rma.print.softvers")).append(" ").append(longState.getSoftwareVersion()).append("\n");
        sb.append("    ").append(LocBundle.getMessage("rma.print.fnumb")).append(" ").append(longState.getFactoryNumber()).append("\n");
        sb.append("    ").append(LocBundle.getMessage("rma.print.kkmnumb")).append(" ").append(longState.getKkmNumber()).append("\n");
        sb.append("    ").append(LocBundle.getMessage("rma.print.flags")).append(" ").append(longState.getFlags()).append("\n");
        sb.append("\n");
        // Storing the type here lets a later getPrintWidth skip querying the model again.
        type = api.getAtolType();
        sb.append(LocBundle.getMessage("rma.print.kkminfo")).append("\n");
        sb.append("    ").append(LocBundle.getMessage("rma.print.kkmmodel")).append(" ").append(type.getModel()).append("\n");
        sb.append("    ").append(LocBundle.getMessage("rma.print.kkmname")).append(" ").append(type.getName()).append("\n");
        sb.append("    ").append(LocBundle.getMessage("rma.print.kkmvers")).append(" ").append(type.getVersion()).append("\n");
        sb.append("    ").append(LocBundle.getMessage("rma.print.kkmtype")).append(" ").append(type.getType()).append("\n");
        sb.append("    ").append(LocBundle.getMessage("rma.print.kkmprot")).append(" ").append(type.getProto()).append("\n");
        sb.append("    ").append(LocBundle.getMessage("rma.print.kkmmode")).append(" ").append(type.getMode()).append("\n");
        sb.append("\n");
        sb.append(LocBundle.getMessage("rma.print.softvers")).append("\n");
        AtolVersion version = api.getVersion(AtolApi.SOURCE_CPU_KKM);
        AtolVersion mem = api.getVersion(AtolApi.SOURCE_CPU_MEM);
        AtolVersion boot = api.getVersion(AtolApi.SOURCE_CPU_BOOTBLOCK);
        sb.append("    ").append(LocBundle.getMessage("rma.print.kkmproc")).append(" ").append(version).append("\n");
        sb.append("    ").append(LocBundle.getMessage("rma.print.kkmprocfmem")).append(" ").append(mem).append("\n");
        sb.append("    ").append(LocBundle.getMessage("rma.print.kkmcprocb")).append(" ").append(boot).append("\n");
        sb.append("    ").append(LocBundle.getMessage("rma.print.kkmprocmem")).append(" ").append(api.getVersion((byte) 0x04)).append("\n");
        sb.append("    ").append(LocBundle.getMessage("rma.print.kkmprocbl")).append(" ").append(api.getVersion((byte) 0x05)).append("\n");
        sb.append("\n");
        return sb.toString();
    }

    /**
     * Prints rendered non-fiscal text without opening a check. It then feeds scroll blank lines
     * and cuts the paper. A null request fails at once with code -1 and the error flag set.
     */
    @Override
    public OperationResult printRequest(RequestData data) throws IOException {
        if (data == null) return new OperationResult(-1, true, false, LocBundle.getMessage("rma.print.ndrd"));
        // Width is taken before validate because, for some models, reading it leaves the device in
        // programming mode, and validate then brings it back to registration mode.
        int width = getPrintWidth();
        log.info(LocBundle.getMessageLog("rma.print.prntreq"));
        int vres = validate();
        if (vres != 0) return getOperationResult(vres);
        // When the job has no menu item, the factory receives null as the render name instead of a
        // service-specific check render.
        Render render = RenderFactory.createRender((data == null || data.getJob().getMenuItem()  == null) ? null : data.getJob().getMenuItem().getService().getCheckRender(), KkmType.Atol);
        String image = render.process(data, width).replace("<br>", "\n");
        // The dot does not match line breaks, so each line is cut into chunks of at most width
        // characters and empty lines are skipped. For example, with width 20 a 45-character line
        // prints as 20, 20 and 5 characters.
        Matcher m = Pattern.compile(".{1," + width + "}").matcher(image);
        while (m.find()) {
            String prn = m.group(0);
            prn = prn.replace("<b>", "");
            int res = api.printText(prn);
            log.info(MessageFormat.format(LocBundle.getMessageLog("rma.print.outres"), prn, res));
            // The first failing line stops the job and returns that device code, so nothing after
            // it is fed or cut.
            if (res != 0) return getOperationResult(res);
        }
        if (scroll > 0) {
            log.info(LocBundle.getMessageLog("rma.print.scrstr") + " " + scroll);
            for (int i = 0; i < scroll; i++) {
                int res = api.printText(" ");
                if (res != 0) return getOperationResult(res);
            }
        }
        log.info(LocBundle.getMessageLog("rma.print.chkcut"));
        int res = api.cutPaper(AtolApi.CUT_FULL);
        // The cut code is only logged, and the method reports success once all text and scroll
        // lines have printed.
        addRes(res);
        return getOperationResult(0);
    }

    /**
     * Prints a fiscal check for a stored record. The job's print mode chooses a return check that
     * refunds the record's income sum, or else a sale check with the outcome sum in the purchase
     * section and the commission in the interest section. Both branches print the rendered body
     * and end-of-job text before closing the check with a cash payment.
     */
    @Override
    public OperationResult printDocument(OperationData data) throws IOException {
        if (data == null) return new OperationResult(-1, true, false, LocBundle.getMessage("rma.print.ndrd"));
        if (data.getJob().getRecord() == null) return new OperationResult(-1, true, false, LocBundle.getMessage("rma.print.ndrec"));
        Record record = data.getJob().getRecord();
        int width = getPrintWidth();
        int res = validate();
        if (res != 0) return getOperationResult(res);
        // In this mode the device is asked to open a return check instead of a sale check.
        if (data.getJob().getPrintMode() == PrintMode.PrintCheckBack) {
            log.info(LocBundle.getMessageLog("rma.print.backchk"));
            res = openCheck(AtolApi.OPER_EXEC, AtolApi.CHECK_TYPE_RETURN);
            addRes(res);
            // Code 30 on opening is let through, as openCheck already maps it to 0.
            if (res != 0 && res != 30) return getOperationResult(res);
            printAdv(data.getJob().getBeginAdvText(), width);
            if(record.getSumIncome() > 0) {
                log.info(LocBundle.getMessageLog("rma.print.salename"));
                res = api.printText(record.getServiceName());
                addRes(res);
                log.info(LocBundle.getMessageLog("rma.print.addbacksale"));
                // Quantity is sent as 1000 for a single item. The result aborts the check only
                // here, while the preceding name print is just logged.
                res = api.addReturn(AtolApi.OPER_EXEC, record.getSumIncome(), 1000);
                addRes(res);
                if (res != 0) return getOperationResult(res);
            }
            Render render = RenderFactory.createRender((data == null || data.getJob().getMenuItem()  == null) ? null : data.getJob().getMenuItem().getService().getCheckRender(), KkmType.Atol);
            String image = render.process(data, width).replace("<br>", "\n");
            if(data.getJob().getEndAdvText() != null && !data.getJob().getEndAdvText().isEmpty()) {
                // The trimmed end text is appended directly after the rendered body, so it starts
                // on the body's last line unless the body ends with a line break.
                image += data.getJob().getEndAdvText().trim();
            }
            Matcher m = Pattern.compile(".{1," + width + "}").matcher(image);
            while (m.find()) {
                String prn = m.group(0);
                res = api.printText(prn.replace("<b>", ""));
                if (res != 0) return getOperationResult(res);
            }
        } else {
            log.info(LocBundle.getMessageLog("rma.print.prntsale"));
            res = openCheck(AtolApi.OPER_EXEC, AtolApi.CHECK_TYPE_SALE);
            addRes(res);
            if (res != 0 && res != 30) return getOperationResult(res);
            printAdv(data.getJob().getBeginAdvText(), width);
            if(record.getSumOutcome() > 0) {
                log.info(LocBundle.getMessageLog("rma.print.salename"));
                res = api.printText(record.getServiceName());
                addRes(res);
                log.info(LocBundle.getMessageLog("rma.print.addsale"));
                res = api.addOperation(AtolApi.OPER_EXEC, record.getSumOutcome(), 1000, (byte) purchaseSection);
                addRes(res);
                if (res != 0) return getOperationResult(res);
            }
            if (record.getSumComm() > 0) {
                log.info(LocBundle.getMessageLog("rma.print.comname"));
                // The commission position is labelled with the localized "comission" string from
                // the kkm bundle.
                res = api.printText(bundle.getString("comission"));
                if (res != 0) return getOperationResult(res);
                log.info(LocBundle.getMessageLog("rma.print.addcomsale"));
                res = api.addOperation(AtolApi.OPER_EXEC, record.getSumComm(), 1000, (byte) interestSection);
                addRes(res);
                if (res != 0) return getOperationResult(res);
            }
            Render render = RenderFactory.createRender((data == null || data.getJob().getMenuItem()  == null) ? null : data.getJob().getMenuItem().getService().getCheckRender(), KkmType.Atol);
            String image = render.process(data, width).replace("<br>", "\n");
            if(data.getJob().getEndAdvText() != null && !data.getJob().getEndAdvText().isEmpty()) {
                image += data.getJob().getEndAdvText().trim();
            }
            Matcher m = Pattern.compile(".{1," + width + "}").matcher(image);
            while (m.find()) {
                String prn = m.group(0);
                res = api.printText(prn.replace("<b>", ""));
                if (res != 0) return getOperationResult(res);
            }
        }
        log.info(LocBundle.getMessageLog("rma.print.closechk"));
        // Payment is passed as the record's income sum in both branches. The device code from
        // closing becomes the method's result.
        res = api.closeCheck(AtolApi.OPER_EXEC, AtolApi.PAY_TYPE_CASH, record.getSumIncome());
        addRes(res);
        return getOperationResult(res);
    }

    /**
     * Prints a fiscal sale or return check for a free-form item. Type, sum and count are checked
     * first, and zero or negative sums or counts are rejected with code -1.
     */
    @Override
    public OperationResult printDocument(DocumentData data) throws IOException {
        if (data == null) return new OperationResult(-1, true, false, LocBundle.getMessage("rma.print.ndrd"));
        if (data.getType() == null) return new OperationResult(-1, true, false, LocBundle.getMessage("rma.print.nddt"));
        if (data.getSum() <= 0) return new OperationResult(-1, true, false, LocBundle.getMessage("rma.print.ndsum"));
        if (data.getCount() <= 0) return new OperationResult(-1, true, false, LocBundle.getMessage("rma.print.ndcount"));
        // The width is not used here; the call runs for its effect of fetching the type, and for
        // some models mode switching, before validate.
        getPrintWidth();
        int res = validate();
        if (res != 0) return getOperationResult(res);
        log.info(LocBundle.getMessageLog("rma.print.prntsale"));
        res = openCheck(AtolApi.OPER_EXEC, (data.getType() == DocumentType.Sale) ? AtolApi.CHECK_TYPE_SALE : AtolApi.CHECK_TYPE_RETURN);
        addRes(res);
        if (res != 0 && res != 30) return getOperationResult(res);
        if (data.getName() != null && !data.getName().isEmpty()) {
            log.info(LocBundle.getMessageLog("rma.print.salename"));
            res = api.printText(data.getName());
            addRes(res);
        }
        if (data.getType() == DocumentType.Sale) {
            log.info(LocBundle.getMessageLog("rma.print.addsale"));
            // Count is scaled by 1000, so a count of 3 is sent as 3000. The sale goes into the
            // configured purchase section.
            res = api.addOperation(AtolApi.OPER_EXEC, data.getSum(), data.getCount() * 1000, (byte) purchaseSection);
        } else {
            log.info(LocBundle.getMessageLog("rma.print.addclsale"));
            res = api.addReturn(AtolApi.OPER_EXEC, data.getSum(), data.getCount() * 1000);
        }
        addRes(res);
        if (res != 0) return getOperationResult(res);
        log.info(LocBundle.getMessageLog("rma.print.closechk"));
        // A sale is paid in cash with the full sum, while a return passes 0 as the payment.
        res = api.closeCheck(AtolApi.OPER_EXEC, AtolApi.PAY_TYPE_CASH, (data.getType() == DocumentType.Sale) ? data.getSum() : 0);
        addRes(res);
        return getOperationResult(res);
    }

    /**
     * Runs an X report by leaving the current mode, entering X-report mode and issuing the report
     * command. The first non-zero code stops the sequence and is returned with its error flag and
     * message.
     */
    @Override
    public ReportResult formReportX() throws IOException {
        log.info(LocBundle.getMessageLog("rma.print.closex"));
        int res = api.exitMode();
        addRes(res);
        if (res != 0) return new ReportResult(res, res != 0, getMessage(res));
        log.info(LocBundle.getMessageLog("rma.print.switchtox"));
        res = api.selectMode(AtolApi.MODE_REP_X);
        addRes(res);
        if (res != 0) return new ReportResult(res, res != 0, getMessage(res));
        log.info(LocBundle.getMessageLog("rma.print.closingx"));
        res = api.reportX();
        addRes(res);
        return new ReportResult(res, res != 0, getMessage(res));
    }

    /**
     * Same three-step sequence as formReportX, but it enters Z-report mode and issues the Z report
     * command.
     */
    @Override
    public ReportResult formReportZ() throws IOException {
        log.info(LocBundle.getMessageLog("rma.print.closez"));
        int res = api.exitMode();
        addRes(res);
        if (res != 0) return new ReportResult(res, res != 0, getMessage(res));
        log.info(LocBundle.getMessageLog("rma.print.switchtoz"));
        res = api.selectMode(AtolApi.MODE_REP_Z);
        addRes(res);
        if (res != 0) return new ReportResult(res, res != 0, getMessage(res));
        log.info(LocBundle.getMessageLog("rma.print.closingz"));
        res = api.reportZ();
        addRes(res);
        return new ReportResult(res, res != 0, getMessage(res));
    }

    @Override
    public ReportResult reset() throws IOException {
        // No reset command is sent; callers receive success.
        return new ReportResult(0, false, "");
    }

    @Override
    public void open() throws IOException {
        api.open();
    }

    @Override
    public void close() {
        api.close();
    }

    /**
     * Negative values are rejected, and any other value becomes value plus 5 lines, so
     * setScroll(2) gives 7 feed lines.
     */
    @Override
    public void setScroll(int value) {
        if (value < 0) throw new IllegalArgumentException(LocBundle.getMessageEx("rma.kkm.wrongscrollcal"));
        scroll = 5 + value;
    }

    /**
     * Maps known model numbers to fixed widths and falls back to 30 for unknown models. For two
     * models it instead reads the width from the device's settings table, which needs a mode
     * change. Failing mode changes throw IOException with the localized error text.
     */
    private int getPrintWidth() throws IOException {
        if (printWidth == null) {
            if (type == null) {
                type = api.getAtolType();
            }
            switch (type.getModel()) {
                case 30:
                case 32:
                case 33:
                    return 50;
                case 14:
                case 15:
                    return 20;
                case 38:
                case 45:
                    return 42;
                case 39:
                case 46:
                    return 40;
                case 41:
                case 37:
                    // width is read from the device settings table in programming mode
                    log.info(LocBundle.getMessageLog("rma.print.exitfmmode"));
                    int res = api.exitMode();
                    addRes(res);
                    if (res != 0) throw new IOException(LocBundle.getMessageEx("rma.kkm.workerr") + " " + getMessage(res));
                    log.info(LocBundle.getMessageLog("rma.print.chkprogmode"));
                    res = api.selectMode(AtolApi.MODE_PROG);
                    addRes(res);
                    if (res != 0) throw new IOException(LocBundle.getMessageEx("rma.kkm.workerr") + " " + getMessage(res));
                    // Only the first byte of the returned table value is used as the width. The
                    // device stays in programming mode afterward.
                    byte[] resTable = api.readTable(2, 1, 55);
                    int width = api.convertFromByte(resTable[0]);
                    log.info(LocBundle.getMessageLog("rma.print.getwidthprnt") + " " + width);
                    return width;
                default:
                    return 30;
            }
        }
        return printWidth;
    }

    /**
     * Wraps a device code. The error flag is set for any non-zero code, and the third flag is true
     * only for code 136.
     */
    private OperationResult getOperationResult(int res) {
        return new OperationResult(res, res != 0, res == 136, getMessage(res));
    }

    private CustomOperationResult getCustomOperationResult(int res) {
        return new CustomOperationResult(res, res != 0, res == 136, getMessage(res));
    }
    
    /**
     * Logs a device code together with its bundle message and has no other effect.
     */
    private void addRes(int result) {
        log.info(MessageFormat.format(LocBundle.getMessageLog("rma.print.resprnt"), result, getMessage(result)));
    }

    /**
     * Looks the code up by its decimal text, for example "136", and falls back to the "undefined"
     * entry when that key is missing. The bundle is fetched on every call.
     */
    private String getMessage(int error) {
        ResourceBundle b = ResourceBundle.getBundle("ru.torteza.rma.print.kkm.atol.messages");
        try {
            return b.getString(String.format("%d", error));
        } catch (Throwable ex) {
            return b.getString("undefined");
        }
    }

    /**
     * Brings the device into a state where a check can be opened and returns 0 on success or the
     * failing device code. Outside mode 1 it leaves the current mode and selects registration
     * mode. Inside mode 1, submode 4 causes the open document to be cancelled.
     */
    private int validate() throws IOException {
        AtolShortState ass = api.getShortState();
        log.info(LocBundle.getMessageLog("rma.print.curmode") + " " + ass);
        int res = 0;
        if (ass.getMode() != 1) {
            log.info(LocBundle.getMessageLog("rma.print.exitfmmode"));
            // Exit is tried at most 10 times. Code 102 waits a second and retries, 0 or 30 stops
            // the loop, and any other code is returned at once.
            for (int i = 0; i < 10; i++) {
                res = api.exitMode();
                addRes(res);
                if (res == 102) {
                    try {
                        Thread.sleep(1000);
                        continue;
                    } catch (InterruptedException ex) {
                        // On interruption the interrupt flag is restored and the loop ends without
                        // further retries, so registration mode is still selected.
                        Thread.currentThread().interrupt();
                        break;
                    }
                }
                if (res != 0 && res != 30) {
                    return res;
                }
                break;
            }
            log.info(LocBundle.getMessageLog("rma.print.switchreg"));
            res = api.selectMode(AtolApi.MODE_REG);
            // Codes 0 and 30 both count as success here, so validate reports 0 in either case.
            if (res != 0 && res != 30) return res;
            addRes(res);
            return 0;
        } else {
            if (ass.getSubmode() == 4) {
                log.info(LocBundle.getMessageLog("rma.print.othdoc"));
                res = api.cancelCheck();
                addRes(res);
                if (res != 0 && res != 30) return res;
            }
        }
        return 0;
    }

    @Override
    public void setPurchaseSection(int section) {
        this.purchaseSection = section;
    }

    @Override
    public void setInterestSection(int section) {
        this.interestSection = section;
    }

    /**
     * Prints trimmed start-of-job text in width-sized chunks. Device codes are only logged, so a
     * failing chunk does not stop the caller.
     */
    private void printAdv(String adv, int width) throws IOException {
        if (adv != null && !adv.isEmpty()) {
            log.info(LocBundle.getMessageLog("rma.print.avdprnt"));
            String image = adv.trim();
            Matcher m = Pattern.compile(".{1," + width + "}").matcher(image);
            while (m.find()) {
                String prn = m.group(0);
                int res = api.printText(prn.replace("<b>", ""));
                addRes(res);
            }
        }
    }

    /**
     * Tries to open a check up to three times. Code 30 is returned as 0. Other errors go to
     * processError: if it cancels successfully the loop retries, otherwise the original error code
     * is returned. If every try ends in a handled error, the last code is returned.
     */
    private int openCheck(byte flag, byte type) throws IOException {
        int res = 0;
        for (int i = 0; i < 3; i++) {
            log.info(LocBundle.getMessageLog("rma.print.openchk"));
            res = api.openCheck(flag, type);
            addRes(res);
            if (res == 30) return 0;
            if (res != 0) {
                if (processError(res, true) != 0) {
                    return res;
                }
                continue;
            }
            return res;
        }
        return res;
    }

    /**
     * Cancels the current check for codes 155 and 137 and returns the cancel result. Any other
     * code has no handler and yields -1, which makes openCheck give up.
     */
    private int processError(int error, boolean logActions) throws IOException {
        int res;
        if (logActions) log.info(LocBundle.getMessageLog("rma.print.trycancelerr") + " " + error);
        switch (error) {
            case 155:
                log.info(LocBundle.getMessageLog("rma.print.cancelchk"));
                res = api.cancelCheck();
                addRes(res);
                return res;
            case 137:
                log.info(LocBundle.getMessageLog("rma.print.cnlothdoc"));
                res = api.cancelCheck();
                addRes(res);
                return res;
            default:
                log.info(LocBundle.getMessageLog("rma.print.nohandler"));
                return -1;
        }
    }

    /**
     * Prints a non-fiscal copy of a document: start-of-job text, then the copy render's output,
     * then feed lines and a cut. The result is reported as success once the text and feed lines
     * have printed.
     */
    @Override
    public OperationResult printDocumentNotFiscalMode(OperationData data) throws IOException {
        if (data == null) return new OperationResult(-1, true, false, LocBundle.getMessage("rma.print.ndrd"));
        int width = getPrintWidth();
        log.info(LocBundle.getMessageLog("rma.print.prntcopy"));
        int res = validate();
        if (res != 0) return getOperationResult(res);
        printAdv(data.getJob().getBeginAdvText(), width);
        // The copy render is looked up by the service's check render name with ".copy" appended.
        // It gets null when the job has no menu item.
        Render render = RenderFactory.createRenderCopy((data == null || data.getJob().getMenuItem()  == null) ? null : data.getJob().getMenuItem().getService().getCheckRender() + ".copy", KkmType.Atol);
        String image = render.process(data, width).replace("<br>", "\n");
        Matcher m = Pattern.compile(".{1," + width + "}").matcher(image);
        while (m.find()) {
            String prn = m.group(0);
            prn = prn.replace("<b>", "");
            res = api.printText(prn);
            log.info(MessageFormat.format(LocBundle.getMessageLog("rma.print.outres"), prn, res));
            if (res != 0) return getOperationResult(res);
        }
        if (scroll > 0) {
            log.info(LocBundle.getMessageLog("rma.print.scrstr") + " " + scroll);
            for (int i = 0; i < scroll; i++) {
                res = api.printText(" ");
                if (res != 0) return getOperationResult(res);
            }
        }
        log.info(LocBundle.getMessageLog("rma.print.chkcut"));
        res = api.cutPaper(AtolApi.CUT_FULL);
        addRes(res);
        return getOperationResult(0);
    }

    /**
     * Prints a free-form non-fiscal document rendered from the template named in the data. It
     * follows the same chunk, feed and cut sequence as printRequest but returns custom operation
     * results.
     */
    @Override
    public CustomOperationResult printCustomNotFiscalMode(CustomData data) throws IOException {
        if (data == null) return new CustomOperationResult(-1, true, false, LocBundle.getMessage("rma.print.ndrd"));
        int width = getPrintWidth();
        log.info("Печатаю произвольный документ");
        int res = validate();
        if (res != 0) return getCustomOperationResult(res);
        Render render = RenderFactory.createRender(data.getTemplate(), KkmType.Atol);
        String image = render.process(data, width).replace("<br>", "\n");
        Matcher m = Pattern.compile(".{1," + width + "}").matcher(image);
        while (m.find()) {
            String prn = m.group(0);
            prn = prn.replace("<b>", "");
            res = api.printText(prn);
            log.info(MessageFormat.format(LocBundle.getMessageLog("rma.print.outres"), prn, res));
            if (res != 0) return getCustomOperationResult(res);
        }
        if (scroll > 0) {
            log.info(LocBundle.getMessageLog("rma.print.scrstr") + " " + scroll);
            for (int i = 0; i < scroll; i++) {
                res = api.printText(" ");
                if (res != 0) return getCustomOperationResult(res);
            }
        }
        log.info(LocBundle.getMessageLog("rma.print.chkcut"));
        res = api.cutPaper(AtolApi.CUT_FULL);
        addRes(res);
        return getCustomOperationResult(0);
    }

    /**
     * Always logs an error and throws IllegalStateException, so shift results cannot be printed
     * through this device.
     */
    @Override
    public ShiftInfoResult printShiftInfoResult(ShiftOperatingPrintRequest req) throws IOException {
        log.error("печать результатов смены через ФР не поддерживается");
        throw new IllegalStateException("Печать результатов смены через ФР не поддерживается");
    }
}
