/*
 * Turns a field prompt into a label: removes the localized "rma.utils.input" text and every colon,
 * trims, capitalizes the first letter and appends one colon, so " amount: " becomes "Amount:".
 */
package ru.torteza.rma.utils;

import rmai18n.LocBundle;

import ru.torteza.input.model.field.IdentityField;

/**
 * Класс для обработки сообщения на полях в Универсе
 */
public class MessageUtils {
    
    public static String process(String message) {
        if(message == null || message.length() == 0) return message;
        message = message.replace(LocBundle.getMessage("rma.utils.input"), "").replace(":", "").trim();
        // Text that is empty after stripping is returned empty, with no colon added.
        if (message.length() > 0) {
            message = message.substring(0, 1).toUpperCase() + message.substring(1) + ":";
        }
        return message;
    }
    
    /**
     * A non-empty field title is returned unchanged; otherwise the field message is cleaned as in
     * process(String).
     */
    public static String process(IdentityField iff) {
        if(iff.getTitle()!=null && !iff.getTitle().isEmpty()){
            return iff.getTitle();
        }
        String message =iff.getMessage();
        if(message == null || message.length() == 0) return message;
        message = message.replace(LocBundle.getMessage("rma.utils.input"), "").replace(":", "").trim();
        if (message.length() > 0) {
            message = message.substring(0, 1).toUpperCase() + message.substring(1) + ":";
        }
        return message;
    }
}
