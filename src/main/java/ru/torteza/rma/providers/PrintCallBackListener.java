/*
 * Single callback receiving one boolean, currentPrinted, as a print result.
 */
package ru.torteza.rma.providers;

public interface PrintCallBackListener {
    public void onPrintResult(boolean currentPrinted);
}
