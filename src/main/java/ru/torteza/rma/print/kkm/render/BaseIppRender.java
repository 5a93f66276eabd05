/*
 * Renders print-queue data as A4 HTML pages: a payment request, a completed operation shown as two
 * identical receipt blocks, and a free-form set of input values. Each process overload checks its
 * input, then fills one StringBuilder with a head of inline CSS and a body of absolutely
 * positioned divs whose lines are paragraphs of class "stamp", and returns the string. The three
 * overloads share no state other than the dateFormat instance. The printWidth argument is read
 * only by the request overload, where it sizes the signature line.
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
import ru.torteza.rma.utils.StateUtil;
import ru.torteza.rma.utils.SumFormatter;
import ru.torteza.rma.utils.TableStringUtil;

public class BaseIppRender implements Render {

    /**
     * Short date plus short time in the default locale. It formats the record creation time for
     * requests and operations, and the current time for custom data.
     */
    private DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);

    @Override
    public String process(RequestData requestData, int printWidth) {
        // A null request, or a job without a record, gives null instead of HTML, so callers must
        // handle a null result. The job itself is assumed non-null.
        if (requestData == null || requestData.getJob().getRecord() == null)
            return null;

        Record rec = requestData.getJob().getRecord();
        // The menu item may be null. It is read only to print the recipient's legal name.
        MenuItem mi = requestData.getJob().getMenuItem();

        StringBuilder sb = new StringBuilder();

        sb.append("<html>\n");
        sb.append("<head>\n");
        sb.append("    <META HTTP-EQUIV=\"CONTENT-TYPE\" CONTENT=\"text/html; charset=utf-8\"/>\n");
        // Unlike the other overloads, this style uses a 34pt font and a single 345mm-wide block
        // placed 100px from the top.
        sb.append("    <STYLE TYPE=\"text/css\">\n");
        sb.append("    <!--\n");
        sb.append("        @page { size: A4;margin-right: 0.44in; margin-top: 1in; margin-bottom: 0.5in }\n");
        sb.append("                .main{width: 630mm;height:891mm;}\n");
        sb.append("                .stamp {font-size: 34pt;margin:0;}\n");
        sb.append("                #stamp1{width:345mm;position:absolute;top:100px;left:18mm;}\n");
        sb.append("    -->\n");
        sb.append("    </STYLE>\n");
        sb.append("</head>\n");
        sb.append("<body TEXT=\"#000000\">\n");
        sb.append("<div class=\"main\">\n");

        // заявка
        sb.append("<div id=\"stamp1\">\n");
        sb.append("  <p class=\"stamp\">ЗАЯВКА НА ОСУЩЕСТВЛЕНИЕ ПЛАТЕЖА</p>\n");
        sb.append("  <p class=\"stamp\">ДАТА ОПЕРАЦИИ: ").append(dateFormat.format(rec.getCreated())).append("</p>\n");
        sb.append("  <p class=\"stamp\">ПОЛУЧАТЕЛЬ: ").append(rec.getServiceName()).append("</p>\n");
        // The legal name line appears only when both the menu item and its service exist.
        if (mi != null && mi.getService() != null) {
            sb.append("  <p class=\"stamp\">").append(mi.getService().getLegalName()).append("</p>\n");
        }
        // Income is the amount taken from the client and outcome is the amount sent to the
        // account. Both go through SumFormatter, so all sums share one format.
        sb.append("  <p class=\"stamp\">СУММА С КЛИЕНТА: ").append(SumFormatter.format(rec.getSumIncome())).append("</p>\n");
        sb.append("  <p class=\"stamp\">СУММА НА СЧЕТ: ").append(SumFormatter.format(rec.getSumOutcome())).append("</p>\n");
        sb.append("  <p class=\"stamp\">").append(rec.getAccountTitle()).append(" : ")
                .append(rec.getAccountValueTitle()).append("</p>\n");
        // The second account line is printed only when a second account is set. Its title and
        // value come from separate getters, as with the first account.
        if(rec.getAccount2() != null){
            sb.append("  <p class=\"stamp\">").append(rec.getAccount2Title()).append(" : ")
                    .append(rec.getAccount2ValueTitle()).append("</p>\n");
        }

        // Attribute lines follow the map's iteration order. A missing key title falls back to the
        // raw key, otherwise the title is uppercased. A null value is appended as the text "null"
        // by StringBuilder.
        Map<String, RmaAttribute> attributes = rec.getAttributes();
        if (rec.getAttributes() != null) {
            for (String key : attributes.keySet()) {
                RmaAttribute atr = attributes.get(key);

                String title = atr.getKeyTitle();
                String value = atr.getValueTitle();
                sb.append("  <p class=\"stamp\">").append(title == null ? key : title.toUpperCase()).append(" : ")
                        .append(value).append("</p>\n");
            }
        }

        // Pads the signature line with underscores so its total length is printWidth minus 2. For
        // printWidth 48 the loop runs 46 minus the base length times, leaving 46 characters. When
        // printWidth is at most the base length plus 2, no padding is added.
        String sign = "Подпись_____________";
        final int len = printWidth - sign.length();
        for (int i = 0; i < len - 2; i++) {
            sign += "_";
        }
        sb.append("<br>\n");
        // The four line breaks after the agreement text leave blank space above the signature
        // line.
        sb.append("  <p class=\"stamp\">").append("C \u0420\u0415\u041a\u0412\u0418\u0417\u0418\u0422\u0410\u041c\u0418 \u041f\u041b\u0410\u0422\u0415\u0416\u0410 \u0421\u041e\u0413\u041b\u0410\u0421\u0415\u041d").append("<br>") .append(" <br>").append(" <br>").append(" <br>")
                .append(sign).append("</p>\n");
        sb.append("</div>\n");
        sb.append("</div>\n");
        sb.append("</body>\n");
        sb.append("</html>\n");

        return sb.toString();
    }

    @Override
    public String process(OperationData operationData, int printWidth) {

        // Same null contract as the request overload: no record means a null result.
        if (operationData == null || operationData.getJob().getRecord() == null)
            return null;
        Record record = operationData.getJob().getRecord();
        MenuItem mi = operationData.getJob().getMenuItem();


        // The service comes from the menu item, and point and dealer come from the references. Any
        // of them may stay null, and each line that uses one is guarded.
        Service s = null;
        if (mi != null)
            s = mi.getService();

        Point p = null;
        Operator o = null;
        Dealer d = null;
        if (operationData.getReferences() != null) {
            p = operationData.getReferences().getPoint();
            o = operationData.getReferences().getOperator();
            d = operationData.getReferences().getDealer();
        }


        StringBuilder sb = new StringBuilder();


        sb.append("<html>\n");
        sb.append("<head>\n");
        sb.append("    <META HTTP-EQUIV=\"CONTENT-TYPE\" CONTENT=\"text/html; charset=utf-8\"/>\n");
        sb.append("    <STYLE TYPE=\"text/css\">\n");
        sb.append("    <!--\n");
        sb.append("        @page { size: A4;margin-right: 0.44in; margin-top: 1in; margin-bottom: 0.5in }\n");
        sb.append("        .main{width: 630mm;height:891mm;}\n");
        sb.append("        .stamp {font-family: Liberation Sans, Arial;font-size: 24pt;margin:0;}\n");
        // stamp1 and stamp2 have the same width and content, placed 140px and 1800px from the top,
        // so the receipt prints twice on one page. Any change to one block must be made in the
        // other as well.
        sb.append("        #stamp1{width:145mm;position:absolute;overflow:hidden;top:140px;left:18mm;}\n");
        sb.append("        #stamp2{width:145mm;position:absolute;overflow:hidden;top:1800px;left:18mm;}\n");
        sb.append("    -->\n");
        sb.append("    </STYLE>\n");
        sb.append("</head>\n");

        sb.append("<body TEXT=\"#000000\">\n");
        sb.append("<div class=\"main\">\n");


        sb.append("<div id=\"stamp1\">\n");

        // The cancellation mark depends on both state and substate, as decided by StateUtil.
        if (StateUtil.isCancelled(record.getState(), record.getSubstate())) {
            sb.append("  <p class=\"stamp\">АННУЛИРОВАН</p>\n");
        }
        // Bank, taxpayer number and name lines appear only when the references carry a dealer.
        if (d != null) {
            sb.append("  <p class=\"stamp\">").append(d.getBank()).append("</p>\n");
            sb.append("  <p class=\"stamp\">ИНН ").append(d.getInn()).append("</p>\n");
            sb.append("  <p class=\"stamp\">").append(d.getName()).append("</p>\n");
        }
        // The document number is the point id, when present, immediately followed by the doc
        // number formatted to width 5, with no separator between them.
        sb.append("  <p class=\"stamp\">").append(dateFormat.format(record.getCreated())).append(" №");
        if (p != null) {
            sb.append(p.getId());
        }
        sb.append(TableStringUtil.formatInt(record.getDoc(), 5)).append("</p>\n");

        // The short service name is skipped when null or blank after trimming, so whitespace-only
        // names print nothing.
        if (s != null && s.getShortName() != null && !s.getShortName().trim().isEmpty())
            sb.append("  <p class=\"stamp\">").append(s.getShortName()).append("</p>\n");

        // Payment amount, bank commission and total come from outcome, commission and income, in
        // that order.
        sb.append("  <p class=\"stamp\">C\u0443\u043c\u043c\u0430 \u043f\u043b\u0430\u0442\u0435\u0436\u0430: ").append(SumFormatter.format(record.getSumOutcome())).append("</p>\n");
        sb.append("  <p class=\"stamp\">Комиссия банка: ").append(SumFormatter.format(record.getSumComm())).append("</p>\n");
        sb.append("  <p class=\"stamp\">Итого: ").append(SumFormatter.format(record.getSumIncome())).append("</p>\n");
        sb.append("  <p class=\"stamp\">Кассир: ").append(operationData.getJob().getOperatorName()).append("</p>\n");
        // The control value is the record's crc formatted to width 10 by TableStringUtil.
        sb.append("  <p class=\"stamp\">Контроль: ").append(TableStringUtil.formatLong(record.getCrc(), 10))
                .append("</p>\n");

        // This map is fetched once here and reused by the second block's loop.
        Map<String, RmaAttribute> attributes = record.getAttributes();
        if (record.getAttributes() != null) {
            for (String key : attributes.keySet()) {
                RmaAttribute atr = attributes.get(key);

                String title = atr.getKeyTitle();
                String value = atr.getValueTitle();
                sb.append("  <p class=\"stamp\">").append(title == null ? key : title.toUpperCase()).append(" : ")
                        .append(value).append("</p>\n");
            }
        }
        sb.append("</div>\n");

        // The second copy must mirror stamp1 line for line.
        sb.append("<div id=\"stamp2\">\n");
        if (StateUtil.isCancelled(record.getState(), record.getSubstate())) {
            sb.append("  <p class=\"stamp\">АННУЛИРОВАН</p>\n");
        }
        if (d != null) {
            sb.append("  <p class=\"stamp\">").append(d.getBank()).append("</p>\n");
            sb.append("  <p class=\"stamp\">ИНН ").append(d.getInn()).append("</p>\n");
            sb.append("  <p class=\"stamp\">").append(d.getName()).append("</p>\n");
        }
        sb.append("  <p class=\"stamp\">").append(dateFormat.format(record.getCreated())).append(" №");
        if (p != null) {
            sb.append(p.getId());
        }
        sb.append(TableStringUtil.formatInt(record.getDoc(), 5)).append("</p>\n");

        if (s != null && s.getShortName() != null && !s.getShortName().trim().isEmpty())
            sb.append("  <p class=\"stamp\">").append(s.getShortName()).append("</p>\n");

        sb.append("  <p class=\"stamp\">C\u0443\u043c\u043c\u0430 \u043f\u043b\u0430\u0442\u0435\u0436\u0430: ").append(SumFormatter.format(record.getSumOutcome())).append("</p>\n");
        sb.append("  <p class=\"stamp\">Комиссия банка: ").append(SumFormatter.format(record.getSumComm())).append("</p>\n");
        sb.append("  <p class=\"stamp\">Итого: ").append(SumFormatter.format(record.getSumIncome())).append("</p>\n");
        sb.append("  <p class=\"stamp\">Кассир: ").append(operationData.getJob().getOperatorName()).append("</p>\n");
        sb.append("  <p class=\"stamp\">Контроль: ").append(TableStringUtil.formatLong(record.getCrc(), 10))
                .append("</p>\n");


        // Iterates the map fetched for stamp1, so both copies list the same attributes in the same
        // order.
        if (record.getAttributes() != null) {
            for (String key : attributes.keySet()) {
                RmaAttribute atr = attributes.get(key);

                String title = atr.getKeyTitle();
                String value = atr.getValueTitle();
                sb.append("  <p class=\"stamp\">").append(title == null ? key : title.toUpperCase()).append(" : ")
                        .append(value).append("</p>\n");
            }
        }

        sb.append("</div>\n");

        sb.append("</div>\n");
        sb.append("</body>\n");
        sb.append("</html>\n");

        return sb.toString();

    }

    @Override
    public String process(CustomData operationData, int printWidth) {
        if (operationData == null)
            return null;
        StringBuilder sb = new StringBuilder();


        sb.append("<html>\n");
        sb.append("<head>\n");
        sb.append("    <META HTTP-EQUIV=\"CONTENT-TYPE\" CONTENT=\"text/html; charset=utf-8\"/>\n");
        sb.append("    <STYLE TYPE=\"text/css\">\n");
        sb.append("    <!--\n");
        sb.append("        @page { size: A4;margin-right: 0.44in; margin-top: 1in; margin-bottom: 0.5in }\n");
        sb.append("                .main{width: 630mm;height:891mm;}\n");
        // This style has one block and the largest font, 38pt, with no page-specific sizing from
        // printWidth.
        sb.append("                .stamp {font-size: 38pt;margin:0;}\n");
        sb.append("                #stamp1{width:145mm;position:absolute;overflow:hidden;top:140px;left:18mm;}\n");
        sb.append("    -->\n");
        sb.append("    </STYLE>\n");
        sb.append("</head>\n");

        sb.append("<body TEXT=\"#000000\">\n");
        sb.append("<div class=\"main\">\n");


        sb.append("<div id=\"stamp1\">\n");

        // Only the dealer name is printed here, without bank or taxpayer number.
        Dealer d = operationData.getReferences() != null ? operationData.getReferences().getDealer() : null;
        if (d != null) {
            sb.append("  <p class=\"stamp\">").append(d.getName()).append("</p>\n");
        }
        sb.append("<b>НЕОБХОДИМАЯ ИНФОРМАЦИЯ</b>").append("<br>");
        // The time shown is when the page is rendered, not a record timestamp, because custom data
        // carries no record.
        sb.append("ВРЕМЯ: ").append(dateFormat.format(new Date())).append("<br>");
        sb.append("СЕРВИС: ").append(operationData.getMenuItem().getService().getName()).append("<br>");
        sb.append("<hr>");
        Map<String, Object> items = operationData.getItems();
        // Only InputElement values are printed, each as "key title: value title". Entries of any
        // other type are skipped silently.
        for (String key : items.keySet()) {
            if (items.get(key) instanceof InputElement) {
                InputElement ie = (InputElement) items.get(key);
                sb.append(ie.getKeyTitle()).append(": ").append(ie.getValueTitle()).append("<br>");
            }
        }
        sb.append("</div>\n");
        sb.append("</div>\n");
        sb.append("</body>\n");
        sb.append("</html>\n");

        return sb.toString();
    }
}
