/*
 * Single callback with no arguments and no result, for a notification.
 */
package ru.torteza.rma.providers;

public interface FildsChangedListener {
    public void fieldsChanged();
}
