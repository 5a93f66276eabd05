/*
 * Builds an HTML receipt fragment for one record from reference data. It starts with dealer and
 * point details, the creation time and the document number. Then come the service, the account and
 * the income, outcome and commission sums formatted by SumFormatter. It ends with the support line
 * and a closing note. Each line is a localized label, a space and a value ending in <br>, and <hr>
 * separates the sections.
 */
package ru.torteza.rma.print.ipp;

import java.text.SimpleDateFormat;

import rmai18n.LocBundle;

import ru.torteza.rma.connector.model.Dealer;
import ru.torteza.rma.connector.model.Point;
import ru.torteza.rma.connector.model.References;
import ru.torteza.rma.persistence.Record;
import ru.torteza.rma.utils.SumFormatter;

public class ImageUtil {

    public static String getImage(Record rec, References r) {
        // A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe; the
        // pattern gives day.month.year and 24-hour time to the second.
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
        StringBuilder sb = new StringBuilder();
        // The references must hold a dealer and a point, since both are dereferenced below without
        // null checks.
        Dealer d = r.getDealer();
        Point p = r.getPoint();
        sb.append(LocBundle.getMessage("rma.print.firm")).append(" ").append(d.getName()).append("<br>");
        sb.append(LocBundle.getMessage("rma.print.inn")).append(" ").append(d.getInn()).append("<br>");
        sb.append(LocBundle.getMessage("rma.print.pointcode")).append(" ").append(Short.toString(p.getId())).append("<br>");
        sb.append(LocBundle.getMessage("rma.print.pointname")).append(" ").append(p.getName()).append("<br>");
        // The city and the street address share one line, joined by a comma.
        sb.append(LocBundle.getMessage("rma.print.pointaddr")).append(" ").append(p.getCityName()).append(", ").append(p.getAddress()).append("<br>");
        sb.append(LocBundle.getMessage("rma.print.kassir")).append(" ").append(p.getOperator()).append("<br>");
        sb.append(LocBundle.getMessage("rma.print.time")).append(" ").append(sdf.format(rec.getCreated())).append("<br>");
        sb.append(LocBundle.getMessage("rma.print.docnumb")).append(" ").append(Short.toString(rec.getDoc())).append("<br>");
        sb.append("<hr>");
        sb.append(LocBundle.getMessage("rma.print.serv")).append(" ").append(rec.getServiceName()).append("<br>");
        sb.append(LocBundle.getMessage("rma.print.numb")).append(" ").append(rec.getAccount()).append("<br>");
        sb.append(LocBundle.getMessage("rma.print.income")).append(" ").append(SumFormatter.format(rec.getSumIncome())).append("<br>");
        sb.append(LocBundle.getMessage("rma.print.outcome")).append(" ").append(SumFormatter.format(rec.getSumOutcome())).append("<br>");
        sb.append(LocBundle.getMessage("rma.print.comm")).append(" ").append(SumFormatter.format(rec.getSumComm())).append("<br>");
        sb.append("<hr>");
        sb.append(LocBundle.getMessage("rma.print.support")).append(" ").append(d.getSupport()).append("<br>");
        // This closing line has a label only, with no value after it.
        sb.append(LocBundle.getMessage("rma.print.savechk")).append("<br>");
        return sb.toString();
    }
}
