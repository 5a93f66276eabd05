package ru.torteza.rma.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Money as text. Sums are kept in kopecks; the text is always "roubles.kopecks" with a point, two
 * decimals, a leading minus for negatives and no grouping, whatever the default locale is: it goes
 * into fiscal fields and CRC strings. Velocity templates get an instance, jxls the class.
 */
public class SumFormatter {

    public SumFormatter() {
    }

    /** 12345 kopecks -> "123.45". */
    public static String format(int sum) {
        return format((long) sum);
    }

    /** 12345 kopecks -> "123.45". */
    public static String format(long sum) {
        return BigDecimal.valueOf(sum, 2).toPlainString();
    }

    /** A value already in roubles: 1 -> "1.00", 2.345 -> "2.35". */
    public static String format(double sum) {
        return BigDecimal.valueOf(sum).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * "123,45" or " 123.45 " -> 12345 kopecks, rounded half up to the kopeck.
     *
     * @throws NumberFormatException on empty or non-numeric text, or a sum that does not fit
     */
    public static int parce(String sum) throws NumberFormatException {
        BigDecimal value = new BigDecimal(sum.trim().replace(',', '.'));
        try {
            return value.movePointRight(2).setScale(0, RoundingMode.HALF_UP).intValueExact();
        } catch (ArithmeticException ex) {
            throw new NumberFormatException(sum);
        }
    }

    /** As parce(String), but any failure, null included, gives defaultValue. */
    public static int parce(String sum, int defaultValue) {
        try {
            return parce(sum);
        } catch (RuntimeException ex) {
            return defaultValue;
        }
    }
}
