package ru.torteza.rma.print.ipp.fiscal;

import static org.junit.Assert.*;

import java.awt.EventQueue;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

import ru.torteza.fiscal.client.Document;
import ru.torteza.fiscal.client.Result;
import ru.torteza.rma.RmaPaymentJob;
import ru.torteza.rma.connector.model.MenuItem;
import ru.torteza.rma.connector.model.References;
import ru.torteza.rma.connector.model.ShiftInfo;
import ru.torteza.rma.connector.model.Service;
import ru.torteza.rma.paydocument.DocumentRender;
import ru.torteza.rma.persistence.DocType;
import ru.torteza.rma.persistence.Record;
import ru.torteza.rma.print.ShiftOperatingPrintRequest;
import ru.torteza.rma.print.queue.OperationData;

public class FileFiscalPrinterTest {

    @Test
    public void paymentReceiptGoesIntoTheFileWithTheRecordAndFiscalNumbers() throws Exception {
        System.setProperty("app.home", new File("apphome").getAbsolutePath());
        DocumentRender.getInstance().init();
        File dir = Files.createTempDirectory("fileprinter").toFile();

        Record record = new Record();
        record.setAccount("4081781000");
        record.setServiceName("Электроэнергия");
        record.setSumIncome(50075);
        record.setSumOutcome(50000);
        record.setSumComm(75);
        record.setDoc((short) 17);
        record.setCreated(new Date());
        record.setDocType(DocType.PD4);
        RmaPaymentJob job = new RmaPaymentJob(record);
        job.setMenuItem(new MenuItem());
        job.getMenuItem().setService(new Service());

        FileFiscalPrinter printer = new FileFiscalPrinter(true, dir.getPath(), "check_{yyyyMMdd}.html", "UTF-8");
        printer.setClient(p -> new Result<Document>(0,
                new Document("0003", "00000042", "00000043", "123456", "00000007", "17.12.26 10:00", "1000", "StandIn")));
        assertFalse(printer.printDocument(new OperationData(job, new References())).isError());
        EventQueue.invokeAndWait(() -> { });  // the page is written on the event thread

        File out = new File(dir, "check_" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".html");
        String html = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
        assertTrue(html, html.contains("4081781000"));
        assertTrue(html, html.contains("Электроэнергия"));
        assertTrue(html, html.contains("ПРИНЯТО: 500.75"));
        assertTrue(html, html.contains("КОМИССИЯ: 0.75"));
        assertTrue(html, html.contains("ДОК. 0003 / 00000042 / 00000043"));
        out.delete();
        dir.delete();
    }

    @Test
    public void openShiftResultsShowNoCloseTime() throws Exception {
        System.setProperty("app.home", new File("apphome").getAbsolutePath());
        File dir = Files.createTempDirectory("fileprinter").toFile();
        ShiftInfo info = new ShiftInfo();
        info.setNum(3);
        info.setState(0);  // open: its close time is only the planned end of the shift
        info.setStartTime(new SimpleDateFormat("HH:mm").parse("08:15"));
        info.setCloseTime(new SimpleDateFormat("HH:mm").parse("23:59"));

        new FileFiscalPrinter(false, dir.getPath(), "shift.html", "UTF-8")
                .printShiftInfoResult(new ShiftOperatingPrintRequest(info, new java.util.ArrayList<>()));

        File out = new File(dir, "shift.html");
        String html = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
        assertTrue(html, html.contains("ИТОГИ СМЕНЫ № 3") && html.contains("08-15"));
        assertFalse(html, html.contains("23-59"));
        out.delete();
        dir.delete();
    }
}
