/*
 * Builds printers that report to a fiscal server. createPrinter matches a name against the
 * installed print services, createFilePrinter wraps a file target, and both attach the client made
 * by createHttpFiscalClient. That method reads the references, takes the dealer's fserver.*
 * properties and builds an HTTP client from them. When data is missing or an exception occurs, it
 * returns a FiscalClientStub instead. The printers themselves come back null when no service
 * matches or a file argument is null.
 */
package ru.torteza.rma.print.ipp.fiscal;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;

import org.apache.log4j.Logger;

import rmai18n.LocBundle;

import ru.torteza.fiscal.client.FiscalClient;
import ru.torteza.fiscal.client.FiscalClientStub;
import ru.torteza.fiscal.client.HttpFiscalClient;
import ru.torteza.rma.connector.model.Dealer;
import ru.torteza.rma.connector.model.Point;
import ru.torteza.rma.connector.model.References;
import ru.torteza.rma.utils.ReferenceUtil;

/**
 * Фабрика, занимающеяся созданием принтера по принту
 */
public class FiscalServerPrinterFactory {
    /**
     * Returns null for a null or empty name, or when no print service's name equals it exactly
     * (case-sensitive); the first match wins. Only a found printer gets a fiscal client.
     */
    public static FiscalIppPrinter createPrinter(String printerName, int fontSize, String fontName) {
    	Logger log= Logger.getLogger("app");
        log.info(LocBundle.getMessageLog("rma.print.fndprntr") + " " + printerName);
        FiscalIppPrinter ippPrinter = null;
        if (printerName != null && !printerName.isEmpty() ) {
	        // Passing null for both flavor and attributes asks for every installed print service
	        // without filtering.
	        PrintService[] services = PrintServiceLookup.lookupPrintServices(null, null);
	        for (PrintService ps : services) {
	            if (ps.getName().equals(printerName)) {
	            	log.info(LocBundle.getMessageLog("rma.print.fndprntrsucc") + " " + printerName);
	                ippPrinter = new FiscalIppPrinter(ps, fontSize, fontName);
	                break;
	            }
	        }
        }
        if (ippPrinter==null) {
        	log.info(LocBundle.getMessageLog("rma.print.prntrntfnd"));
        } else {
            ippPrinter.setClient(createHttpFiscalClient());
        }
        return ippPrinter;
    }
    
    /**
     * Returns null without logging if any of path, file or encoding is null. Otherwise the printer
     * gets a fiscal client, which may be a stub.
     */
    public static FileFiscalPrinter createFilePrinter (String path, String file, String encoding, boolean fiscalMode) {
    	Logger log= Logger.getLogger("app");
    	FileFiscalPrinter filePrinter = null; 
    	if (path != null && file != null && encoding != null) {
    		filePrinter = new FileFiscalPrinter(fiscalMode, path, file, encoding);
    		filePrinter.setClient(createHttpFiscalClient());
    	}
    	return filePrinter;
    }
    
    /**
     * Выдаёт фискальный http клиент, настроенный на информацию о текущем дилере и торговой точке
     * @return Объект клиента или заглушка, если клиента невозможно создать
     */
    public static FiscalClient createHttpFiscalClient ( ) {
        Logger log=Logger.getLogger("app");
        FiscalClient fc = null;
        boolean blockOnError = false;
        try {
            // Each failed check below logs its reason and returns a stub at once, so later checks
            // assume the earlier values are non-null.
            References references = ReferenceUtil.read();
            if(references==null) {
            	log.error("Не могу создать коннектор, references=null");
            	fc = new FiscalClientStub();
            	return fc;
            }
            Dealer dealer = references.getDealer();
            Point point = references.getPoint();
            
            if (dealer==null || point==null) {
            	log.error("Не могу создать коннектор, dealer=null или point=null");
            	fc= new FiscalClientStub();
            	return fc;
            }
            if (dealer.getProperties()==null) {
                log.error("Не могу создать коннектор, отсуствуют произвольные свойства");
                fc= new FiscalClientStub();
                return fc;
            }
            // только имена свойств: среди значений есть пароль
            log.info(dealer.getProperties().keySet());
            // The dealer-id property is optional; when absent or malformed, the numeric dealer id
            // is used instead.
            String dealerId = dealer.getProperties().get("fserver.dealer-id");
            String fserverUrl = dealer.getProperties().get("fserver.url");
            if (fserverUrl==null) {
                log.info("Не могу создать коннектор, отсуствует свойстсво fserver.url");
                fc= new FiscalClientStub();
                return fc;
            }
            String fserverLogin = dealer.getProperties().get("fserver.login");
            if (fserverLogin==null) {
                log.info("Не могу создать коннектор, отсуствует свойстсво fserver.login");
                fc= new FiscalClientStub();
                return fc;
            }
            String fserverPassword = dealer.getProperties().get("fserver.password");
            if (fserverPassword==null) {
                log.info("Не могу создать коннектор, отсуствует свойстсво fserver.password");
                fc= new FiscalClientStub();
                return fc;
            }
            String fserverBlockOnError = dealer.getProperties().get("fserver.block-on-error");
            if (fserverBlockOnError!=null) {
                // Only the exact lowercase string "true" turns blocking on; "TRUE", "yes" or a
                // missing value leave it false.
                if ("true".equals(fserverBlockOnError))
                    blockOnError=true;
            }
            // Kept as a raw string here and validated when the client is built below.
            String timeout = dealer.getProperties().get("fserver.timeout");

            log.info("Dealer id: "+dealer.getId()+"(" + dealerId +")");
            log.info("Point id: "+point.getId());
            log.info("Fiscal server URL: " +fserverUrl);
            log.info("Timeout: " +timeout);
            log.info("Block on error: " +blockOnError);
            // A dealer-id of one to five digits, such as "123", is parsed; anything else falls
            // back to dealer.getId() cast to int. The timeout is given in seconds and must be
            // 10–59: "30" gives 30000 ms, while "5", "60" or null give the 60000 ms default.
            fc = new HttpFiscalClient(
            		(dealerId==null||!dealerId.matches("^\\d{1,5}$"))? (int)dealer.getId() : Integer.parseInt(dealerId),
            		point.getId(), fserverUrl, fserverLogin, fserverPassword, 
            		(timeout==null||!timeout.matches("^[1-5]\\d$"))? 60000 : 1000*Integer.parseInt(timeout));
            log.info("Клиент фискального сервера успешно создан");
        } catch (Exception ex) {
            log.error(ex, ex);
            log.error("Не могу создать коннектор, " + ex);
            fc = new FiscalClientStub();
        }
        return fc;
    }

}
