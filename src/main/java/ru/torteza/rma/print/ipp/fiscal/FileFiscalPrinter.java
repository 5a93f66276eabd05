package ru.torteza.rma.print.ipp.fiscal;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import ru.torteza.rma.print.ShiftOperatingPrintRequest;
import ru.torteza.rma.print.kkm.OperationResult;
import ru.torteza.rma.print.kkm.ShiftInfoResult;
import ru.torteza.rma.print.kkm.render.RenderFactory;
import ru.torteza.rma.print.kkm.render.TemplateRender;
import ru.torteza.rma.print.queue.OperationData;

public class FileFiscalPrinter extends FiscalServerPrinter {

    private boolean fiscalMode;
    private String filePath;
    private String fileName;
    private String encoding;

    public FileFiscalPrinter(boolean fiscalMode, String filePath, String fileName, String encoding) {
        this.fiscalMode = fiscalMode;
        this.filePath = filePath;
        this.fileName = fileName;
        this.encoding = encoding;
    }

    @Override
    public OperationResult printDocument(OperationData data) throws IOException {
        if (fiscalMode) {
            return super.printDocument(data);
        } else {
            return super.printDocumentNotFiscalMode(data);
        }
    }

    @Override
    protected void print(String image) {
        write(image);
    }

    /**
     * Returns false when the file could not be written.
     */
    private boolean write(String image) {
        String file = fileName;
        // a date pattern in braces is replaced with the current date
        if (file.contains("{") && file.contains("}")) {
            SimpleDateFormat sdf = new SimpleDateFormat(file.
                substring(file.indexOf("{") + 1, file.lastIndexOf("}")));
            file = file.replaceAll("\\{.*\\}", sdf.format(new Date()));
        }
        PrintWriter out = null;
        try {
            out = new PrintWriter(new File(filePath, file), encoding);
            out.write(image);
            return true;
        } catch (Exception e) {
            log.error(e, e);
            return false;
        } finally {
            try {
                out.close();
            } catch (Exception ex) {
            }
        }
    }

    @Override
    public boolean isFiscalMode() {
        return fiscalMode;
    }

    @Override
    public ShiftInfoResult printShiftInfoResult(ShiftOperatingPrintRequest req) throws IOException {
        if(req == null) {
            throw new IOException("Задан пустой документ для печати");
        }

        TemplateRender render = (TemplateRender) RenderFactory.createShiftResultRender();
        if(render == null) {
            throw new IOException("Шаблон не найден");
        }

        String image = render.process(req, 0);
        if (!write(image)) {
            throw new IOException("Ошибка печати отчёта");
        }
        log.info("Print ok");

        return new ShiftInfoResult("Отправлен в принтер на печать");
    }
}
