/*
 * Imports payment operations from a semicolon-separated text file. It first parses every line into
 * a CsvRecord, then matches each record to a menu item by service id and may apply a
 * personal-number rule for mobile services. It works out incoming, outgoing and commission amounts
 * through CommissionCalculator and stores a Record through PersistenceManager. The whole file is
 * parsed before anything is stored, so a malformed key field aborts the import with nothing saved,
 * while a bad amount only drops that line.
 */
package ru.torteza.rma.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.zip.CRC32;

import org.apache.log4j.Logger;

import rmai18n.LocBundle;

import ru.torteza.rma.app.CommissionCalculator;
import ru.torteza.rma.app.Configuration;
import ru.torteza.rma.connector.model.Commission;
import ru.torteza.rma.connector.model.CurrentUser;
import ru.torteza.rma.connector.model.Menu;
import ru.torteza.rma.connector.model.MenuItem;
import ru.torteza.rma.connector.model.PersonalNumber;
import ru.torteza.rma.connector.model.References;
import ru.torteza.rma.connector.model.Service;
import ru.torteza.rma.connector.model.ServiceType;
import ru.torteza.rma.connector.model.SumResult;
import ru.torteza.rma.persistence.Record;
import ru.torteza.rma.persistence.RmaAttribute;
import ru.torteza.rma.persistence.v2.PersistenceManager;
import ru.torteza.rma.shift.ShiftManager;

