/*
 * Implements the Kkm interface on top of ShtrihApi, which sends commands to a fiscal register over
 * a serial port. Every printing method first calls validate() to resume a paused print or cancel a
 * document left open. It then either opens a fiscal check, adds operation lines and closes it, or
 * renders a template to text and sends that to the printer line by line. Text is split by a regex
 * into chunks no wider than the device print width, and a leading <b> selects bold. Device result
 * codes become OperationResult, CustomOperationResult or ReportResult objects, with messages
 * looked up in a resource bundle.
 */
package ru.torteza.rma.print.kkm.shtrih;

import java.io.IOException;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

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

public class ShtrihKkm implements Kkm {

    /**
     * Command layer created over the serial port in the constructor; open() and close() only
     * delegate to it.
     */
    private ShtrihApi api;
    private Logger log;
    private ResourceBundle bundle;
    /**
     * Filled by getKkmInfo() on first use and never refreshed, so the model checks in the report
     * methods query the device only once per instance.
     */
    private Info kkmInfo;
    /**
     * Filled the same way by getLongStatus(); getInfo() does not use this cache and queries the
     * device each time.
     */
    private LongStatus longStatus;
    private Boolean supportMemory;
    /**
     * Number of lines fed after non-fiscal printing; it holds the requested value plus 5, so it is
     * 5 right after construction.
     */
    private int scroll;
    /**
     * Section number passed to addOperation for goods lines; the constructor defaults it to 1.
     */
    private int purchaseSection;
    /**
     * Section number passed to addOperation for the commission line; the constructor defaults it
     * to 2.
     */
    private int interestSection;

    /**
     * Defaults are applied through the same setters a caller would use, so setScroll(0) leaves
     * scroll at 5. Turning additivity off keeps events logged to "print" out of parent appenders.
     */
    public ShtrihKkm(SerialPort port) {
        api = new ShtrihApi(port);
        // This bundle supplies the "comission" label for the commission line in
        // printDocument(OperationData).
        bundle = ResourceBundle.getBundle("ru.torteza.rma.print.kkm.kkm");
        log = Logger.getLogger("print");
        log.setAdditivity(false);
        setScroll(0);
        setPurchaseSection(1);
        setInterestSection(2);
    }

    /**
     * Prints a rendered request as plain text without opening a fiscal check. It stops at the
     * first line whose result code is non-zero and returns that code. Otherwise it feeds scroll
     * lines, cuts if the device supports it, and reports success even if the cut failed, since the
     * cut result is only logged.
     */
    @Override
    public OperationResult printRequest(RequestData data) throws IOException {

        if (data == null) {
            return new OperationResult(-1, true, false, "Нуждаюсь в RequestData");
        }

        log.info("==================== Печатаю заявку ====================");
        validate();

        Result res = null;
        //Пишем запрос

        Render render = RenderFactory.
            createRender((data != null
            && data.getJob().getMenuItem() != null) ? data.getJob().
            getMenuItem().getService().getCheckRender() : null, KkmType.ShtrihM);
        // Turning <br> into newlines lets the regex below break lines there.
        String image = render.process(data, api.getPrintWidth()).replace("<br>", "\n");

        // '.' does not match line terminators, so each find() returns up to the print width of one
        // line. For example, with width 32 a 40-character line gives a 32-character chunk and then
        // an 8-character chunk. Empty lines give no match, so blank lines are not printed.
        Matcher m = Pattern.compile(".{1," + api.getPrintWidth() + "}").
            matcher(image);
        while (m.find()) {
            String prn = m.group(0);
            // Only a chunk that starts with <b> is printed bold. Every <b> in it is removed, but
            // the tags counted toward the width when the text was split, so a bold chunk prints
            // shorter than the width.
            if (prn.startsWith("<b>")) {
                res = api.printString(prn.replace("<b>", ""), true);
            } else {
                res = api.printString(prn, false);
            }
            log.info("Вывожу на печать: " + prn + ", результат=" + res);
            if (res.getCode() != 0) {
                return getOperationResult(res);
            }
        }

        // After construction this is always true, because setScroll rejects negatives and adds 5.
        if (scroll > 0) {
            log.info("Прокрутка строк: " + scroll);
            res = api.feedCheck(scroll);
            log.info("Результат: " + res);
            if (res.getCode() != 0) {
                return getOperationResult(res);
            }
        }
        if (api.isCutSupport()) {
            log.info("Отрезка чека");
            res = api.cut(true);
            log.info("Результат: " + res);
        }

        return getOperationResult(new Result(0, null));
    }

