package ru.torteza.rma.utils;

import java.lang.reflect.Array;

/**
 * Array helpers.
 */
public class ArrayUtils {

    /**
     * Joins the arrays in order into one array of the same component type; null arrays are
     * skipped.
     */
    @SuppressWarnings("unchecked")
    public static <T> T[] arrayMerge(T[][] arrays) {
        int size = 0;
        for (T[] a : arrays) {
            size += a == null ? 0 : a.length;
        }
        T[] result = (T[]) Array.newInstance(arrays.getClass().getComponentType().getComponentType(), size);
        int pos = 0;
        for (T[] a : arrays) {
            if (a != null) {
                System.arraycopy(a, 0, result, pos, a.length);
                pos += a.length;
            }
        }
        return result;
    }
}