public class CsvLoader {

    
    /**
     * Returns the number of parsed records, which also counts records later skipped for an unknown
     * service or a blocked number. Throws for a null file or menu, an unreadable file, or a
     * malformed key field. The file is read with the platform default charset.
     */
    public int load(File f, Menu menu, References references) throws Exception {
        Logger log = Logger.getLogger("app");
        log.setAdditivity(false);
        
        if (f == null) {
            throw new Exception("File Not Selected");
        }
        
        if (menu == null) {
            throw new Exception("No dictionary of services ");
        }

        if (!f.isFile()
            || !f.canRead()) {
            throw new Exception("Can not read file");
        }

        BufferedReader br = null;
        List<CsvRecord> records = null;
        try {
            br = new BufferedReader(new FileReader(f));
            String line = null;
            records = new LinkedList<CsvRecord>();
            while ((line = br.readLine()) != null) {
                log.info(LocBundle.getMessageLog("rma.utils.workline")+" "+line);
                String[] strs = line.split(";");
                // Aborts the whole import with an IOException when a line has fewer than two
                // fields, or its second field is empty or 40 or more characters long. A blank line
                // has one field, so it aborts too.
                if (strs == null || strs.length <=1 || strs[1].length() <=0 || strs[1].length() >=40){
                    log.error(LocBundle.getMessageLog("rma.utils.worklineparerr"));
                    throw new IOException(LocBundle.getMessage("rma.utils.worklineparerr2"));
                }
                
                // Three fields hold service id, number and incoming amount. A parse error here
                // only logs and skips the line.
                if(strs.length == 3){
                    try{
                        CsvRecord r = new CsvRecord();
                        r.setIdService(Short.parseShort(strs[0].trim()));
                        r.setNumber(strs[1].trim());
                        // Amounts are given in major units and kept as whole hundredths, rounded:
                        // "12.345" becomes 1234.5, then 1235.
                        r.setSum((int) Math.round(Double.parseDouble(strs[2].trim()) * 100));
                        records.add(r);
                    } catch (Throwable tw){
                        log.error(LocBundle.getMessageLog("rma.utils.worklineerr"), tw);
                        continue;
                    }
                } else if(strs.length == 4 || strs.length == 5){
                    try{
                        CsvRecord r = new CsvRecord();
                        r.setIdService(Short.parseShort(strs[0].trim()));
                        r.setNumber(strs[1].trim());
                        
                        Map<String, RmaAttribute> attributes = new HashMap<String, RmaAttribute>();
                        Properties prop = new Properties();
                        // The attribute field separates pairs with & and may quote values:
                        // a=1&b="x" is loaded as the properties a=1 and b=x.
                        prop.load(new StringReader(strs[2].trim().replaceAll("&", "\n").replaceAll("\"", "")));
                        for (String key : prop.stringPropertyNames()) {
                            // The key id2 fills the second number instead of becoming an
                            // attribute.
                            if(key.equals("id2")){
                                r.setNumber2(prop.getProperty(key));
                                continue;
                            }
                            RmaAttribute atr = new RmaAttribute();
                            atr.setKey(key);
                            atr.setKeyTitle(key);
                            atr.setValue(prop.getProperty(key));
                            atr.setValueTitle(prop.getProperty(key));
                            attributes.put(atr.getKey(), atr);
                        }
                        if(!attributes.isEmpty())
                            r.setAttributes(attributes);
                        
                        // With five fields, the fifth is the outgoing amount and the fourth is
                        // ignored. The fourth is used as the incoming amount only if the fifth
                        // fails to parse. Either way, each added record has exactly one of sum and
                        // sum2 set.
                        if(strs.length == 5){
                            Integer sumOut = null;
                            try{
                                sumOut = (int) Math.round(Double.parseDouble(strs[4]) * 100);
                                r.setSum2(sumOut);
                            } catch (Exception ex){
                                r.setSum((int) Math.round(Double.parseDouble(strs[3]) * 100));
                            }
                        } else{
                            r.setSum((int) Math.round(Double.parseDouble(strs[3]) * 100));
                        }
                        records.add(r);
                    } catch (Throwable tw){
                        log.error("Error in line with id1="+strs[1].trim());
                        log.error(LocBundle.getMessageLog("rma.utils.worklineerr"), tw);
                        continue;
                    }
                }
            }
        } catch (IOException ex) {
            throw ex;
        } finally{
            if(br!=null)
                try{ br.close(); } catch (IOException ex) {}
        }

        // Stops here when no line produced a record, without touching the menu or storage.
        if(records==null || records.size()<=0){
            log.info(LocBundle.getMessageLog("rma.utils.nolines"));
            return 0;
        }

        // Indexes every menu item by its service id across all service types. A later item with
        // the same id replaces an earlier one.
        Map<Short, MenuItem> menuItems = new HashMap<Short, MenuItem>();
        for (ServiceType st : menu.getTypes()) {
            if (st.getItems() != null) {
                for (MenuItem mi : st.getItems()) {
                    menuItems.put(mi.getService().getId(), mi);
                }
            }
        }
        
        Random rnd = new Random();
        
        // Without references, the personal-number check is skipped for every record.
        Map<String, PersonalNumber> personalNumbers =
                        references==null ? null :
                        references.getPersonalNumbersAsMap();
        
        for (final CsvRecord record : records) {
            log.info(LocBundle.getMessageLog("rma.univers.do")+": "+record);
            Commission personalCommission = null;
            MenuItem mi = menuItems.get(record.getIdService());
            // For mobile services, a number listed with type 1 is logged and not stored. Any other
            // listed type supplies its own commission to the calculation.
            if (mi!=null && Service.PROVIDER_MOBILE==mi.getService().getProviderType() && personalNumbers!=null) {
                if (personalNumbers.get(record.number) != null) {
                    if (personalNumbers.get(record.number).getType() == 1) {
                        log.error(LocBundle.getMessage("rma.mobile.blacknumb"));
                        continue;
                    } else {
                        personalCommission = personalNumbers.get(record.number).getCommission();
                    }
                }
            }

            if (mi != null) {
                log.info(LocBundle.getMessageLog("rma.utils.uploadtodb"));
                int sumOut;
                // When only the incoming amount is known, the outgoing amount is computed from it
                // using the item, service, minimum and personal commissions.
                if(record.getSum2()==null){ //calculate sumOutcome
                    SumResult sr = CommissionCalculator.calculate(
                        record.getSum(),
                        mi.getCommission(),
                        mi.getService().getCommission(),
                        mi.getService().getMinCommission(),
                        personalCommission,
                        null);
                    sumOut = sr.getOut();
                } else{
                    sumOut = record.getSum2();
                }
                // When only the outgoing amount is known, calculateIncome works back from it to
                // the incoming amount.
                int sumIn = record.getSum()!=null?
                    record.getSum().intValue() :
                    CommissionCalculator.calculateIncome(
                        record.getSum2().intValue(),
                        mi.getCommission(),
                        mi.getService().getCommission(),
                        mi.getService().getMinCommission(),
                        personalCommission,
                        null);
                
                Record rec = new Record();
                // The document number is a random value from 0 to 15999.
                rec.setDoc((short)rnd.nextInt(16000));
                rec.setCreated(new Date());
                rec.setServiceId(record.getIdService());
                rec.setServiceName(mi.getService().getName());
                rec.setAccount(record.getNumber());
                rec.setAccountTitle("id1");
                rec.setAccountValueTitle(record.getNumber());
                rec.setCommissionId(mi.getCommission().getId());
                rec.setSumIncome(sumIn);
                rec.setSumOutcome(sumOut);
                // The commission is the difference: for example, income 10500 and outgoing 10000
                // store 500.
                rec.setSumComm(sumIn-sumOut);
                rec.setDocType(Configuration.getInstance().getData().getDocType());
                // A fee is computed from the outgoing amount only when the menu item defines one;
                // otherwise it is 0.
                rec.setSumFee(
                    mi.getFee()!=null?CommissionCalculator.calculateFee(rec.getSumOutcome(), mi.getFee()):0L
                );
                rec.setIdShift(ShiftManager.getInstance().getShiftId());

                // The control string uses the same field order as CRCUtil.getCrc, with a missing
                // number written as empty text. Its CRC32 is stored with the record.
                String control = ""+
                    (record.getNumber()!=null ? record.getNumber(): "") +
                    new SimpleDateFormat("ddMMyyyHHmmss").format(rec.getCreated()) +
                    SumFormatter.format(sumIn) +
                    SumFormatter.format(sumOut) +
                    SumFormatter.format(sumIn-sumOut);
                
                CRC32 cs = new CRC32();
                cs.reset();
                cs.update(control.getBytes());
                long crc = cs.getValue();

                rec.setCrc(crc);
                if(record.getAttributes()!=null)
                    rec.setAttributes(record.getAttributes());
                if(record.getNumber2()!=null){
                    rec.setAccount2(record.getNumber2());
                    rec.setAccount2Title("id2");
                    rec.setAccount2ValueTitle(record.getNumber2());
                }

                rec.setIdShift(ShiftManager.getInstance().getShiftId());
                // New operations start with local state 0 and belong to the current user.
                rec.setLocalState((short) 0);
                rec.setIdPerson(CurrentUser.getInstance().getUserId());
                
                PersistenceManager.getInstance().addOperation(rec);
                
            } else{
                log.error(LocBundle.getMessageLog("rma.utils.noservindict"));
            }
        }
        return records.size();
    }