    /**
     * Prints a fiscal check from the job's record. A PrintCheckBack job produces a sale-return
     * check with the record's income sum. Any other mode produces a sale check with the outcome
     * sum and the commission. Both branches then print the rendered text and close the check.
     */
    @Override
    public OperationResult printDocument(OperationData data) throws
        IOException {

        if (data == null) {
            return new OperationResult(-1, true, false, "Нуждаюсь в RequestData");
        }

        if (data.getJob().getRecord() == null) {
            return new OperationResult(-1, true, false, "Нуждаюсь в Record");
        }
        Record record = data.getJob().
            getRecord();
        log.info("Begin------------------------------------------------------");
        // The early returns below leave a check open. When the next call runs validate(), it
        // cancels a document found open (mode low byte 8, per its log).
        validate();

        Result res = null;
        // Only PrintCheckBack selects the return branch; any other print mode, null included,
        // prints a sale check.
        if (data.getJob().getPrintMode() == PrintMode.PrintCheckBack) {
            log.info("Печатаю чек возврата, открываю документ");
            res = api.openCheck(ShtrihConst.CHECK_OPEN_SALE_RETURN);
            addRes(res);
            if (res.getCode() != 0) {
                return getOperationResult(res);
            }
            // Advertising lines inside the open check only have their results logged, so a failing
            // line does not stop the check.
            if (data.getJob().getBeginAdvText() != null && !data.getJob().
                getBeginAdvText().isEmpty()) {

                log.info("Печатаю рекламу: " + data.getJob().getBeginAdvText());
                String image = data.getJob().getBeginAdvText().trim();

                Matcher m = Pattern.compile(".{1," + api.getPrintWidth() + "}").
                    matcher(image);
                while (m.find()) {
                    String prn = m.group(0);
                    if (prn.startsWith("<b>")) {
                        res = api.printString(prn.replace("<b>", ""), true);
                    } else {
                        res = api.printString(prn, false);
                    }
                    addRes(res);
                }
            }

            // With an income sum of zero or less, no operation line is added, but the check is
            // still rendered and closed.
            if (record.getSumIncome() > 0) {
                log.info("Добавляю возврат товара");
                // The fourth argument is fixed at 1000 for record items; the DocumentData path
                // passes count times 1000, so a count of 1 matches it.
                res = api.addOperation(ShtrihConst.OPERATION_SALE_RETURN,
                    record.getServiceName(),
                    record.getSumIncome(),
                    1000,
                    purchaseSection);

                addRes(res);
                if (res.getCode() != 0) {
                    return getOperationResult(res);
                }
            }

            Render render = RenderFactory.
                createRender((data != null
                && data.getJob().getMenuItem() != null) ? data.getJob().
                getMenuItem().getService().getCheckRender() : null,
                KkmType.ShtrihM);
            String image = render.process(data, api.getPrintWidth()).replace("<br>", "\n");
            // The end text is appended to the rendered image with no separator, so it joins the
            // last rendered line unless the render ended with a newline.
            if (data.getJob().getEndAdvText() != null && !data.getJob().
                getEndAdvText().isEmpty()) {
                image = image + data.getJob().getEndAdvText().trim();
            }

            Matcher m = Pattern.compile(".{1," + api.getPrintWidth() + "}").
                matcher(image);
            while (m.find()) {
                String prn = m.group(0);
                if (prn.startsWith("<b>")) {
                    res = api.printString(prn.replace("<b>", ""), true);
                } else {
                    res = api.printString(prn, false);
                }
                if (res.getCode() != 0) {
                    return getOperationResult(res);
                }
            }
        } else {
            log.info("Печатаю чек продажи,открываю документ");
            res = api.openCheck(ShtrihConst.CHECK_OPEN_SALE);
            addRes(res);
            if (res.getCode() != 0) {
                return getOperationResult(res);
            }
            if (data.getJob().getBeginAdvText() != null && !data.getJob().
                getBeginAdvText().isEmpty()) {

                log.info("Печатаю рекламу: " + data.getJob().getBeginAdvText());
                String image = data.getJob().getBeginAdvText().trim();

                Matcher m = Pattern.compile(".{1," + api.getPrintWidth() + "}").
                    matcher(image);
                while (m.find()) {
                    String prn = m.group(0);
                    if (prn.startsWith("<b>")) {
                        res = api.printString(prn.replace("<b>", ""), true);
                    } else {
                        res = api.printString(prn, false);
                    }
                    addRes(res);
                }
            }

            // The sale branch uses the outcome sum where the return branch uses the income sum.
            if (record.getSumOutcome() > 0) {
                log.info("Добавляю продажу товара");
                res = api.addOperation(ShtrihConst.OPERATION_SALE,
                    record.getServiceName(),
                    record.getSumOutcome(),
                    1000,
                    purchaseSection);

                addRes(res);
                if (res.getCode() != 0) {
                    return getOperationResult(res);
                }
            }
            // Commission goes on its own line under interestSection, labelled from the kkm bundle
            // rather than with the service name.
            if (record.getSumComm() > 0) {
                log.info("Добавляем продажу комиссии");
                res = api.addOperation(ShtrihConst.OPERATION_SALE,
                    bundle.getString("comission"),
                    record.getSumComm(),
                    1000,
                    interestSection);
                addRes(res);
                if (res.getCode() != 0) {
                    return getOperationResult(res);
                }
            }

            Render render = RenderFactory.
                createRender((data != null
                && data.getJob().getMenuItem() != null) ? data.getJob().
                getMenuItem().getService().getCheckRender() : null,
                KkmType.ShtrihM);
            String image = render.process(data, api.getPrintWidth()).replace("<br>", "\n");
            if (data.getJob().getEndAdvText() != null && !data.getJob().
                getEndAdvText().isEmpty()) {
                image = image + data.getJob().getEndAdvText().trim();
            }

            Matcher m = Pattern.compile(".{1," + api.getPrintWidth() + "}").
                matcher(image);
            while (m.find()) {
                String prn = m.group(0);
                if (prn.startsWith("<b>")) {
                    res = api.printString(prn.replace("<b>", ""), true);
                } else {
                    res = api.printString(prn, false);
                }
                if (res.getCode() != 0) {
                    return getOperationResult(res);
                }
            }
        }

        log.info("Закрываю чек");
        // Both branches close with the record's income sum and 0. The method reports success only
        // if this close returns code 0.
        res = api.closeCheck(record.getSumIncome(), 0);
        addRes(res);

        return getOperationResult(res);
    }

