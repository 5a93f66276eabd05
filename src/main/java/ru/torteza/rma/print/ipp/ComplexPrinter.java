/*
 * Routes each print call of the Printer interface to either an LPT printer or an IPP printer. A
 * call goes to the LPT printer when its document type is in the configured set and an LPT printer
 * exists. Otherwise it goes to the IPP printer. If that printer is also absent, the method returns
 * a result with code 1 and a localized "printer not set" message instead of throwing. Shift info
 * requests are not routed and yield null.
 */
package ru.torteza.rma.print.ipp;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;

import rmai18n.LocBundle;

import ru.torteza.rma.persistence.DocType;
import ru.torteza.rma.print.Printer;
import ru.torteza.rma.print.ShiftOperatingPrintRequest;
import ru.torteza.rma.print.ipp.lpt.LPTPrinter;
import ru.torteza.rma.print.kkm.CustomOperationResult;
import ru.torteza.rma.print.kkm.OperationResult;
import ru.torteza.rma.print.kkm.ShiftInfoResult;
import ru.torteza.rma.print.queue.CustomData;
import ru.torteza.rma.print.queue.OperationData;
import ru.torteza.rma.print.queue.RequestData;

public class ComplexPrinter implements Printer {
    private IppPrinter ippPrinter;
    private LPTPrinter lptPrinter;
    private Set<DocType> lptDocTypes;
    private Logger log;

    public ComplexPrinter(IppPrinter ippp, LPTPrinter lptp, Set<DocType> lptDocTypes) {
        // Either printer may be null, but not both, so every routing path has at least one device.
        if (ippp == null && lptp == null)
            throw new IllegalArgumentException("Need Printer");
        ippPrinter = ippp;
        lptPrinter = lptp;
        // A null set becomes an empty one, so every document type then routes to the IPP printer;
        // a non-null set is stored as given, not copied.
        if (lptDocTypes == null)
            lptDocTypes = new HashSet<DocType>();
        this.lptDocTypes = lptDocTypes;
        log = Logger.getLogger("print");
        // Disabling additivity keeps events on the "print" logger out of the parent loggers'
        // appenders.
        log.setAdditivity(false);
    }
    
    @Override
    public OperationResult printRequest(RequestData dd) throws IOException {
        // A type in the LPT set with no LPT printer configured falls through to the IPP printer.
        if (lptDocTypes.contains(dd.getJob().getRecord().getDocType()) && lptPrinter != null)
            return lptPrinter.printRequest(dd);
        if (ippPrinter != null)
            return ippPrinter.printRequest(dd);
        return new OperationResult(1, true, LocBundle.getMessage("Print.printer_not_set"), dd.getJob());
    }

    @Override
    public OperationResult printDocument(OperationData dd) throws IOException {
        if (lptDocTypes.contains(dd.getJob().getRecord().getDocType()) && lptPrinter != null)
            return lptPrinter.printDocument(dd);
        if (ippPrinter != null)
            return ippPrinter.printDocument(dd);
        return new OperationResult(1, true, LocBundle.getMessage("Print.printer_not_set"), dd.getJob());
    }

    @Override
    public OperationResult printDocumentNotFiscalMode(OperationData dd) throws IOException {
        // Non-fiscal mode shares the fiscal routing and calls the target's printDocument, not a
        // non-fiscal variant.
        return printDocument(dd);
    }

    @Override
    public CustomOperationResult printCustomNotFiscalMode(CustomData dd) throws IOException {
        // Custom data carries its own document type, and the failure result below has no job, so
        // null is passed.
        if (lptDocTypes.contains(dd.getDocType()) && lptPrinter != null)
            return lptPrinter.printCustomNotFiscalMode(dd);
        if (ippPrinter != null)
            return ippPrinter.printCustomNotFiscalMode(dd);
        return new CustomOperationResult(1, true, LocBundle.getMessage("Print.printer_not_set"), null);
    }

    @Override
    public ShiftInfoResult printShiftInfoResult(ShiftOperatingPrintRequest re) throws IOException {
        // Callers receive null here and must handle it themselves.
        return null;
    }
}
