/*
 * Drives a fiscal cash register through IskraApi, turning print jobs into sequences of device
 * commands. Fiscal operations open a check, add operation lines, calculate the total, register
 * cash, optionally add template text and close the check. Non-fiscal prints open a text document,
 * print rendered template text in chunks of up to 40 characters, feed blank lines and close the
 * document. Most device calls return an integer code that is logged with a bundle message, and a
 * non-zero code stops the sequence and becomes the returned result. A listener registered in the
 * constructor keeps the status values that validateState reads before each fiscal document.
 */
package ru.torteza.rma.print.kkm.iskra;

import java.io.IOException;
import java.util.Arrays;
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

public class IskraKkm implements Kkm {

    /**
     * Номер секции для прихода
     */
    private int purchaseSection = 1;
    /**
     * Номер секции для комиссии
     */
    private int interestSection = 2;
    private SerialPort port;
    private IskraApi api;
    private Logger log;
    /**
     * Number of empty strings printed after the text in non-fiscal documents; zero or a negative
     * value prints none.
     */
    private int scroll;
    private ResourceBundle bundle;
    /**
     * Status values last delivered by LocalApiListener; only currentStatus affects behaviour,
     * through validateState, while the other two are only logged when they change.
     */
    private int constantStatus;
    private int currentStatus;
    private byte[] printerStatus;

    /**
     * Rejects a null port before building the API, registers the status listener on it and loads
     * the bundle that supplies the commission line label.
     */
    public IskraKkm(SerialPort port) {
        if (port == null) {
            throw new IllegalArgumentException("Need com port");
        }
        this.port = port;
        log = Logger.getLogger("print");
        // With additivity off, log4j does not pass these messages on to the parent loggers'
        // appenders.
        log.setAdditivity(false);
        api = new IskraApi(port);
        api.addListener(new LocalApiListener());
        bundle = ResourceBundle.getBundle("ru.torteza.rma.print.kkm.kkm");
    }

    @Override
    public String getInfo() throws IOException {
        StringBuilder sb = new StringBuilder();
        Information information = api.getInformation();
        sb.append("Информация о ККМ:").append("\n");
        sb.append("    Модель: ").append(information.getModel()).append("\n");
        sb.append("    Версия ПО: ").append(information.getSoftware()).append("\n");
        sb.append("    Регистрационный номер: ").append(information.getRegisrationNumber()).append("\n");
        sb.append("    Серийный номер ККМ: ").append(information.getKkmSerial()).append("\n");
        sb.append("    Серийный номер ФП: ").append(information.getMemSerial()).append("\n");
        sb.append("    ИНН: ").append(information.getInn()).append("\n");
        sb.append("\n");
        Resources resources = api.getResources();
        if (resources.getError() == 0) {
            sb.append("Информация о ресурсах:").append("\n");
            sb.append("    Количество оставшихся регистраций: ").append(resources.getRegistrationRest()).append("\n");
            sb.append("    Номер последнего Z-отчета: ").append(resources.getzReportLastNumber()).append("\n");
            sb.append("    Количество доступных Z-отчетов: ").append(resources.getzReportRest()).append("\n");
        } else {
            log.error("Невозможно получить информацию о ресурсах");
            addRes(resources.getError());
        }
        return sb.toString();
    }

    @Override
    public OperationResult printRequest(RequestData data) throws IOException {
        if (data == null) {
            return new OperationResult(-1, true, false, "Нуждаюсь в RequestData");
        }
        log.info("==================== Печатаю заявку ====================");
        log.info("Открываю текстовый документ");
        int res = api.openTextDocument();
        addRes(res);
        if (res != 0) {
            return getOperationResult(res);
        }
        log.info("Печатаю строки");
        // The render is chosen by the check render name of the job's menu item service, or by null
        // when the job has no menu item.
        Render render = RenderFactory
                .createRender((data != null && data.getJob().getMenuItem() != null ? data.getJob()
                        .getMenuItem().getService().getCheckRender() : null), KkmType.Iskra);
        String image = render.process(data, 40);
        // The rendered text uses "<br>" for line breaks; converting them to newlines lets the
        // pattern below split each line separately.
        image = image.replace("<br>", "\n");
        // Dot does not match a newline, so each line is cut into chunks of at most 40 characters
        // and empty lines produce no chunk; a 95-character line prints as 40, 40 and 15
        // characters.
        Matcher m = Pattern.compile(".{1,40}").matcher(image);
        while (m.find()) {
            String prn = m.group(0);
            // "<b>" is removed after chunking, so a chunk that contained it prints shorter than 40
            // characters.
            res = api.printString(prn.replace("<b>", ""));
            log.info("Вывожу на печать: " + prn + ", результат=" + res);
            // On the first failing string the remaining chunks are not sent and that code is
            // returned.
            if (res != 0) {
                return getOperationResult(res);
            }
        }
        if (scroll > 0) {
            log.info("Прокрутка строк: " + scroll);
            for (int i = 0; i < scroll; i++) {
                // Results of the feed lines are not checked.
                api.printString("");
            }
        }
        log.info("Закрываю текстовый документ");
        res = api.closeTextDocument();
        addRes(res);
        if (res != 0) {
            return getOperationResult(res);
        }
        return getOperationResult(0);
    }

