/*
 * Static helpers that copy a list of bytes into an array, append an array to a list, and render
 * bytes as hexadecimal text.
 */
package ru.torteza.rma.utils;

import java.util.List;
import java.util.Map;

public class ByteUtils {

    public byte[] pack(Map<Byte, byte[]> rules, byte[] data) {
        if (data == null || data.length == 0) {
            return data;
        }

        if (rules == null || rules.isEmpty()) {
            return data;
        }
        return null;
    }

    /**
     * Returns null for a null list; otherwise returns an array of the same size in list order.
     */
    public static byte[] convert(List<Byte> list) {
        if (list == null) {
            return null;
        }

        byte[] res = new byte[list.size()];

        for (int i = 0; i < list.size(); i++) {
            res[i] = list.get(i).byteValue();
        }

        return res;
    }

    /**
     * Each byte becomes "0x", two lowercase hex digits and a space, with negatives shown unsigned:
     * {10, -1} gives "0x0a 0xff ". Null gives an empty string.
     */
    public static String toString(byte[] data) {
        String str = "";
        if (data == null) {
            return str;
        }
        for (byte b : data) {
            str += String.format("0x%02x ", b);
        }
        return str;
    }

    public static String toString(List<Byte> data) {
        String str = "";
        if (data == null) {
            return str;
        }
        for (byte b : data) {
            str += String.format("0x%02x ", b);
        }
        return str;
    }

    public static void add(List<Byte> data, byte[] newData) {
        if (data == null || newData == null) {
            return;
        }

        for (byte b : newData) {
            data.add(b);
        }
    }

}
