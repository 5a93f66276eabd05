/*
 * Loads the bank directory from resources/bik2.csv under the application home into a map keyed by
 * each record's identifier. Each UTF-8 line holds semicolon-separated fields.
 */
package ru.torteza.rma.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

import rmai18n.LocBundle;

import ru.torteza.rma.model.add.BankRecord;

public class BikReader {
    
    /**
     * Never throws: any exception is logged and the records read so far are returned, so a missing
     * file gives an empty map.
     */
    public static Map<String, BankRecord> read(){
        Logger log = Logger.getLogger("app");
        
        Map<String, BankRecord> records = new HashMap<String, BankRecord>();
        BankRecord rec;
        BufferedReader reader = null;
        try{
            String filepath = 
                    PathUtils.getAppHome()+
                        File.separator+"resources"+File.separator+"bik2.csv";
            reader = new BufferedReader(
                        new InputStreamReader(new FileInputStream(filepath),
                        "UTF-8"));
            String line = null;
            while((line=reader.readLine())!=null){
                String[] split = line.split(";");
                // Lines with two fields get an empty third value, and any other count is logged
                // and skipped. String.split drops trailing empty fields, so "a;b;" counts as two.
                if(split.length == 2)
                    rec = new BankRecord(split[0].trim(), split[1].trim(), "");
                else if(split.length == 3)
                    rec = new BankRecord(split[0].trim(), split[1].trim(), split[2].trim());
                else{
                    log.error(MessageFormat.format(LocBundle.getMessageLog("util.bankreader.errorline"), line));
                    continue;
                }
                // A repeated identifier replaces the earlier record.
                records.put(rec.getBik(), rec);
            }
        } catch (Exception e){
            log.error(e, e);
        } finally{
            try{ reader.close(); }
            catch (Exception ex){}
        }
        return records;
    }
    
}