    @Override
    public OperationResult printDocument(OperationData data) throws IOException {
        if (data == null) {
            return new OperationResult(-1, true, false, "Нуждаюсь в RequestData");
        }
        if (data.getJob().getRecord() == null) {
            return new OperationResult(-1, true, false, "Нуждаюсь в Record");
        }
        int res;
        Record record = data.getJob().getRecord();
        log.info("Begin------------------------------------------------------");
        validateState();

        if (data.getJob().getPrintMode() == PrintMode.PrintCheckBack) {
            // Возврат
            int backRes = api.openCheck((byte) 1);
            addRes(backRes);
            if (backRes != 0) {
                return getOperationResult(backRes);
            }
            // Only sumIncome matters for a return: it is both the returned line's amount and the
            // cash entered, and with sumIncome 0 the check has no line at all.
            if (record.getSumIncome() > 0) {
                log.info("Добавляю возврат товара");
                backRes = api.addOperation(record
                        .getServiceName(), record.getServiceId(), record.getSumIncome(), 1000, (byte) purchaseSection);
                addRes(backRes);
                if (backRes != 0) {
                    return getOperationResult(backRes);
                }
            }

            // Итог
            log.info("Рассчитываю итог чека");
            backRes = api.calcTotal();
            addRes(backRes);
            if (backRes != 0) {
                return getOperationResult(backRes);
            }
            // Оплата
            log.info("Вносим наличные деньги для возврата: " + record.getSumIncome());
            backRes = api.addCash((byte) 0, record.getSumIncome(), "");
            addRes(backRes);
            if (backRes != 0) {
                return getOperationResult(backRes);
            }

            // Текст по шаблону
            Render render = RenderFactory
                    .createRender((data != null && data.getJob().getMenuItem() != null ? data.getJob()
                            .getMenuItem().getService().getCheckRender() : null), KkmType.Iskra);
            String image = render.process(data, 40);
            image = image.replace("<br>", "\n");
            Matcher m = Pattern.compile(".{1,40}").matcher(image);
            while (m.find()) {
                String prn = m.group(0);
                // Template lines are added inside the check; their results are logged but not
                // checked, and the check is closed either way.
                backRes = api.addString(prn.replace("<b>", ""));
                log.info("Вывожу на печать: " + prn + ", результат=" + backRes);
            }
        } else {
            // Продажа
            res = api.openCheck((byte) 0);
            addRes(res);
            if (res != 0) {
                return getOperationResult(res);
            }

            // Строки
            if (record.getSumOutcome() > 0) {
                log.info("Добавляю товар(услуга)");
                res = api.addOperation(record.getServiceName(), record.getServiceId(), record
                        .getSumOutcome(), 1000, (byte) purchaseSection);
                addRes(res);
                if (res != 0) {
                    return getOperationResult(res);
                }
            }
            if (record.getSumComm() > 0) {
                log.info("Добавляю товар(комиссия)");
                // The commission line takes its name from the "comission" bundle key and uses
                // service id 0.
                res = api.addOperation(bundle.getString("comission"), 0, record.getSumComm(), 1000, (byte) interestSection);
                addRes(res);
                if (res != 0) {
                    return getOperationResult(res);
                }
            }

            // Итог
            log.info("Рассчитываю итог чека");
            res = api.calcTotal();
            addRes(res);
            if (res != 0) {
                return getOperationResult(res);
            }
            // Оплата
            log.info("Вносим наличные деньги: " + record.getSumIncome());
            // Cash entered is sumIncome, independent of the two line amounts added above.
            res = api.addCash((byte) 0, record.getSumIncome(), "");
            addRes(res);
            if (res != 0) {
                return getOperationResult(res);
            }

            // Текст по шаблону
            Render render = RenderFactory
                    .createRender((data != null && data.getJob().getMenuItem() != null ? data.getJob().getMenuItem().getService()
                            .getCheckRender() : null), KkmType.Iskra);
            String image = render.process(data, 40);
            image = image.replace("<br>", "\n");

            Matcher m = Pattern.compile(".{1,40}").matcher(image);
            while (m.find()) {
                String prn = m.group(0);
                res = api.addString(prn.replace("<b>", ""));
                log.info("Вывожу на печать: " + prn + ", результат=" + res);
            }
        }
        log.info("Закрываем документ");
        // Both branches end here, and the code of closing the check is the method's result.
        res = api.closeCheck();
        addRes(res);
        return getOperationResult(res);
    }

