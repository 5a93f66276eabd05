/*
 * Turns a map of input values into an ordered map of RmaAttribute objects, copying key, key title,
 * value and value title from each InputElement.
 */
package ru.torteza.rma.utils;

import java.util.LinkedHashMap;
import java.util.Map;

import ru.torteza.input.model.InputElement;
import ru.torteza.rma.persistence.RmaAttribute;

public class ConvertUtils {
    
    public static Map<String, RmaAttribute> inpElmMap2AtrMap(Map<String, Object> attributes){
        Map<String, RmaAttribute> result = new LinkedHashMap<String, RmaAttribute>();
        if(attributes!=null){
            // Values that are not InputElement are skipped, and a null map yields an empty one.
            // Entries are keyed by the element's own key rather than the map key, so for a
            // repeated element key the last one is kept.
            for (String key : attributes.keySet()) {
                Object obj = attributes.get(key);
                if(obj instanceof InputElement){
                    InputElement ie = (InputElement) obj;
                    RmaAttribute atr = new RmaAttribute();
                    atr.setKey(ie.getKey());
                    atr.setKeyTitle(ie.getKeyTitle());
                    atr.setValue(ie.getValue());
                    atr.setValueTitle(ie.getValueTitle());
                    result.put(atr.getKey(), atr);
                }
            }
        }
        return result;
    }
    
}
