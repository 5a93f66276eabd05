package ru.torteza.rma.providers;

import java.util.Date;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.log4j.Logger;

import ru.torteza.input.model.InputElement;
import ru.torteza.input.model.PrefillItem;
import ru.torteza.rma.app.Configuration;
import ru.torteza.rma.connector.model.CurrentPoint;
import ru.torteza.rma.connector.model.MenuItem;
import ru.torteza.rma.connector.model.References;
import ru.torteza.rma.persistence.Record;
import ru.torteza.rma.shift.ShiftManager;
import ru.torteza.rma.utils.CRCUtil;
import ru.torteza.rma.utils.DocSequence;

public class ProviderHelper {
    private final static Logger log = Logger.getLogger("pay");

    /**
     * Добавляет последние заполненые данные в кеш
     *
     * @param items используемые поля
     * @param ref reference
     * @param store кеш страницы
     */
    public static void prefillStore(Map<String, PrefillItem> items, References ref, Map<String, Object> store) {
        // Null or empty items, or a null store, leave the store untouched.
        if (items == null || items.isEmpty()) {
            return;
        }
        if (store == null) {
            return;
        }

        for (String key : items.keySet()) {
            PrefillItem rule = items.get(key);
            try {
                // The map key is a bean property path on ref. A null property value throws here
                // and is only logged, so that entry is skipped and the others still run.
                String value = PropertyUtils.getProperty(ref, key).toString();
                log.info("Add value: " + key + "->" + rule + ", result: " + value);
                // Stored under the rule's own key, not the property path. Rules that share a key
                // overwrite each other, and the last one wins.
                store.put(rule.getKey(), new InputElement(rule.getKey(), rule.getTitle(), value));
            } catch (Exception ex) {
                log.error("Prefill error", ex);
            }
        }
    }

    /**
     * Fills what the cart, the send queue and the shift reports read in a record that goes to the
     * cart without a printed request: time, document number, commission, shift, document type and
     * control sum. The sums and the account must be set before.
     */
    public static void fillCartRecord(Record record, MenuItem menuItem) {
        record.setProviderName(menuItem.getService().getProv().getName());
        record.setCreated(new Date());
        record.setSumComm(record.getSumIncome() - record.getSumOutcome());
        record.setIdShift(ShiftManager.getInstance().getShiftId());
        record.setDocType(Configuration.getInstance().getData().getDocType());
        try {
            record.setDoc(new DocSequence(CurrentPoint.getInstance().getProfile().getPointId() + "").nextDoc());
        } catch (Exception ex) {
            log.error("No document number", ex);
        }
        record.setCrc(CRCUtil.getCrc(record));
    }

}