    @Override
    public OperationResult printDocument(DocumentData data) throws IOException {
        if (data == null) {
            return new OperationResult(-1, true, false, "Нуждаюсь в RequestData");
        }
        if (data.getType() == null) {
            return new OperationResult(-1, true, false, "Нуждаюсь в DocumentType");
        }
        if (data.getSum() <= 0) {
            return new OperationResult(-1, true, false, "Нуждаюсь в сумме операции");
        }
        if (data.getCount() <= 0) {
            return new OperationResult(-1, true, false, "Нуждаюсь в количестве");
        }
        int res;
        log.info("Begin------------------------------------------------------");
        validateState();
        // DocumentType.Sale opens check type 0; every other type opens type 1.
        res = api.openCheck((data.getType() == DocumentType.Sale ? (byte) 0 : (byte) 1));
        addRes(res);
        if (res != 0) {
            return getOperationResult(res);
        }

        log.info("Добавляю товар(услуга)");
        // Unnamed documents get the name "Товар" and id 1; quantity is scaled by 1000, so a count
        // of 3 is sent as 3000.
        res = api.addOperation((data.getName() != null ? data.getName() : "Товар"), 1, data
                .getSum(), data.getCount() * 1000, (byte) purchaseSection);
        addRes(res);
        if (res != 0) {
            return getOperationResult(res);
        }

        log.info("Рассчитываю итог чека");
        res = api.calcTotal();
        addRes(res);
        if (res != 0) {
            return getOperationResult(res);
        }
        log.info("Вносим наличные деньги: " + data.getSum());
        res = api.addCash((byte) 0, data.getSum(), "");
        addRes(res);
        if (res != 0) {
            return getOperationResult(res);
        }

        log.info("Закрываем документ");
        res = api.closeCheck();
        addRes(res);
        return getOperationResult(res);
    }

    @Override
    public ReportResult formReportX() throws IOException {
        int res = api.reportX();
        return new ReportResult(res, res != 0, getMessage(res));
    }

    @Override
    public ReportResult formReportZ() throws IOException {
        int res = api.reportZ();
        return new ReportResult(res, res != 0, getMessage(res));
    }

