/*
 * Drives a Mercury cash register over a serial port through one MercuryApi. Each Kkm operation
 * renders or assembles text and sends a single fiscal or non-fiscal print command. It then maps
 * the device's four-character result code, "0000" meaning success, to an OperationResult,
 * ReportResult or CustomOperationResult. Rendered text is cut into lines no wider than
 * api.getPrintWidth() by the same regex loop in every print method, which also strips "<b>". The
 * scroll and section values are set through setters and read by the print calls; a non-fiscal
 * print that succeeds is followed by a paper feed of scroll lines.
 */
package ru.torteza.rma.print.kkm.mercury;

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
import ru.torteza.rma.print.kkm.mercury.resources.MercuryBundle;
import ru.torteza.rma.print.kkm.render.Render;
import ru.torteza.rma.print.kkm.render.RenderFactory;
import ru.torteza.rma.print.queue.CustomData;
import ru.torteza.rma.print.queue.DocumentData;
import ru.torteza.rma.print.queue.DocumentType;
import ru.torteza.rma.print.queue.OperationData;
import ru.torteza.rma.print.queue.RequestData;

public class MercuryKkm implements Kkm {

    /**
     * Shared "print" log4j logger; additivity is turned off in the constructor, so its events go
     * only to appenders attached to "print" and not to those of ancestor loggers.
     */
    private Logger log;
    /**
     * Every device command goes through this one instance, built from the port. It also supplies
     * the print width that limits each chunk of text.
     */
    MercuryApi api;
    private int scroll; // Число строк прокрутки после окончания печати
    private int purchaseSection; // Номер секции Покупки
    private int interestSection; // Номер секции Приход процентов
    private ResourceBundle bundle;

    public MercuryKkm(SerialPort port) {
        this.api = new MercuryApi(port);
        this.log = Logger.getLogger("print");
        this.log.setAdditivity(false);
        // setScroll adds a fixed 5 lines, so this call stores 5, not 0.
        this.setScroll(0);
        this.setPurchaseSection(1);
        this.setInterestSection(2);
        // The bundle is read only for the commission line label in fiscal sales.
        this.bundle = ResourceBundle.getBundle("ru.torteza.rma.print.kkm.kkm");
    }

    @Override
    public String getInfo() throws IOException {
        // requestInfo returns positional params: index 0 is the serial number, 1 the name, 2 the
        // maker and 3 the firmware version. Each is written only if the list is long enough, so a
        // short reply gives a partial description, with the name listed before the serial number.
        ExResult exres = api.requestInfo();
        System.out.println("->" + exres);
        StringBuilder sb = new StringBuilder();
        if (exres.getParams().size() > 1) {
            sb.append("Название: ")
                    .append(exres.getParams().get(1))
                    .append("\n");
        }
        if (exres.getParams().size() > 0) {
            sb.append("Серийный номер: ")
                    .append(exres.getParams().get(0))
                    .append("\n");
        }
        if (exres.getParams().size() > 2) {
            sb.append("Производитель: ")
                    .append(exres.getParams().get(2))
                    .append("\n");
        }
        if (exres.getParams().size() > 3) {
            sb.append("Версия ПО: ")
                    .append(exres.getParams().get(3))
                    .append("\n");
        }
        String info = sb.toString();
        // With no params at all, the builder stays empty and a fixed "not available" text is
        // returned instead.
        return info.isEmpty() ? "Информация недоступна" : info;
    }

    @Override
    public ReportResult formReportX() throws IOException {
        ExResult res = api.reportX();
        log.info("ReportX: " + res);
        // Any code other than "0000" becomes Result.ERROR, with a message looked up in
        // MercuryBundle by that code.
        if ("0000".equals(res.getExresult())) {
            return new ReportResult(Result.SUCCESS, false, "");
        }
        return new ReportResult(Result.ERROR, true, "Ошибка: " + MercuryBundle.getMessage(res.getExresult()));
    }

    @Override
    public ReportResult formReportZ() throws IOException {
        ExResult res = api.reportZ();
        log.info("ReportZ: " + res);
        if ("0000".equals(res.getExresult())) {
            return new ReportResult(Result.SUCCESS, false, "");
        }
        return new ReportResult(Result.ERROR, true, "Ошибка: " + MercuryBundle.getMessage(res.getExresult()));
    }

    @Override
    public ReportResult reset() throws IOException {
        // Sends no command to the device and always reports success.
        return new ReportResult(Result.SUCCESS, false, "");
    }

    @Override
    public void open() throws IOException {
        api.open();
    }

    @Override
    public void close() {
        api.close();
    }

