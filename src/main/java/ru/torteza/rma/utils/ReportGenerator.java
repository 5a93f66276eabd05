/*
 * Builds Excel shift reports by filling JXLS templates from the application's resources folder.
 * Both report methods gather the same header beans from the injected References and the ShiftInfo.
 * They then add rows loaded through PersistenceManager, run the template into a file under the tmp
 * path, and return that file's path. If setReferences was not called, the dealer, operator and
 * point beans are null.
 */
package ru.torteza.rma.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jxls.common.Context;
import org.jxls.util.JxlsHelper;

import ru.torteza.rma.connector.model.CurrentUser;
import ru.torteza.rma.connector.model.Dealer;
import ru.torteza.rma.connector.model.Operator;
import ru.torteza.rma.connector.model.Point;
import ru.torteza.rma.connector.model.References;
import ru.torteza.rma.connector.model.ShiftInfo;
import ru.torteza.rma.connector.model.directory.shift.ShiftTypeCodes;
import ru.torteza.rma.persistence.BalanceRecord;
import ru.torteza.rma.persistence.PersistenceException;
import ru.torteza.rma.persistence.Record;
import ru.torteza.rma.persistence.v2.PersistenceManager;

public class ReportGenerator {


    /**
     * May be null. The report methods check it before reading the dealer, operator and point.
     */
    private References references;

    public void generateBalance(Date dateBegin, Date dateEnd) throws Exception {

    }


    public void setReferences(References references) {
        this.references = references;
    }

    /**
     * Produces the balance report for one shift. It throws the PersistenceException from the query
     * unchanged, or a plain Exception when the template file is missing.
     */
    public String generateXLSReportFroShift(ShiftInfo inf, String operatorName) throws Exception {

        Dealer dealer = null;
        Operator operator = null;
        Point point = null;
        if (this.references != null) {
            dealer = this.references.getDealer();
            operator = this.references.getOperator();
            point = this.references.getPoint();
        }

        // The first format shows open and close times to the minute, with a hyphen between hour
        // and minute. The second, day-only format names the output file.
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH-mm");
        SimpleDateFormat sdf1 = new SimpleDateFormat("dd.MM.yyyy");
        Map beans = new HashMap();

        beans.put("point", point);
        beans.put("operator", operator);
        beans.put("dealer", dealer);
        // Only a shift type equal to the operating code gets the operating label. Any other value,
        // null included, gets the non-operating one.
        beans.put("shiftTyte", ShiftTypeCodes.OPERATING.getCode().equals(inf.getShiftType()) ? "Операционная" : "Внеоперационная");
        beans.put("shiftId", inf.getIdShift());
        beans.put("currentKassir", operatorName);
        beans.put("openKassirName", inf.getOpenKassirName());
        // A missing closing cashier is shown as "-".
        beans.put("closeKassirName", inf.getCloseKassirName() == null ? "-" : inf.getCloseKassirName());
        beans.put("operatingDayName", inf.getOperDay());
        beans.put("openDate", sdf.format(inf.getStartTime()));
        // State 0 shows "-" without reading the close time. Any other state formats the close
        // time, which must then be non-null or format throws.
        beans.put("closeDate", inf.getState() == 0 ? "-" : sdf.format(inf.getCloseTime()));
        beans.put("balanceInfo", dealer);
        // The class object itself is passed, not an instance, for the template to reach its
        // members.
        beans.put("sumFormatter", SumFormatter.class);
        // A new counter per report means row numbering starts at 1 each time.
        beans.put("rowCounter", new RowCounter());

        List<BalanceRecord> records = null;
        try {
            // Balance rows are filtered by both the server-side shift id and the current user's
            // id.
            records = PersistenceManager.getInstance().selectBalanceInfoForShift(inf.getIdShiftServer(), CurrentUser.getInstance().getUserId());
            beans.put("records", records);
        } catch (PersistenceException ex) {
            throw ex;
        }


        String template = PathUtils.getAppHome() + File.separator + "resources/templates/shifts.xlsx";
        // The file name carries only the day, so a second report on the same day replaces the
        // first. It is written into the tmp folder, created here when missing.
        new File(PathUtils.getTmpPath()).mkdirs();
        String result = PathUtils.getTmpPath() + File.separator + "result-reports" + sdf1.format(new Date()) + ".xlsx";

        // The template is checked only after the query has run, so a missing template fails after
        // the database work is done.
        if (new File(template).exists()) {

            InputStream is = null;
            OutputStream os = null;

            try {
                Context context = new Context(beans);
                is = new FileInputStream(template);
                // FileOutputStream overwrites any existing file at this path.
                os = new FileOutputStream(result);

                JxlsHelper.getInstance().processTemplate(is, os, context);
            } finally {
                // The finally block closes both streams even when processTemplate throws. The
                // output is flushed before closing.
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.flush();
                    os.close();
                }

            }
        } else {
            throw new Exception("Не найден шаблон");
        }

