package ru.torteza.rma.utils;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Test;

public class SumFormatterTest {

    @Test
    public void formatsKopecksWithPointWhateverTheLocale() {
        Locale old = Locale.getDefault();
        Locale.setDefault(new Locale("ru", "RU"));
        try {
            assertEquals("123.45", SumFormatter.format(12345));
            assertEquals("-15.00", SumFormatter.format(-1500));
            assertEquals("0.05", SumFormatter.format(5));
            assertEquals("30.50", SumFormatter.format(15000L - 11950L));
            assertEquals("12345678.90", SumFormatter.format(1234567890L));
            assertEquals("1.00", SumFormatter.format(1.0));
            assertEquals("2.35", SumFormatter.format(2.345));
        } finally {
            Locale.setDefault(old);
        }
    }

    @Test
    public void parsesCommaOrPointRoundingHalfUp() {
        assertEquals(12345, SumFormatter.parce(" 123,45 "));
        assertEquals(15000, SumFormatter.parce("150"));
        assertEquals(101, SumFormatter.parce("1.005"));
        assertEquals(-1550, SumFormatter.parce("-15.5"));
    }

    @Test
    public void badInputThrowsOrGivesTheDefault() {
        for (String bad : new String[]{"", "abc", "1.2.3", "99999999999"}) {
            try {
                SumFormatter.parce(bad);
                throw new AssertionError("parsed: " + bad);
            } catch (NumberFormatException expected) {
            }
            assertEquals(7, SumFormatter.parce(bad, 7));
        }
        assertEquals(7, SumFormatter.parce(null, 7));
    }
}
