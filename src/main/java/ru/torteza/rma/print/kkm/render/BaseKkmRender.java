/*
 * Produces printable text for three kinds of print data: a signed payment request form, an
 * operation receipt, and a custom information slip. The request and receipt methods read the job's
 * Record, and the receipt also reads the menu item's Service and the optional point, operator and
 * dealer references. These two build '\n'-ended lines, marking some lines with a <b> prefix, and
 * return null when the data or its Record is absent. The custom slip instead ends its lines with
 * "<br>" and is stamped with the current time. The methods share only the date formatter.
 */
package ru.torteza.rma.print.kkm.render;

import java.text.DateFormat;
import java.util.Date;
import java.util.Map;

import ru.torteza.input.model.InputElement;
import ru.torteza.rma.connector.model.Dealer;
import ru.torteza.rma.connector.model.MenuItem;
import ru.torteza.rma.connector.model.Operator;
import ru.torteza.rma.connector.model.Point;
import ru.torteza.rma.connector.model.Service;
import ru.torteza.rma.persistence.Record;
import ru.torteza.rma.persistence.RmaAttribute;
import ru.torteza.rma.print.queue.CustomData;
import ru.torteza.rma.print.queue.OperationData;
import ru.torteza.rma.print.queue.RequestData;
import ru.torteza.rma.utils.SumFormatter;

public class BaseKkmRender implements Render {

