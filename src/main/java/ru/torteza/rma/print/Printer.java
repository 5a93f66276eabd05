/*
 * Declares the operations a print back end must provide: printing a request, a fiscal document, a
 * document or custom data outside fiscal mode, and a shift summary. Each call returns its own
 * result type and may throw IOException.
 */
package ru.torteza.rma.print;

import java.io.IOException;

import ru.torteza.rma.print.kkm.CustomOperationResult;
import ru.torteza.rma.print.kkm.OperationResult;
import ru.torteza.rma.print.kkm.ShiftInfoResult;
import ru.torteza.rma.print.queue.CustomData;
import ru.torteza.rma.print.queue.OperationData;
import ru.torteza.rma.print.queue.RequestData;

public interface Printer {
    public OperationResult printRequest(RequestData data) throws IOException;

    public OperationResult printDocument(OperationData data) throws IOException;

    public OperationResult printDocumentNotFiscalMode(OperationData data) throws IOException;

    public CustomOperationResult printCustomNotFiscalMode(CustomData data) throws IOException;

    ShiftInfoResult printShiftInfoResult(ShiftOperatingPrintRequest request) throws IOException;
}