    /**
     * One parsed line: the service id, the first and optional second number, and optional
     * attributes. It also holds either the incoming amount in sum or the outgoing amount in sum2,
     * both in hundredths.
     */
    private class CsvRecord {
        private short idService;
        private String number;
        private Integer sum = null;
        private String number2 = null;
        private Integer sum2 = null;
        private Map<String, RmaAttribute> attributes = null;

        public CsvRecord() {
        }

        public Map<String, RmaAttribute> getAttributes() {
            return attributes;
        }

        public void setAttributes(Map<String, RmaAttribute> attributes) {
            this.attributes = attributes;
        }

        public String getNumber2() {
            return number2;
        }

        public void setNumber2(String number2) {
            this.number2 = number2;
        }

        public Integer getSum2() {
            return sum2;
        }

        public void setSum2(int sum2) {
            this.sum2 = sum2;
        }
        
        public short getIdService() {
            return idService;
        }

        public void setIdService(short idService) {
            this.idService = idService;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public Integer getSum() {
            return sum;
        }

        public void setSum(int sum) {
            this.sum = sum;
        }
        
        @Override
        public String toString(){
            return "CsvRecord[id-srv="+idService+",number="+number+",number2="+number2+",sum_income="+sum+",sum_outcome="+sum2+",attributes="+attributes+"]";
        }
    }
}
