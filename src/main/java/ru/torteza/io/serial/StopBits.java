/*
 * Stop-bit counts, each with a display name and a native code of ten times the count, so 1.5
 * becomes 15.
 */
package ru.torteza.io.serial;

public enum StopBits {

    One(10, "1"), OneHalf(15, "1.5"), Two(20, "2");
    private int code;
    private String name;

    StopBits(int code, String name) {
        this.code = code;
        this.name = name;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /**
     * Looks up by display name: "1.5" gives OneHalf, an unknown name throws, and null or empty
     * throws.
     */
    public static StopBits value(String name) {
        if (name != null && !name.isEmpty()) {
            for (StopBits sb : StopBits.values()) {
                if (sb.getName().equals(name)) {
                    return sb;
                }
            }
            throw new IllegalArgumentException("name is wrong");
        }
        throw new IllegalArgumentException("name is required");
        
    }

}
