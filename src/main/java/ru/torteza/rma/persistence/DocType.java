/*
 * Lists four document kinds, each carrying a lowercase name that toString returns, and maps them
 * to and from short codes through toShort and parseShort.
 */
package ru.torteza.rma.persistence;

public enum DocType {

    Request("request"),
    Stamp("stamp"),
    PD4("pd4"),
    PKO("pko");

    private String name;

    DocType(String name) {
        this.name = name;
    }

    /**
     * Stamp has no case of its own and falls to the default 0, and parseShort sends 0 back to
     * Stamp, so all four constants survive a round trip.
     */
    public short toShort() {
        switch (this) {
            case PD4:
                return 1;
            case PKO:
                return 2;
            case Request:
                return 3;
            default:
                return 0;
        }
    }

    public static DocType parseShort(short value) {
        // Any unlisted code becomes Stamp, for example parseShort((short) 7) or a negative value.
        switch (value) {
            case 1:
                return PD4;
            case 2:
                return PKO;
            case 3:
                return Request;
            default:
                return Stamp;
        }
    }

    @Override
    public String toString() {
        return name;
    }
}
