package ru.torteza.rma.providers.mobile;

/**
 * Класс для доступа к элементам Capacity описания сервисов операторов мобильной связи
 */
public class CapacityElement {

    private String begin;
    private String end;
    private int service;
    private short region;

    /**
     * Constructs a <code>CapacityElement</code> from the given range, service and region.
     * @param begin the begin of phone range
     * @param end the end of phone range
     * @param service the operation service code
     * @param region the region code
     */
    public CapacityElement(String begin, String end, int service, short region) {
        this.begin = begin;
        this.end = end;
        this.service = service;
        this.region = region;
    }

    /**
     * Returns the begin phone ranges.
     * @return the begin phone ranges.
     */
    public String getBegin() {
        return begin;
    }

    /**
     * Returns the end of phone ranges.
     * @return the end of phone ranges.
     */
    public String getEnd() {
        return end;
    }

    /**
     * Returns the operation service code
     * @return the operation service code
     */
    public int getService() {
        return service;
    }

    /**
     * Returns the region code
     * @return the region code
     */
    public short getRegion() {
        return region;
    }

    /**
     * True when this range covers [b, e], with both ends inclusive. Comparison is by String order,
     * which matches numeric order only for digit strings of equal length: "9" sorts after "10".
     * Example: begin "9000000000" and end "9009999999" include ("9001234567", "9001234567").
     */
    public boolean includeRange(String b, String e) {
        return getBegin().compareTo(b) <= 0 && getEnd().compareTo(e) >= 0;
    }

    @Override
    public String toString() {
        // The region is left out of this text.
        return "begin=" + begin + " end=" + end+ " serv=" + service;
    }
}
