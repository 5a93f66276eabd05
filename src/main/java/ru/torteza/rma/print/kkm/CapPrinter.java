/*
 * Implements Kkm without any device: each operation writes a short label to standard output. Where
 * a result is expected, it reports success with result code 0, no error and an empty message. Open
 * and close touch no port, so callers can run the whole print flow without hardware. Custom
 * non-fiscal printing and shift-result printing throw instead, so code that picks this printer
 * must not send those requests to it.
 */
package ru.torteza.rma.print.kkm;

import java.io.IOException;

import ru.torteza.rma.print.ShiftOperatingPrintRequest;
import ru.torteza.rma.print.queue.CustomData;
import ru.torteza.rma.print.queue.DocumentData;
import ru.torteza.rma.print.queue.OperationData;
import ru.torteza.rma.print.queue.RequestData;

class CapPrinter implements Kkm {

    public CapPrinter() {
    }

    @Override
    public String getInfo() throws IOException {
        return "CapPrinter";
    }

    @Override
    public OperationResult printDocument(DocumentData obj) throws IOException {
        System.out.println("Печать документа");
        // Both printDocument overloads return the same success shape, with needCloseDayReport
        // false, so callers are never asked to close the day.
        return new OperationResult(0, false, false, "");
    }

    @Override
    public ReportResult formReportX() throws IOException {
        System.out.println("Form Report X");
        return new ReportResult(0, false, "");
    }

    @Override
    public ReportResult formReportZ() throws IOException {
        System.out.println("Form Report Z");
        return new ReportResult(0, false, "");
    }

    @Override
    public ReportResult reset() throws IOException {
        System.out.println("reset");
        return new ReportResult(0, false, "");
    }

    @Override
    public void open() throws IOException {
        System.out.println("Open");
    }

    @Override
    public void close() {
        System.out.println("Close");
    }

    /**
     * The value is ignored; only a fixed label is printed.
     */
    @Override
    public void setScroll(int v) {
        System.out.println("Scroll");
    }

    @Override
    public void setPurchaseSection(int code) {
        System.out.println("PurchaseSection " + code);
    }

    @Override
    public void setInterestSection(int c) {
        System.out.println("InterestSection " + c);
    }

    @Override
    public OperationResult printRequest(RequestData doc) throws IOException {
        System.out.println("printRequest");
        return new OperationResult(0, false, false, "");
    }

    @Override
    public OperationResult printDocument(OperationData doc) throws IOException {
        System.out.println("printDocument");
        return new OperationResult(0, false, false, "");
    }

    @Override
    public OperationResult printDocumentNotFiscalMode(OperationData doc) throws IOException {
        System.out.println("printDocumentNotFiscalMode");
        return new OperationResult(0, false, false, "");
    }

    @Override
    public CustomOperationResult printCustomNotFiscalMode(CustomData doc) throws IOException {
        // The exception is unchecked, so it is not covered by handlers that catch only
        // IOException.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public ShiftInfoResult printShiftInfoResult(ShiftOperatingPrintRequest doc) throws IOException {
        // Throws IllegalStateException rather than UnsupportedOperationException, so handlers that
        // catch only the latter will not see it.
        throw new IllegalStateException("Печать результатов смены выбранный тип принтера не поддерживается");
    }
}