    @Override
    public ReportResult reset() throws IOException {
        return new ReportResult(0, false, "Функция не поддерживается");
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
        scroll = value;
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
     * The third flag is set only for code 21; getCustomOperationResult builds the same values for
     * custom prints.
     */
    private OperationResult getOperationResult(int res) {
        return new OperationResult(res, res != 0, res == 21, getMessage(res));
    }

    private CustomOperationResult getCustomOperationResult(int res) {
        return new CustomOperationResult(res, res != 0, res == 21, getMessage(res));
    }

    /**
     * Logging only; callers still check the code themselves.
     */
    private void addRes(int result) {
        log.info("Результат: " + result + ", message=" + getMessage(result));
    }

    /**
     * The messages bundle is loaded on every call and keyed by the decimal code, so -1 looks up
     * "-1"; any failure during lookup, including a missing key, falls back to the "undefined"
     * entry.
     */
    private String getMessage(int error) {
        ResourceBundle b = ResourceBundle.getBundle("ru.torteza.rma.print.kkm.iskra.messages");
        try {
            return b.getString(String.format("%d", error));
        } catch (Throwable ex) {
            return b.getString("undefined");
        }
    }

    /**
     * Any of the three low bits of currentStatus set leads to cancelCheck; for example status 5
     * (binary 101) cancels while 8 (binary 1000) does not.
     */
    private void validateState() throws IOException {
        api.ping();
        if ((currentStatus & 7) > 0) {
            api.cancelCheck();
        }
    }

    @Override
    public OperationResult printDocumentNotFiscalMode(OperationData data) throws IOException {
        log.info("==================== Печатаю копию чека ====================");
        log.info("Открываю текстовый документ");
        int res = api.openTextDocument();
        addRes(res);
        if (res != 0) {
            return getOperationResult(res);
        }
        validateState();
        log.info("Печатаю строки");
        Render render = RenderFactory
                .createRenderCopy((data != null && data.getJob().getMenuItem() != null ? data
                        .getJob().getMenuItem().getService().getCheckRender()  + ".copy" : null), KkmType.Iskra);
        String image = render.process(data, 40);
        image = image.replace("<br>", "\n");
        Matcher m = Pattern.compile(".{1,40}").matcher(image);
        while (m.find()) {
            String prn = m.group(0);
            res = api.printString(prn.replace("<b>", ""));
            log.info("Вывожу на печать: " + prn + ", результат=" + res);
            if (res != 0) {
                return getOperationResult(res);
            }
        }
        if (scroll > 0) {
            log.info("Прокрутка строк: " + scroll);
            for (int i = 0; i < scroll; i++) {
                api.printString("");
            }
        }
        log.info("Закрываю текстовый документ");
        res = api.closeTextDocument();
        addRes(res);
        if (res != 0) {
            return getOperationResult(res);
        }
        return getOperationResult(0);
    }

    @Override
    public CustomOperationResult printCustomNotFiscalMode(CustomData data) throws IOException {
        if (data == null) {
            return new CustomOperationResult(-1, true, false, "Нуждаюсь в CustomData");
        }
        log.info("==================== Произвольная печать ====================");
        log.info("Открываю текстовый документ");
        int res = api.openTextDocument();
        addRes(res);
        if (res != 0) {
            return getCustomOperationResult(res);
        }
        log.info("Печатаю строки");
        Render render = RenderFactory.createRender(data.getTemplate(), KkmType.Iskra);
        String image = render.process(data, 40);
        image = image.replace("<br>", "\n");
        Matcher m = Pattern.compile(".{1,40}").matcher(image);
        while (m.find()) {
            String prn = m.group(0);
            res = api.printString(prn.replace("<b>", ""));
            log.info("Вывожу на печать: " + prn + ", результат=" + res);
            if (res != 0) {
                return getCustomOperationResult(res);
            }
        }
        if (scroll > 0) {
            log.info("Прокрутка строк: " + scroll);
            for (int i = 0; i < scroll; i++) {
                api.printString("");
            }
        }
        log.info("Закрываю текстовый документ");
        res = api.closeTextDocument();
        addRes(res);
        if (res != 0) {
            return getCustomOperationResult(res);
        }
        return getCustomOperationResult(0);
    }

    private class LocalApiListener implements IskraApiListener {

        @Override
        public void onStatus(int constantStatus, int currentStatus, byte[] printerStatus) {
            if (IskraKkm.this.constantStatus != constantStatus) {
                log.info("Постоянный статус ККМ =" + constantStatus);
                IskraKkm.this.constantStatus = constantStatus;
            }
            if (IskraKkm.this.currentStatus != currentStatus) {
                log.info("Текущий статус ККМ =" + currentStatus);
                IskraKkm.this.currentStatus = currentStatus;
            }
            if (!Arrays.equals(printerStatus, IskraKkm.this.printerStatus)) {
                log.info("Текущий статус принтера =" + Arrays.toString(printerStatus));
                IskraKkm.this.printerStatus = printerStatus;
            }
        }
    }

    @Override
    public ShiftInfoResult printShiftInfoResult(ShiftOperatingPrintRequest req) throws IOException {
        log.error("Печать результатов смены выбранный тип принтера не поддерживается");
        throw new IllegalStateException("Печать результатов смены выбранный тип принтера не поддерживается");
    }

}
