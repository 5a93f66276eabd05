/*
 * Shared RGB background colours for payment states; PaymentColorsDialog maps seven of them to the
 * rows of its legend, and WRITE_OFF and ENROLMENT do not appear there.
 */
package ru.torteza.rma.model;

import java.awt.Color;

public class PaymentColors {

    /**
     * Pure white, also used for the explanation column in the dialog.
     */
    public static final Color NEW_RECORD = new Color(255,255,255);
    public static final Color DEFAULT_RECORD = new Color(235,235,235);
    public static final Color WRITE_OFF = new Color(255,255,190);
    public static final Color PROCESSING = new Color(255,247,123);
    public static final Color SUCCESS = new Color(200,255,190);
    public static final Color ENROLMENT = new Color(250,212,234);
    public static final Color ERROR = new Color(255,200,190);
    public static final Color CORRECT = new Color(230,230,250);
    public static final Color NOT_COMMITED = new Color(128,187,224);
}