    /**
     * Prints a single-item sale or return check with no rendered text. It checks the input, then
     * opens, adds one operation and closes, returning at the first non-zero code.
     */
    @Override
    public OperationResult printDocument(DocumentData data) throws IOException {

        if (data == null) {
            return new OperationResult(-1, true, false, "Нуждаюсь в RequestData");
        }

        if (data.getType() == null) {
            return new OperationResult(-1, true, false, "Нуждаюсь в DocumentType");
        }

        // Sum and count must be positive; zero or negative values are rejected before any device
        // command is sent.
        if (data.getSum() <= 0) {
            return new OperationResult(-1,
                true,
                false,
                "Нуждаюсь в сумме операции");
        }

        if (data.getCount() <= 0) {
            return new OperationResult(-1,
                true,
                false,
                "Нуждаюсь в количестве");
        }

        log.info("Begin------------------------------------------------------");
        validate();
        log.info("Печатаю чек: " + data);
        Result res = null;

        log.info("Открываю документ");
        // DocumentType.Sale opens a sale check; any other type opens a sale-return check.
        res = api.openCheck((data.getType() == DocumentType.Sale) ? ShtrihConst.CHECK_OPEN_SALE : ShtrihConst.CHECK_OPEN_SALE_RETURN);
        addRes(res);
        if (res.getCode() != 0) {
            return getOperationResult(res);
        }
        log.info("Добавляю продажу товара");
        // A null name falls back to "Товар". The fourth argument is the count times 1000, so a
        // count of 3 passes 3000.
        res = api.addOperation((data.getType() == DocumentType.Sale) ? ShtrihConst.OPERATION_SALE : ShtrihConst.OPERATION_SALE_RETURN,
            data.getName() != null ? data.getName() : "Товар",
            data.getSum(),
            data.getCount() * 1000,
            purchaseSection);
        addRes(res);
        if (res.getCode() != 0) {
            return getOperationResult(res);
        }
        log.info("Закрываю чек");
        // The same sum given to addOperation is passed to closeCheck.
        res = api.closeCheck(data.getSum(), 0);
        addRes(res);
        return getOperationResult(res);
    }

