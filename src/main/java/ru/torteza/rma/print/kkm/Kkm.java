/*
 * Extends the generic Printer contract with fiscal-register operations: device info, document
 * printing, X and Z reports, reset, port lifecycle and section settings.
 */
package ru.torteza.rma.print.kkm;

import java.io.IOException;

import ru.torteza.rma.print.Printer;
import ru.torteza.rma.print.queue.DocumentData;

/**
 * Общий интерфейс для связи с оборудованием
 */
public interface Kkm extends Printer{

   
    String getInfo() throws IOException;

    OperationResult printDocument(DocumentData d) throws IOException;

    ReportResult formReportX() throws IOException;

    ReportResult formReportZ() throws IOException;

    ReportResult reset() throws IOException;

    void open() throws IOException;

    /**
     * Declares no checked exception, so cleanup code can call it without a try block.
     */
    void close();

    void setScroll(int v);

    void setPurchaseSection(int code);

    void setInterestSection(int c);
}