    /**
     * Short date and time style in the default locale, held per instance and used by all three
     * process methods.
     */
    private DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);

    @Override
    public String process(RequestData requestData, int printWidth) {
        if (requestData == null || requestData.getJob().getRecord() == null) return null;
        Record rec = requestData.getJob().getRecord();
        MenuItem mi = requestData.getJob().getMenuItem();
        StringBuilder sb = new StringBuilder();
        sb.append("ЗАЯВКА НА ОСУЩЕСТВЛЕНИЕ ПЛАТЕЖА").append('\n');
        sb.append("ДАТА ОПЕРАЦИИ: ").append(dateFormat.format(rec.getCreated())).append('\n');
        sb.append("ПОЛУЧАТЕЛЬ: ").append(rec.getServiceName()).append('\n');
        // The legal name line is added only when every link from the menu item to the name is
        // non-null.
        if (mi != null && mi.getService() != null && mi.getService().getLegalName() != null) sb.append(mi.getService().getLegalName()).append('\n');
        sb.append("СУММА С КЛИЕНТА: ").append(SumFormatter.format(rec.getSumIncome())).append('\n');
        sb.append("СУММА НА СЧЕТ: ").append(SumFormatter.format(rec.getSumOutcome())).append('\n');
        sb.append(rec.getAccountTitle() + ":").append('\n');
        // The <b> prefix marks only values of at most 15 characters. For example, a 12-character
        // value is marked and a 30-character one is not.
        if (rec.getAccountValueTitle().length() <= 15) sb.append("<b>");
        sb.append(rec.getAccountValueTitle()).append('\n');
        sb.append("\n");
        // The second account block is printed only when getAccount2() returns non-null.
        if (rec.getAccount2() != null) {
            sb.append(rec.getAccount2Title() + ":").append('\n');
            if (rec.getAccount2ValueTitle().length() <= 15) sb.append("<b>");
            sb.append(rec.getAccount2ValueTitle()).append('\n');
            sb.append("\n");
        }
        if (rec.getAttributes() != null) {
            // Lines follow the attribute map's key iteration order. A null title prints the key
            // unchanged instead of an upper-cased title.
            for (String key : rec.getAttributes().keySet()) {
                RmaAttribute atr = rec.getAttributes().get(key);
                String title = atr.getKeyTitle();
                String value = atr.getValueTitle();
                sb.append(title == null ? key : title.toUpperCase()).append(": ").append(value).append('\n');
            }
        }
        sb.append("\n");
        sb.append("C РЕКВИЗИТАМИ ПЛАТЕЖА СОГЛАСЕН").append('\n');
        sb.append(" ").append('\n');
        sb.append(" ").append('\n');
        sb.append(" ").append('\n');
        String sign = "Подпись_____________";
        // Pads the prefix with underscores up to printWidth - 2 characters. For example, with
        // printWidth 40 the line is 38 characters long. Narrower widths leave the prefix
        // unchanged.
        int len = printWidth - sign.length();
        for (int i = 0;i < len - 2;i++) sign = sign + "_";
        sb.append(sign).append('\n');
        return sb.toString();
    }

    @Override
    public String process(OperationData operationData, int printWidth) {
        if (operationData == null || operationData.getJob().getRecord() == null) return null;
        Record rec = operationData.getJob().getRecord();
        MenuItem mi = operationData.getJob().getMenuItem();
        Service s = null;
        if (mi != null) s = mi.getService();
        Point p = null;
        Operator o = null;
        Dealer d = null;
        // Each reference may be null even when the references object exists. Every use below
        // checks for null before reading.
        if (operationData.getReferences() != null) {
            p = operationData.getReferences().getPoint();
            o = operationData.getReferences().getOperator();
            d = operationData.getReferences().getDealer();
        }
        StringBuilder sb = new StringBuilder();
        // "-" stands in for the id of a missing point.
        sb.append("ТОЧКА ПРИЕМА ПЛАТЕЖЕЙ: ").append(p == null ? "-" : p.getId()).append('\n');
        // An absent city or address prints as an empty string around the fixed ", " separator.
        sb.append("АДРЕС: ").append(p != null && p.getCityName() != null ? p.getCityName() : "").append(", ").append(p != null && p.getAddress() != null ? p.getAddress() : "").append('\n');
        sb.append("НОМЕР ДОКУМЕНТА: ").append(rec.getDoc()).append('\n');
        sb.append("<b>ПОСТАВЩИК УСЛУГИ").append('\n');
        // The legal name and INN use the placeholder only when null. The support and contract
        // lines below also treat empty strings as missing.
        sb.append(s != null && s.getLegalName() != null ? s.getLegalName() : "<НЕ УКАЗАН>").append('\n');
        sb.append("ИНН: ").append(s != null && s.getInn() != null ? s.getInn() : "<НЕ УКАЗАН>").append('\n');
        sb.append("СПРАВОЧНАЯ: ").append(s != null && s.getSupport() != null && !s.getSupport().isEmpty() ? s.getSupport() : "<НЕ УКАЗАН>").append('\n');
        sb.append("ДОГОВОР: ").append(s != null && s.getContractNo() != null && !s.getContractNo().isEmpty() ? s.getContractNo() : "<НЕ УКАЗАН>").append('\n');
        sb.append("<b>ОПЕРАТОР").append('\n');
        sb.append(o != null && o.getLegalName() != null && !o.getLegalName().isEmpty() ? o.getLegalName() : "<НЕ УКАЗАН>").append('\n');
        sb.append("СПРАВОЧНАЯ АГЕНТА ПО ПРИЕМУ ПЛАТЕЖЕЙ: \n");
        sb.append("  ").append(d != null && d.getSupport() != null && !d.getSupport().isEmpty() ? d.getSupport() : "<НЕ УКАЗАН>").append('\n');
        sb.append("  РЕЖИМ РАБОТЫ: ").append(d != null && d.getSupportWorkTime() != null && !d.getSupportWorkTime().isEmpty() ? d.getSupportWorkTime() : "<НЕ УКАЗАН>").append('\n');
        sb.append("СПРАВОЧНАЯ ПЛАТЕЖНОЙ СИСТЕМЫ: \n");
        sb.append("  ").append(o != null && o.getSupport() != null && !o.getSupport().isEmpty() ? o.getSupport() : "<НЕ УКАЗАН>").append('\n');
        // Account titles are upper-cased on the receipt, so they must be non-null, as must the
        // second account's title whenever getAccount2() is set.
        sb.append(rec.getAccountTitle().toUpperCase() + ": ").append(rec.getAccountValueTitle()).append('\n');
        if (rec.getAccount2() != null) sb.append(rec.getAccount2Title().toUpperCase() + ": ").append(rec.getAccount2ValueTitle()).append('\n');
        if (rec.getAttributes() != null) {
            for (String key : rec.getAttributes().keySet()) {
                RmaAttribute atr = rec.getAttributes().get(key);
                String title = atr.getKeyTitle();
                String value = atr.getValueTitle();
                sb.append(title == null ? key : title.toUpperCase()).append(": ").append(value).append('\n');
            }
        }
        return sb.toString();
    }

    @Override
    public String process(CustomData operationData, int printWidth) {
        StringBuilder sb = new StringBuilder();
        sb.append("НЕОБХОДИМАЯ ИНФОРМАЦИЯ<br>");
        // Stamped with the time of rendering, not a record's creation time.
        sb.append("ВРЕМЯ: ").append(dateFormat.format(new Date())).append("<br>");
        sb.append("СЕРВИС: ").append(operationData.getMenuItem().getService().getName()).append("<br>");
        sb.append("<br>");
        Map<String, Object> items = operationData.getItems();
        for (String key : items.keySet()) {
            // Only InputElement values are printed, each as its key title and value title. Entries
            // of any other type are skipped silently.
            if (items.get(key) instanceof InputElement) {
                InputElement ie = (InputElement) items.get(key);
                sb.append(ie.getKeyTitle()).append(": ").append(ie.getValueTitle()).append("<br>");
            }
        }
        return sb.toString();
    }

}
