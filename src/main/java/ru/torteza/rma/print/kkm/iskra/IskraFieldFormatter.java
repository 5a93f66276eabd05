package ru.torteza.rma.print.kkm.iskra;

import java.nio.charset.Charset;

/**
 * Преобразование значений в поля кадра ККМ и обратно. Текст идёт в кодировке 866, суммы как
 * "рубли.копейки", количество в тысячных как "целое.тысячные", числа в шестнадцатеричном виде.
 */
public class IskraFieldFormatter {

    private static final Charset CP866 = Charset.forName("IBM866");

    public static byte[] getStringField(String s, int maxLen) {
        if (s == null) s = "";
        if (s.length() > maxLen) s = s.substring(0, maxLen);
        return s.getBytes(CP866);
    }

    public static String getString(byte[] field) {
        return field == null ? "" : new String(field, CP866).trim();
    }

    /** Сумма в копейках: 150 даёт "1.50". */
    public static byte[] getMoneyField(int kop) {
        String sign = kop < 0 ? "-" : "";
        long abs = Math.abs((long) kop);
        return String.format("%s%d.%02d", sign, abs / 100, abs % 100).getBytes(CP866);
    }

    /** Количество в тысячных: 1000 даёт "1.000". */
    public static byte[] getCountField(int thousandths) {
        long abs = Math.abs((long) thousandths);
        return String.format("%s%d.%03d", thousandths < 0 ? "-" : "", abs / 1000, abs % 1000).getBytes(CP866);
    }

    public static byte[] getHexField(short value) {
        return String.format("%04X", value & 0xFFFF).getBytes(CP866);
    }
}