    @Override
    public void setScroll(int value) {
        if (value < 0) {
            throw new IllegalArgumentException("Wrog scroll value");
        }
        // The stored value is the requested extra lines plus 5. For example, setScroll(3) stores
        // 8. Negatives are rejected, so ordinary values keep scroll at 5 or more, and the scroll >
        // 0 feed branch in the print methods runs.
        this.scroll = 5 + value;
    }

    @Override
    public void setPurchaseSection(int section) {
        // Passed unchecked to every printFiscal call as the section of the main item.
        this.purchaseSection = section;
    }

    @Override
    public void setInterestSection(int section) {
        // Passed unchecked to printFiscal as the section of the commission item.
        this.interestSection = section;
    }

    @Override
    public OperationResult printRequest(RequestData data) throws IOException {
        // A missing request is rejected with code -1 before anything is sent to the device.
        if (data == null) {
            return new OperationResult(-1, true, false, "Нуждаюсь в RequestData");
        }
        log.info("==================== Печатаю заявку ====================");
        ExResult res = null;

        // The render is chosen by the check-render name of the job's service, with null passed
        // when the job has no menu item.
        Render render = RenderFactory.createRender(data != null && data.getJob().getMenuItem() != null ? data.getJob().getMenuItem().getService().getCheckRender() : null, KkmType.Mercury);
        // "<br>" tags are turned into newlines before splitting, so they become line boundaries.
        String image = render.process(data, api.getPrintWidth()).replace("<br>", "\n");
        // '.' does not match '\n', so each find() returns 1 to printWidth characters from within
        // one line. For example, width 32 and a 70-character line give chunks of 32, 32 and 6, and
        // blank lines give no chunk.
        Matcher m = Pattern.compile(".{1," + api.getPrintWidth() + "}").matcher(image);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            String prn = m.group(0);
            // Only a chunk that begins with "<b>" is cleaned, and then every "<b>" inside that
            // chunk is removed. A tag elsewhere in a chunk is printed as text.
            if (prn.startsWith("<b>")) {
                sb.append(prn.replace("<b>", ""));
            } else {
                sb.append(prn);
            }
            sb.append('\n');
        }
        log.info("Вывожу на печать: " + sb.toString());
        // All chunks go to the device in one non-fiscal command.
        res = api.printNotFiscal(sb.toString());
        log.info("Результат: " + res);
        // On a failed print the method returns before feeding paper, and the result carries the
        // job.
        if (!"0000".equals(res.getExresult())) {
            return new OperationResult(1, true, "Ошибка: " + MercuryBundle.getMessage(res.getExresult()), data.getJob());
        } else if (scroll > 0) {
            log.info("Прокрутка строк: " + scroll);
            res = api.feedCheck(scroll);
            log.info("Результат: " + res);
            if ("0000".equals(res.getExresult())) {
                return new OperationResult(0, false, "", data.getJob());
            }
            return new OperationResult(1, true, "Ошибка: " + MercuryBundle.getMessage(res.getExresult()), data.getJob());
        }
        return new OperationResult(0, false, "", data.getJob());

    }

    /**
     * Печать документа
     *
     * @param data OperationData
     * @return результат печати чека
     * @throws IOException
     */
    @Override
    public OperationResult printDocument(OperationData data) throws IOException {
        if (data == null) {
            return new OperationResult(-1, true, false,
                    "Нуждаюсь в RequestData");
        }

        // Fiscal amounts and the item name come from the job's record, so it is required.
        if (data.getJob().getRecord() == null) {
            return new OperationResult(-1, true, false,
                    "Нуждаюсь в Record");
        }
        Record record = data.getJob().getRecord();
        log.info("Begin------------------------------------------------------");
        ExResult res = null;
        StringBuilder sbpre = new StringBuilder();
        // Trimmed begin-advertising text is chunked into sbpre, which printFiscal receives as the
        // text before the item.
        if (data.getJob().getBeginAdvText() != null && !data.getJob().getBeginAdvText().isEmpty()) {
            log.info("Формирую рекламу: " + data.getJob().getBeginAdvText());
            String image = data.getJob().getBeginAdvText().trim();
            Matcher m = Pattern.compile(".{1," + api.getPrintWidth() + "}").matcher(image);
            while (m.find()) {
                String prn = m.group(0);
                if (prn.startsWith("<b>")) {
                    sbpre.append(prn.replace("<b>", ""));
                } else {
                    sbpre.append(prn);
                }
                sbpre.append("\n");
            }
        }

        StringBuilder sbpost = new StringBuilder();

        // The rendered check body is chunked into sbpost, which printFiscal receives as the text
        // after the item.
        Render render = RenderFactory.createRender(data != null && data.getJob().getMenuItem() != null ? data.getJob().getMenuItem().getService().getCheckRender() : null, KkmType.ShtrihM);
        String image = render.process(data, api.getPrintWidth()).replace("<br>", "\n");
        if (data.getJob().getEndAdvText() != null && !data.getJob().getEndAdvText().isEmpty()) {
            // End text is appended with no separator, so its first characters join the last
            // rendered line before chunking.
            image += data.getJob().getEndAdvText().trim();
        }
        Matcher m = Pattern.compile(".{1," + api.getPrintWidth() + "}").matcher(image);
        while (m.find()) {
            String prn = m.group(0);
            if (prn.startsWith("<b>")) {
                sbpost.append(prn.replace("<b>", ""));
            } else {
                sbpost.append(prn);
            }
            sbpost.append("\n");
        }

        // In refund mode the record's sumIncome is returned as a Return item with quantity 1 and
        // no commission. If sumIncome is 0 or less, nothing is printed and success is reported
        // without the job.
        if (data.getJob().getPrintMode() == PrintMode.PrintCheckBack) {
            if (record.getSumIncome() > 0) {
                log.info("Добавляю возврат товара");
                res = api.printFiscal(Operation.Return, record.getServiceName(), record.getSumIncome(), 1, purchaseSection, null, 0, interestSection, sbpre.toString(), sbpost.toString());
                log.info("Результат: " + res);
                if ("0000".equals(res.getExresult())) {
                    return new OperationResult(0, false, "", data.getJob());
                } else if ("0002".equals(res.getExresult())) {
                    return new OperationResult(1, true, true, "Ошибка: " + MercuryBundle.getMessage(res.getExresult()));
                }
                return new OperationResult(1, true, "Ошибка: " + MercuryBundle.getMessage(res.getExresult()), data.getJob());
            } else {
                return new OperationResult(0, false, false, "");
            }
        }
        // A positive sumComm adds a second item, with the bundle's "comission" label and that
        // amount, in the interest section. Otherwise the label is null and the amount 0.
        if (record.getSumComm() > 0) {
            String comm = bundle.getString("comission");
            if (comm == null) {
                comm = "Комиссия";
            }
            // A sale charges sumOutcome, while a refund charges sumIncome.
            res = api.printFiscal(Operation.Sale, record.getServiceName(), record.getSumOutcome(), 1, purchaseSection, comm, record.getSumComm(), interestSection, sbpre.toString(), sbpost.toString());

        } else {
            res = api.printFiscal(Operation.Sale, record.getServiceName(), record.getSumOutcome(), 1, purchaseSection, null, 0, interestSection, sbpre.toString(), sbpost.toString());
        }
        log.info("Результат: " + res);
        if ("0000".equals(res.getExresult())) {
            return new OperationResult(0, false, "", data.getJob());
        } else if ("0002".equals(res.getExresult())) {
            return new OperationResult(1, true, true, "Ошибка: " + MercuryBundle.getMessage(res.getExresult()));
        }
        return new OperationResult(1, true, "Ошибка: " + MercuryBundle.getMessage(res.getExresult()), data.getJob());
    }

    @Override
    public OperationResult printDocument(DocumentData data) throws IOException {
        if (data == null) {
            return new OperationResult(-1, true, false,
                    "Нуждаюсь в RequestData");
        }

        // The type, sum and count are checked in order; the first failure returns code -1 without
        // contacting the device.
        if (data.getType() == null) {
            return new OperationResult(-1, true, false,
                    "Нуждаюсь в DocumentType");
        }
        if (data.getSum() <= 0) {
            return new OperationResult(-1, true, false,
                    "Нуждаюсь в сумме операции");
        }
        if (data.getCount() <= 0) {
            return new OperationResult(-1, true, false,
                    "Нуждаюсь в количестве");
        }
        log.info("Begin------------------------------------------------------");
        log.info("Печатаю чек: " + data);
        ExResult res = null;
        log.info("Добавляю продажу товара");
        // DocumentType.Sale maps to Operation.Sale and every other type to Return. A null name
        // falls back to a default item name, and no text is sent before or after the item.
        res = api.printFiscal(data.getType() == DocumentType.Sale ? Operation.Sale : Operation.Return, data.getName() != null ? data.getName() : "Товар",
                data.getSum(), data.getCount(), purchaseSection, null, 0, interestSection, "", "");
        log.info("Результат: " + res);
        if ("0000".equals(res.getExresult())) {
            // Results here never carry a job; success uses the four-argument form.
            return new OperationResult(0, false, false, "");
        } else if ("0002".equals(res.getExresult())) {
            return new OperationResult(1, true, true, "Ошибка: " + MercuryBundle.getMessage(res.getExresult()));
        }
        return new OperationResult(1, true, false, "Ошибка: " + MercuryBundle.getMessage(res.getExresult()));
    }

    @Override
    public OperationResult printDocumentNotFiscalMode(OperationData data) throws IOException {
        log.info("==================== Печатаю в не фискальном режиме ====================");
        ExResult res = null;

        StringBuilder sb = new StringBuilder();
        // The advertising text shares the buffer with the rendered copy, so both print in one
        // non-fiscal command, the advertising first.
        if (data.getJob().getBeginAdvText() != null && !data.getJob().getBeginAdvText().isEmpty()) {
            log.info("Печатаю рекламу: " + data.getJob().getBeginAdvText());
            String image = data.getJob().getBeginAdvText().trim();
            Matcher m = Pattern.compile(".{1," + api.getPrintWidth() + "}").matcher(image);
            while (m.find()) {
                String prn = m.group(0);
                if (prn.startsWith("<b>")) {
                    sb.append(prn.replace("<b>", ""));
                } else {
                    sb.append(prn);
                }
                sb.append('\n');
            }
        }

        // The copy template name is the service's check-render name with ".copy" appended.
        Render render = RenderFactory.createRenderCopy(data != null && data.getJob().getMenuItem() != null ? data.getJob().getMenuItem().getService().getCheckRender() + ".copy" : null, KkmType.ShtrihM);
        String image = render.process(data, api.getPrintWidth()).replace("<br>", "\n");
        Matcher m = Pattern.compile(".{1," + api.getPrintWidth() + "}").matcher(image);
        while (m.find()) {
            String prn = m.group(0);
            if (prn.startsWith("<b>")) {
                sb.append(prn.replace("<b>", ""));
            } else {
                sb.append(prn);
            }
            sb.append('\n');
        }
        log.info("Вывожу на печать: " + sb.toString());
        res = api.printNotFiscal(sb.toString());
        log.info("Результат: " + res);
        if (!"0000".equals(res.getExresult())) {
            return new OperationResult(1, true, "Ошибка: " + MercuryBundle.getMessage(res.getExresult()), data.getJob());
        } else if (scroll > 0) {
            log.info("Прокрутка строк: " + scroll);
            res = api.feedCheck(scroll);
            log.info("Результат: " + res);
            if ("0000".equals(res.getExresult())) {
                return new OperationResult(0, false, "", data.getJob());
            }
            return new OperationResult(1, true, "Ошибка: " + MercuryBundle.getMessage(res.getExresult()), data.getJob());
        }
        return new OperationResult(0, false, "", data.getJob());
    }

    @Override
    public CustomOperationResult printCustomNotFiscalMode(CustomData data) throws IOException {
        if (data == null) {
            return new CustomOperationResult(-1, true, false, "Нуждаюсь в RequestData");
        }
        log.info("==================== Произвольная печать ====================");
        ExResult res = null;

        StringBuilder sb = new StringBuilder();
        // The template name comes from the custom data itself rather than from a job.
        Render render = RenderFactory.createRender(data.getTemplate(), KkmType.ShtrihM);
        String image = render.process(data, api.getPrintWidth()).replace("<br>", "\n");
        Matcher m = Pattern.compile(".{1," + api.getPrintWidth() + "}").matcher(image);
        // Each chunk is followed by a line break. The "<b>" stripping and the dropping of empty
        // lines also take effect.
        while (m.find()) {
            String prn = m.group(0);
            if (prn.startsWith("<b>")) {
                sb.append(prn.replace("<b>", ""));
            } else {
                sb.append(prn);
            }
            sb.append('\n');
            log.info("Вывожу на печать: " + prn + ", результат=" + res);
        }
        log.info("Вывожу на печать: " + sb.toString());
        res = api.printNotFiscal(sb.toString());
        log.info("Результат: " + res);
        if (!"0000".equals(res.getExresult())) {
            // Custom results carry the CustomData back instead of a job.
            return new CustomOperationResult(1, true, "Ошибка: " + MercuryBundle.getMessage(res.getExresult()), data);
        } else if (scroll > 0) {
            log.info("Прокрутка строк: " + scroll);
            res = api.feedCheck(scroll);
            log.info("Результат: " + res);
            if ("0000".equals(res.getExresult())) {
                return new CustomOperationResult(0, false, "", data);
            }
            return new CustomOperationResult(1, true, "Ошибка: " + MercuryBundle.getMessage(res.getExresult()), data);
        }
        return new CustomOperationResult(0, false, "", data);
    }

    @Override
    public ShiftInfoResult printShiftInfoResult(ShiftOperatingPrintRequest request) throws IOException {
        // This printer type does not print shift results: the call logs an error and always throws
        // IllegalStateException.
        log.error("Печать результатов смены выбранный тип принтера не поддерживается");
        throw new IllegalStateException("Печать результатов смены выбранный тип принтера не поддерживается");
    }
}
