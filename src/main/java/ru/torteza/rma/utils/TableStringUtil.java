package ru.torteza.rma.utils;

/**
 * Text helpers for receipts. Templates get an instance, the renderers call it statically.
 */
public class TableStringUtil {

    public TableStringUtil() {
    }

    /**
     * Splits text into two cells: the first at most width characters, broken at the last space
     * that fits (or cut hard), the second the rest or "". null gives two empty cells.
     */
    public static String[] split2CellEmpty(String text, int width) {
        if (text == null) {
            return new String[]{"", ""};
        }
        String s = text.trim();
        if (s.length() <= width) {
            return new String[]{s, ""};
        }
        int cut = s.lastIndexOf(' ', width);
        if (cut <= 0) {
            cut = width;
        }
        return new String[]{s.substring(0, cut).trim(), s.substring(cut).trim()};
    }

    /** 42, 5 -> "00042". */
    public static String formatInt(int value, int width) {
        return formatLong(value, width);
    }

    /** Zero-padded to width digits; a longer number is kept whole. */
    public static String formatLong(long value, int width) {
        StringBuilder sb = new StringBuilder(Long.toString(Math.abs(value)));
        while (sb.length() < width) {
            sb.insert(0, '0');
        }
        return value < 0 ? "-" + sb : sb.toString();
    }
}
