/*
 * Looks up a message in the Errors resource bundle by the upper-cased key, returning the key
 * itself when lookup fails, or null for a null key.
 */
package ru.torteza.rma.print.kkm.mercury.resources;

import java.util.ResourceBundle;

public class MercuryBundle {
    private static ResourceBundle bundle = ResourceBundle.getBundle("ru/torteza/rma/print/kkm/mercury/resources/Errors");

    public static String getMessage(String key){
        String s ;
        try {
            s = bundle.getString(key.toUpperCase());
        } catch (Exception ex){
            s = key;
        }
        return s;
    }
}
