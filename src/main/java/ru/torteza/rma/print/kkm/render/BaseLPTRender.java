/*
 * Produces plain-text documents for a line printer without any template, one per kind of print
 * job. For a request it lists the recipient, amounts, account fields and record attributes, then
 * ends in a signature line stretched to the print width. For an operation it prints the same
 * receipt block twice, separated by blank lines. For custom data it prints the service name, the
 * current time and each input element. RenderFactory.createLPTRender falls back to this class when
 * no readable LPT default template exists, and the date formatter is the only state.
 */
package ru.torteza.rma.print.kkm.render;

import java.text.SimpleDateFormat;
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

/**
 * Package-private, so code outside this package obtains it only through RenderFactory.
 */
class BaseLPTRender implements Render {

    /**
     * One formatter is shared by all calls on this instance; SimpleDateFormat keeps mutable state,
     * so one renderer must not format dates from several threads at once.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");

    public BaseLPTRender() {
    }

    @Override
    public String process(RequestData requestData, int printWidth) {
        // A missing request or record yields null instead of text; getJob() itself is expected to
        // be non-null.
        if (requestData == null || requestData.getJob().getRecord() == null) {
            return null;
        }
        Record rec = requestData.getJob().getRecord();
        MenuItem mi = requestData.getJob().getMenuItem();

        StringBuilder sb = new StringBuilder();

        sb.append("ПОЛУЧАТЕЛЬ: ").append(rec.getServiceName()).append("\n");
        // The legal name line appears only when the menu item has a service attached.
        if (mi != null && mi.getService() != null) {
            sb.append(mi.getService().getLegalName()).append("\n");
        }
        sb.append("СУММА С КЛИЕНТА: ").append(SumFormatter.format(rec.getSumIncome())).append("\n");
        sb.append("СУММА НА СЧЕТ: ").append(SumFormatter.format(rec.getSumOutcome())).append("\n");
        sb.append(rec.getAccountTitle() + ":").append("\n");
        sb.append(rec.getAccountValueTitle()).append("\n");
        sb.append("\n");
        // The second account block, with its trailing blank line, is added only when the record
        // has a second account value.
        if (rec.getAccount2() != null) {
            sb.append(rec.getAccount2Title() + ":").append("\n");
            sb.append(rec.getAccount2ValueTitle()).append("\n");
            sb.append("\n");
        }
        if (rec.getAttributes() != null) {
            // Each attribute becomes one line in the map's iteration order; a null key title falls
            // back to the raw map key, otherwise the title is upper-cased, while the value title
            // is printed as is.
            for (String key : rec.getAttributes().keySet()) {
                RmaAttribute atr = rec.getAttributes().get(key);
                String title = atr.getKeyTitle();
                String value = atr.getValueTitle();
                sb.append(title == null ? key : title.toUpperCase()).append(": ").append(value).append("\n");
            }
        }
        sb.append("\n");
        sb.append("C РЕКВИЗИТАМИ ПЛАТЕЖА СОГЛАСЕН").append("\n\n\n");
        String sign = "Подпись_____________";
        // len is computed once from the initial text, so the underscores appended in the loop do
        // not move the bound. The line ends up printWidth - 2 characters long: with printWidth 60
        // the loop pads it to 58. If printWidth is at most 2 above the initial length, or below
        // it, nothing is added.
        int len = printWidth - sign.length();
        for (int i = 0; i < len - 2; i++) {
            sign += "_";
        }
        sb.append(sign).append("\n");

        return sb.toString();
    }

    @Override
    public String process(OperationData operationData, int printWidth) {
        // A missing operation or record yields null instead of text, as in the request variant.
        if (operationData == null || operationData.getJob().getRecord() == null) {
            return null;
        }
        Record record = operationData.getJob().getRecord();
        MenuItem mi = operationData.getJob().getMenuItem();
        // Service, point and dealer may be absent; their lines then print empty values or are
        // skipped instead of failing.
        Service s = null;
        if (mi != null) {
            s = mi.getService();
        }
        Point p = null;
        Operator o = null;
        Dealer d = null;

        if (operationData.getReferences() != null) {
            p = operationData.getReferences().getPoint();
            o = operationData.getReferences().getOperator();
            d = operationData.getReferences().getDealer();
        }

        StringBuilder sb = new StringBuilder();
        sb.append("\n\n");
        // Both branches emit exactly one line, so the receipt below starts on the same row whether
        // or not the record is cancelled.
        if (StateUtil.isCancelled(record.getState(), record.getSubstate())) {
            sb.append("АННУЛИРОВАН").append("\n");
        } else {
            sb.append("\n");
        }

        // Bank and dealer names are split once into two cells of width 25 and reused for both
        // receipt blocks; the second cell is printed only when non-empty, so short names take one
        // line.
        String bank[] = TableStringUtil.split2CellEmpty(d == null ? "" : d.getBank(), 25);
        sb.append(bank[0]).append("\n");
        if (!bank[1].isEmpty()) {
            sb.append(bank[1]).append("\n");
        }
        sb.append("ИНН ").append(d == null ? "" : d.getInn()).append("\n");

        String[] agent = TableStringUtil.split2CellEmpty(d == null ? "" : d.getName(), 25);
        sb.append(agent[0]).append("\n");
        if (!agent[1].isEmpty()) {
            sb.append(agent[1]).append("\n");
        }
        // Header line: creation time, then the point id followed directly by the document number
        // formatted at width 5.
        sb.append(sdf.format(record.getCreated())).append(" №").append(p == null ? "" : p.getId()).
                append(TableStringUtil.formatInt(record.getDoc(), 5)).append("\n");

        // The short service name is printed only when it contains non-blank text.
        if (s != null && s.getShortName() != null && !s.getShortName().trim().isEmpty()) {
            sb.append(s.getShortName()).append("\n");
        }

        // The three sums come from separate record fields (payment from the outcome sum,
        // commission from the commission sum, total from the income sum); none is computed here.
        sb.append("Сумма платежа: ").append(SumFormatter.format(record.getSumOutcome())).append("\n");
        sb.append("Комиссия банка: ").append(SumFormatter.format(record.getSumComm())).append("\n");
        sb.append("Итого: ").append(SumFormatter.format(record.getSumIncome())).append("\n");
        sb.append("Кассир: ").append(operationData.getJob().getOperatorName()).append("\n");
        sb.append("Контроль: ").append(TableStringUtil.formatLong(record.getCrc(), 10)).append("\n");
        // Six blank lines separate the first block from the second, which repeats the same
        // content.
        sb.append("\n\n\n\n\n\n");
        if (StateUtil.isCancelled(record.getState(), record.getSubstate())) {
            sb.append("АННУЛИРОВАН").append("\n");
        } else {
            sb.append("\n");
        }
        sb.append(bank[0]).append("\n");
        if (!bank[1].isEmpty()) {
            sb.append(bank[1]).append("\n");
        }
        sb.append("ИНН ").append(d == null ? "" : d.getInn()).append("\n");
        sb.append(agent[0]).append("\n");
        if (!agent[1].isEmpty()) {
            sb.append(agent[1]).append("\n");
        }
        sb.append(sdf.format(record.getCreated())).append(" №").append(p == null ? "" : p.getId()).
                append(TableStringUtil.formatInt(record.getDoc(), 5)).append("\n");

        if (s != null && s.getShortName() != null && !s.getShortName().trim().isEmpty()) {
            sb.append(s.getShortName()).append("\n");
        }

        sb.append("Сумма платежа: ").append(SumFormatter.format(record.getSumOutcome())).append("\n");
        sb.append("Комиссия банка: ").append(SumFormatter.format(record.getSumComm())).append("\n");
        sb.append("Итого: ").append(SumFormatter.format(record.getSumIncome())).append("\n");
        sb.append("Кассир: ").append(operationData.getJob().getOperatorName()).append("\n");
        sb.append("Контроль: ").append(TableStringUtil.formatLong(record.getCrc(), 10)).append("\n");
        return sb.toString();
    }

    @Override
    public String process(CustomData operationData, int printWidth) {
        StringBuilder sb = new StringBuilder();
        sb.append("НЕОБХОДИМАЯ ИНФОРМАЦИЯ").append("\n");
        // The time printed is the clock time at rendering, not a value from the data.
        sb.append("ВРЕМЯ: ").append(sdf.format(new Date())).append("\n");
        // The menu item and its service must be present; this path has no null check.
        sb.append("СЕРВИС: ").append(operationData.getMenuItem().getService().getName()).append("\n");
        sb.append("\n");

        Map<String, Object> items = operationData.getItems();
        // Only values that are InputElement instances are printed, one key title and value title
        // line each; other item types are skipped.
        for (String key : items.keySet()) {
            if (items.get(key) instanceof InputElement) {
                InputElement ie = (InputElement) items.get(key);
                sb.append(ie.getKeyTitle()).append(": ").append(ie.getValueTitle()).append("\n");
            }
        }

        return sb.toString();
    }

}
