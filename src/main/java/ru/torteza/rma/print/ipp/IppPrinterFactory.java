/*
 * Creates the printers used by the app: an IppPrinter found by print service name, an LPTPrinter
 * and a ComplexPrinter that combines both. When no service matches the name, the system default
 * service is used instead and its name is saved to the configuration. The LPT and complex methods
 * log any constructor exception and return null, so callers must check for null.
 */
package ru.torteza.rma.print.ipp;

import java.io.IOException;
import java.util.Set;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;

import org.apache.log4j.Logger;

import rmai18n.LocBundle;

import ru.torteza.rma.app.Configuration;
import ru.torteza.rma.persistence.DocType;
import ru.torteza.rma.print.Printer;
import ru.torteza.rma.print.ipp.lpt.LPTPrinter;
import ru.torteza.rma.print.ipp.lpt.LPTPrinterModel;

public class IppPrinterFactory
{
    public static IppPrinter createPrinter( String name, int fontSize,
                                            String fontName )
    {
        Logger log = Logger.getLogger( "app" );
        log.info(LocBundle.getMessageLog("rma.print.fndprntr") + " " + name);
        IppPrinter printer = null;
        if( ( name != null ) && !name.isEmpty() )
        {
            // Null flavor and attributes make the lookup return all services. Names are compared
            // exactly and case-sensitively, and the first match wins.
            for( PrintService ps : PrintServiceLookup.lookupPrintServices( null,
                                                                           null ) ) {
                if( ps.getName().equals( name ) ) {
                    log.info(LocBundle.getMessageLog("rma.print.fndprntrsucc") + " " + name);
                    printer = new IppPrinter( ps, fontSize, fontName );
                    break;
                }
            }
        }
        if( printer == null ) {
            log.info(LocBundle.getMessageLog("rma.print.prntrntfnd"));
            // The default service is tried when the name is null or empty or when no service
            // matched it.
            PrintService ps = PrintServiceLookup.lookupDefaultPrintService();
            if( ps != null ) {
                printer = new IppPrinter( ps, fontSize, fontName );
                // The default's name is saved so that the next start finds it by name. A failed
                // write is only logged, and the printer is still returned.
                Configuration.getInstance().getData().setPrinterName( ps.getName() );
                try {
                    Configuration.getInstance().writeConfiguration();
                } catch( IOException ex ) {
                    log.error( ex, ex );
                }
            }
        }

        // Null only when no named service matched and the system has no default service.
        return printer;
    }

    public static LPTPrinter createLPTPrinter(String file, String encoding, boolean isReverse, LPTPrinterModel model) {
        Logger log = Logger.getLogger( "app" );
        log.info(LocBundle.getMessageLog("rma.print.fndprntr") + " " + file);

        try {
            return new LPTPrinter(file, encoding, isReverse, model);
        } catch (Exception e) {
            log.error(e, e);
            return null;
        }
    }

    public static Printer createComplexPrinter(IppPrinter ippPrinter, LPTPrinter lptPrinter, Set<DocType> docTypeForLpt) {
        Logger log = Logger.getLogger( "app" );
        log.info(LocBundle.getMessageLog("rma.print.fndprntr") + " ComplexPrinter");
        try {
            // ComplexPrinter receives both printers together with the doc types that are meant for
            // the LPT printer.
            return new ComplexPrinter(ippPrinter, lptPrinter, docTypeForLpt);

        } catch (Exception e) {
            log.error(e,e);
            return null;
        }
    }
}
