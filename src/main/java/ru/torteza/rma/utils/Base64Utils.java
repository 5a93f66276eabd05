package ru.torteza.rma.utils;

import java.util.Base64;

/**
 * Base64 helpers.
 */
public class Base64Utils {

    /** Decodes base64 text; line breaks are allowed. */
    public static byte[] decode(byte[] base64) {
        return Base64.getMimeDecoder().decode(base64);
    }
}
