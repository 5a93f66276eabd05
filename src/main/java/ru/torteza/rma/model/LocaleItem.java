/*
 * Wraps a Locale so it displays as its display name and sorts by its code string, for example
 * en_US before ru_RU, with equality delegated to the Locale.
 */
package ru.torteza.rma.model;

import java.util.Locale;

public class LocaleItem implements Comparable<LocaleItem> {
    private Locale locale;

    public LocaleItem(Locale locale) {
        this.locale = locale;
    }

    @Override
    public String toString() {
        return locale.getDisplayName();
    }

    public Locale getLocale() {
        return locale;
    }

    @Override
    public boolean equals(Object obj) {
        if(obj == null) return false;
        if(!(obj instanceof LocaleItem)) return false;
        LocaleItem li = (LocaleItem)obj;
        return locale.equals(li.locale);
    }

    @Override
    public int hashCode() {
        // A null locale hashes to 71 * 7 = 497; otherwise the locale's hash is added to 497.
        int hash = 7;
        hash = 71 * hash + (this.locale != null ? this.locale.hashCode() : 0);
        return hash;
    }

    public int compareTo(LocaleItem o) {
        return locale.toString().compareTo(o.locale.toString());
    }
}
