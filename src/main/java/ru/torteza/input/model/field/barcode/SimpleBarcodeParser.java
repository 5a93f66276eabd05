package ru.torteza.input.model.field.barcode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import ru.torteza.input.model.InputElement;

/**
 * Splits a scan by the separator. The first part must equal the prefix when one is set. A part
 * "name=value" becomes the element its name is mapped to; a mapped position takes the whole part.
 * Unmapped named parts are skipped; a scan that yields no element is refused.
 */
public class SimpleBarcodeParser implements BarcodeParser {
    private String separator;
    private String prefix;
    private Map<String, String[]> names = new LinkedHashMap<String, String[]>();
    private Map<Integer, String[]> positions = new LinkedHashMap<Integer, String[]>();

    public SimpleBarcodeParser(String separator, String prefix) {
        this.separator = separator == null || separator.isEmpty() ? "|" : separator;
        this.prefix = prefix == null || prefix.isEmpty() ? null : prefix;
    }

    public void mapName(String name, String key, String title) {
        names.put(name, new String[]{key, title});
    }

    public void mapIndex(int index, String key, String title) {
        positions.put(index, new String[]{key, title});
    }

    public BarcodeData parse(String barcode) throws BarcodeException {
        if (barcode == null || barcode.trim().isEmpty()) {
            throw new BarcodeException("Empty barcode");
        }
        String[] parts = barcode.trim().split(Pattern.quote(separator), -1);
        if (prefix != null && !prefix.equals(parts[0])) {
            throw new BarcodeException("Unknown barcode format: " + parts[0]);
        }
        List<InputElement> elements = new ArrayList<InputElement>();
        for (Map.Entry<Integer, String[]> e : positions.entrySet()) {
            if (e.getKey() >= parts.length) {
                throw new BarcodeException("No part " + e.getKey() + " in barcode");
            }
            elements.add(element(e.getValue(), parts[e.getKey()]));
        }
        for (String part : parts) {
            int eq = part.indexOf('=');
            String[] map = eq > 0 ? names.get(part.substring(0, eq)) : null;
            if (map != null) {
                elements.add(element(map, part.substring(eq + 1)));
            }
        }
        if (elements.isEmpty()) {
            throw new BarcodeException("No known data in barcode");
        }
        return new BarcodeData(elements);
    }

    private static InputElement element(String[] map, String value) {
        return new InputElement(map[0], map[1], value, value, 0);
    }
}
