package ru.torteza.rma.providers;

import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.log4j.Logger;

import ru.torteza.input.model.InputElement;
import ru.torteza.input.model.PrefillItem;
import ru.torteza.rma.connector.model.References;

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

}
