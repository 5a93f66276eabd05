package ru.torteza.input.model;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StoreHelper {

    /**
     * Maps each element by its key, keeping the list order; a later key replaces an earlier one.
     */
    public static Map<String, InputElement> convert(List<InputElement> elements) {
        Map<String, InputElement> res = new LinkedHashMap<String, InputElement>();
        if (elements != null) {
            for (InputElement ie : elements) {
                res.put(ie.getKey(), ie);
            }
        }
        return res;
    }
}