    /**
     * Returns the X-report code with its error flag set when the code is non-zero. Only on the
     * kiosk model, and only after a successful report, is the paper cut and the check issued.
     * Those two results are only logged and do not affect the returned result.
     */
    @Override
    public ReportResult formReportX() throws IOException {
        log.info("Пробую снять X-отчет");
        Result resX = api.reportX();
        addRes(resX);
        // The report code is tested first, so model info is fetched and cached only after a
        // successful report.
        if (resX.getCode() == 0 && getKkmInfo().getModel() == Info.SHTRIH_KIOSK_FR_K) {
            log.info("Пробую отрезать чек");
            Result res = api.cut(true);
            addRes(res);
            log.info("Пробую выдать чек");
            res = api.outCheck(false);
            addRes(res);
        }
        return new ReportResult(resX.getCode(),
            resX.getCode() != 0 ? true : false,
            getMessage(resX));
    }

    /**
     * Same cut and issue handling as formReportX, plus reopening a session afterwards; the
     * returned result reflects only the Z-report code.
     */
    @Override
    public ReportResult formReportZ() throws IOException {
        log.info("Пробую снять Z-отчет");
        Result resZ = api.reportZ();
        addRes(resZ);
        if (resZ.getCode() == 0 && getKkmInfo().getModel() == Info.SHTRIH_KIOSK_FR_K) {
            log.info("Пробую отрезать чек");
            Result res = api.cut(true);
            addRes(res);
            log.info("Пробую выдать чек");
            res = api.outCheck(false);
            addRes(res);
        }

        // A new session is opened when the Z report returned 0 or 22. The openSession result is
        // only logged.
        if (resZ.getCode() == 0 || resZ.getCode() == 22) {
            log.info("Пробую снова открыть смену");
            Result res = api.openSession();
            addRes(res);
        }

        return new ReportResult(resZ.getCode(),
            resZ.getCode() != 0 ? true : false,
            getMessage(resZ));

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
     * The second flag is true for any non-zero code and the third only for code 0x4E; for example
     * code 0 gives false, false.
     */
    private OperationResult getOperationResult(Result res) {
        return new OperationResult(res.getCode(), res.getCode() != 0,
            res.getCode() == 0x4E ? true : false, getMessage(res));
    }

    private CustomOperationResult getCustomOperationResult(Result res) {
        return new CustomOperationResult(res.getCode(), res.getCode() != 0,
            res.getCode() == 0x4E ? true : false, getMessage(res));
    }

    /**
     * Only logs; callers still test the code themselves.
     */
    private void addRes(Result result) {
        log.info("Результат: " + result + ", message=" + getMessage(result));
    }

    private String getMessage(Result result) {
        return getMessage(result.getCode());
    }

    /**
     * The key is the code in decimal, so 0x4E looks up "78" and -1 looks up "-1". A missing key,
     * or any other Throwable from getString, falls back to the "undefined" entry.
     */
    private String getMessage(int error) {
        ResourceBundle b = ResourceBundle.getBundle("ru.torteza.rma.print.kkm.shtrih.messages");

        try {
            return b.getString(String.format("%d", error));
        } catch (Throwable ex) {
            return b.getString("undefined");
        }
    }

    /**
     * Lazily fetches device info on first call, logs its fields once and then returns the cached
     * object.
     */
    private Info getKkmInfo() throws IOException {
        if (kkmInfo == null) {
            kkmInfo = api.getInfo();

            log.info("Информация о ККМ:");
            log.info("\tМодель: " + kkmInfo.getModel());
            log.info("\tНазвание: " + kkmInfo.getName());
            log.info("\tПротокол: " + kkmInfo.getProto() + "." + kkmInfo.getSubproto());
            log.info("\tТип: " + kkmInfo.getType() + "." + kkmInfo.getSubtype());
        }
        return kkmInfo;
    }

    /**
     * Same lazy pattern for the long status; the first call logs the firmware, INN, serial and
     * free-record fields.
     */
    private LongStatus getLongStatus() throws IOException {
        if (longStatus == null) {
            longStatus = api.getLongStatus();
            log.info("Расширенный статус:");

            log.info("\tВерсия ПО фискальной памяти: " + longStatus.getSoftwareVersionFm());
            log.info("\tСборка ПО фискальной памяти: " + longStatus.getSoftwareBuildFm());

            log.info("\tВерсия ПО фискального регистратора: " + longStatus.getSoftwareVersionFr());
            log.info("\tСборка ПО фискального регистратора: " + longStatus.getSoftwareBuildFr());

            log.info("\tИНН: " + longStatus.getInn());
            log.info("\tЗаводской номер: " + longStatus.getNumber());

            log.info("\tКоличество свободных записей в ФП: " + longStatus.getAvaliableRecordsFm());
        }
        return longStatus;
    }

    /**
     * Reads the short status once and acts on that single snapshot. Sub-mode 3 sends continuePrint
     * (per its log, continuation is needed), and mode low byte 8 sends cancelCheck. Results are
     * only logged and never returned or thrown, so printing goes ahead even if recovery failed.
     * The mode is not reread after continuePrint.
     */
    private void validate() throws IOException {
        ShortStatus ss = api.getShortStatus();

        if (ss.getSubMode() == 3) {
            log.info("Требуется команда продолжения печати");
            log.info("Результат 'продолжение печати': " + api.continuePrint());
        }
        // Masking with 0xFF compares only the low 8 bits of the mode.
        if ((ss.getMode() & 0xFF) == 8) {
            log.info("Открыт документ. Закрываю");
            log.info("Результат 'отмены чека': " + api.cancelCheck());
        }

    }

    /**
     * Builds a multi-line text from three fresh device queries, bypassing both caches and without
     * calling validate().
     */
    @Override
    public String getInfo() throws IOException {

        StringBuilder sb = new StringBuilder();

        Info info = api.getInfo();
        sb.append("Информация о ККМ:").append("\n");
        sb.append("    Модель: ").append(info.getModel()).append("\n");
        sb.append("    Название: ").append(info.getName()).append("\n");
        sb.append("    Протокол: ").append(info.getProto()).append(".").
            append(info.getSubproto()).append("\n");
        sb.append("    Тип: ").append(info.getType()).append(".").append(info.
            getSubtype()).append("\n");
        sb.append("\n");
        ShortStatus ss = api.getShortStatus();

        sb.append("Короткий статус:").append("\n");
        sb.append("    Режим: ").append(ss.getMode()).append(".").append(ss.
            getSubMode()).append("\n");
        sb.append("\n");
        LongStatus ls = api.getLongStatus();
        sb.append("Расширенный статус:").append("\n");
        sb.append("    Версия ПО фискальной памяти: ").append(ls.getSoftwareVersionFm()).
            append("\n");
        sb.append("    Сборка ПО фискальной памяти: ").append(ls.getSoftwareBuildFm()).
            append("\n");
        sb.append("    Версия ПО фискального регистратора: ").append(ls.
            getSoftwareVersionFr()).append("\n");
        sb.append("    Сборка ПО фискального регистратора: ").append(ls.
            getSoftwareBuildFr()).append("\n");
        sb.append("    ИНН: ").append(ls.getInn()).append("\n");
        sb.append("    Заводской номер: ").append(ls.getNumber()).append("\n");
        sb.
            append("    Количество свободных записей в ФП: ").append(ls.
            getAvaliableRecordsFm()).append("\n");
        return sb.toString();
    }

    /**
     * Sends a reset and wraps its code like the reports: the error flag is set when the code is
     * non-zero.
     */
    @Override
    public ReportResult reset() throws IOException {
        Result result = api.reset();
        return new ReportResult(
            result.getCode(),
            result.getCode() != 0 ? true : false,
            getMessage(result));
    }

    /**
     * Negative values throw; otherwise 5 is added, so setScroll(3) later feeds 8 lines.
     */
    @Override
    public void setScroll(int value) {
        if(value < 0){
            throw new IllegalArgumentException("Wrog scroll value");
        } 
        scroll = 5 + value;
    }

    @Override
    public void setPurchaseSection(int section) {
        purchaseSection = section;
    }

    @Override
    public void setInterestSection(int section) {
        interestSection = section;
    }

    /**
     * Prints without a fiscal check: the opening advertising text, then a copy render, then feed
     * and cut as in printRequest. Advertising lines only have their results logged, while a
     * failing rendered line stops the method and returns its code.
     */
    @Override
    public OperationResult printDocumentNotFiscalMode(OperationData data) throws IOException {

        log.info("==================== Печатаю в не фискальном режиме ====================");
        validate();

        Result res = null;
        if (data.getJob().getBeginAdvText() != null && !data.getJob().
            getBeginAdvText().isEmpty()) {

            log.info("Печатаю рекламу: " + data.getJob().getBeginAdvText());
            String image = data.getJob().getBeginAdvText().trim();

            Matcher m = Pattern.compile(".{1," + api.getPrintWidth() + "}").
                matcher(image);
            while (m.find()) {
                String prn = m.group(0);
                if (prn.startsWith("<b>")) {
                    res = api.printString(prn.replace("<b>", ""), true);
                } else {
                    res = api.printString(prn, false);
                }
                addRes(res);
            }
        }

        // The copy template name is the service's check render name with ".copy" appended, or null
        // when the job has no menu item.
        Render render = RenderFactory.
            createRenderCopy((data != null
            && data.getJob().getMenuItem() != null) ? data.getJob().
            getMenuItem().getService().getCheckRender() + ".copy" : null,
            KkmType.ShtrihM);
        String image = render.process(data, api.getPrintWidth()).replace("<br>", "\n");

        Matcher m = Pattern.compile(".{1," + api.getPrintWidth() + "}").
            matcher(image);
        while (m.find()) {
            String prn = m.group(0);
            if (prn.startsWith("<b>")) {
                res = api.printString(prn.replace("<b>", ""), true);
            } else {
                res = api.printString(prn, false);
            }
            log.info("Вывожу на печать: " + prn + ", результат=" + res);
            if (res.getCode() != 0) {
                return getOperationResult(res);
            }
        }

        if (scroll > 0) {
            log.info("Прокрутка строк: " + scroll);
            res = api.feedCheck(scroll);
            log.info("Результат: " + res);
            if (res.getCode() != 0) {
                return getOperationResult(res);
            }
        }
        if (api.isCutSupport()) {
            log.info("Отрезка чека");
            res = api.cut(true);
            log.info("Результат: " + res);
        }

        return getOperationResult(new Result(0, null));
    }

    /**
     * Same flow as printRequest, but the render comes from the caller's template and results are
     * wrapped as CustomOperationResult.
     */
    @Override
    public CustomOperationResult printCustomNotFiscalMode(CustomData data) throws IOException {

        if (data == null) {
            return new CustomOperationResult(-1, true, false, "Нуждаюсь в RequestData");
        }

        log.info("==================== Произвольная печать ====================");
        validate();

        Result res = null;

        Render render = RenderFactory.
            createRender(data.getTemplate(), KkmType.ShtrihM);
        String image = render.process(data, api.getPrintWidth()).replace("<br>", "\n");

        Matcher m = Pattern.compile(".{1," + api.getPrintWidth() + "}").
            matcher(image);
        while (m.find()) {
            String prn = m.group(0);
            if (prn.startsWith("<b>")) {
                res = api.printString(prn.replace("<b>", ""), true);
            } else {
                res = api.printString(prn, false);
            }
            log.info("Вывожу на печать: " + prn + ", результат=" + res);
            if (res.getCode() != 0) {
                return getCustomOperationResult(res);
            }
        }

        if (scroll > 0) {
            log.info("Прокрутка строк: " + scroll);
            res = api.feedCheck(scroll);
            log.info("Результат: " + res);
            if (res.getCode() != 0) {
                return getCustomOperationResult(res);
            }
        }
        if (api.isCutSupport()) {
            log.info("Отрезка чека");
            res = api.cut(true);
            log.info("Результат: " + res);
        }

        return getCustomOperationResult(new Result(0, null));
    }     
    
    /**
     * Always logs an error and throws IllegalStateException; this implementation never returns a
     * ShiftInfoResult.
     */
    @Override
    public ShiftInfoResult printShiftInfoResult(ShiftOperatingPrintRequest req) throws IOException {
        log.error("печать результатов смены через ФР не поддерживается");
        throw new IllegalStateException("Печать результатов смены через ФР не поддерживается");       
    }
}