        return result;
    }


    /**
     * Produces the operations report for one shift. It uses the same header beans as the balance
     * report, plus state formatting and a timestamp format for the rows. Unlike the balance query,
     * the operations query is not filtered by user.
     */
    public String generateXLSReportShiftOperations(ShiftInfo inf, String operatorName) throws Exception {
        Dealer dealer = null;
        Operator operator = null;
        Point point = null;
        if (this.references != null) {
            dealer = this.references.getDealer();
            operator = this.references.getOperator();
            point = this.references.getPoint();
        }
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH-mm");
        SimpleDateFormat sdf1 = new SimpleDateFormat("dd.MM.yyyy");
        Map beans = new HashMap();

        beans.put("point", point); //СПРАВОЧНИКИ
        beans.put("operator", operator);
        beans.put("dealer", dealer);
        beans.put("shiftTyte", ShiftTypeCodes.OPERATING.getCode().equals(inf.getShiftType()) ? "Операционная" : "Внеоперационная");
        beans.put("shiftId", inf.getIdShift());
        beans.put("currentKassir", operatorName);
        beans.put("openKassirName", inf.getOpenKassirName());
        beans.put("closeKassirName", inf.getCloseKassirName() == null ? "-" : inf.getCloseKassirName());
        beans.put("operatingDayName", inf.getOperDay());
        beans.put("openDate", sdf.format(inf.getStartTime()));
        beans.put("closeDate", inf.getState() == 0 ? "-" : sdf.format(inf.getCloseTime()));
        beans.put("balanceInfo", dealer);
        beans.put("sumFormatter", SumFormatter.class);
        beans.put("rowCounter", new RowCounter());
        // Exposes StateUtil's static formatters to the template so each row can turn state codes
        // into text.
        beans.put("stateUtils", StateUtil.class);
        // A separate format with seconds and ISO-style ordering is used for per-row timestamps,
        // distinct from the header formats above.
        beans.put("sdf", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
        List<Record> records = null;
        try {
            records = PersistenceManager.getInstance().getOperationsByShift(inf.getIdShiftServer());
            beans.put("records", records);
        } catch (PersistenceException ex) {
            throw ex;
        }
        String template = PathUtils.getAppHome() + File.separator + "/resources/templates/operations.xlsx";
        new File(PathUtils.getTmpPath()).mkdirs();
        // Named like the balance report but with its own prefix. Because the name carries only the
        // day, a second run on the same day replaces the first.
        String result = PathUtils.getTmpPath() + File.separator + "operations-reports" + sdf1.format(new Date()) + ".xlsx";
        if (new File(template).exists()) {

            InputStream is = null;
            OutputStream os = null;

            try {
                Context context = new Context(beans);
                is = new FileInputStream(template);
                os = new FileOutputStream(result);

                JxlsHelper.getInstance().processTemplate(is, os, context);
            } finally {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.flush();
                    os.close();
                }

            }
        } else {
            throw new Exception("Не найден шаблон");
        }
        return result;
    }

    /**
     * An inner, non-static class, so each instance belongs to a ReportGenerator. Templates call
     * next() once per row.
     */
    public class RowCounter {

        int rowNum = 1;

        /**
         * Returns the current value and then increments it, so successive calls give 1, 2, 3.
         */
        public int next() {
            return rowNum++;
        }
    }

}
