package ru.torteza.input.model.advanced.actions;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ru.torteza.input.model.InputElement;

public class ContextHelper {

    /**
     * A new map: the store overlaid with the screen's input.
     */
    public static Map<String, Object> mergeData(Map<String, Object> store, Map<String, Object> input) {
        Map<String, Object> res = new LinkedHashMap<String, Object>(store);
        res.putAll(input);
        return res;
    }

    /**
     * Puts the elements into the target by key; null elements change nothing.
     */
    public static Map<String, Object> mergeData(Map<String, Object> target, List<InputElement> elements) {
        if (elements != null) {
            for (InputElement ie : elements) {
                target.put(ie.getKey(), ie);
            }
        }
        return target;
    }

    public static Map<String, Object> createData(List<InputElement> elements) {
        return mergeData(new LinkedHashMap<String, Object>(), elements);
    }

    /**
     * The text of a data value: an element's value, a string itself, else null.
     */
    public static String valueOf(Object obj) {
        if (obj instanceof InputElement) {
            return ((InputElement) obj).getValue();
        }
        return obj instanceof String ? (String) obj : null;
    }

    /**
     * Replaces each ${key} by the value under key ("" when there is none).
     */
    public static String substitute(String text, Map<String, Object> data) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        int pos = 0;
        int start;
        while ((start = text.indexOf("${", pos)) >= 0 && text.indexOf('}', start) > 0) {
            int end = text.indexOf('}', start);
            String v = valueOf(data.get(text.substring(start + 2, end)));
            sb.append(text, pos, start).append(v == null ? "" : v);
            pos = end + 1;
        }
        return sb.append(text.substring(pos)).toString();
    }
}
