/*
 * Holds the extended state of an Atol device as plain properties with no checks and no behaviour
 * beyond toString. flags is a bit set, and FLAGS_KKM_FISCAL and FLAGS_SESSION_OPEN are the masks a
 * caller tests against it.
 */
package ru.torteza.rma.print.kkm.atol;

/**
 * Расширеное состояние.
 *
 */
public class AtolLongState {
    /**
     * No method here tests these masks, so callers apply them to flags. For example, flags 0x03
     * has both bits set, while 0x02 has only FLAGS_SESSION_OPEN.
     */
    public static final int FLAGS_KKM_FISCAL = 0x01;
    public static final int FLAGS_SESSION_OPEN = 0x02;

    private int kassir;
    private int kkmNumber;
    private int flags;
    private String factoryNumber;
    private String softwareVersion;
    /**
     * The check number is both stored and accepted as a short, so callers narrow wider counts
     * themselves before calling setCheckNumber.
     */
    private short checkNumber;
    private int checkState;

    public short getCheckNumber() {
        return checkNumber;
    }

    public void setCheckNumber(short checkNumber) {
        this.checkNumber = checkNumber;
    }

    public int getCheckState() {
        return checkState;
    }

    public void setCheckState(int checkState) {
        this.checkState = checkState;
    }

    public String getFactoryNumber() {
        return factoryNumber;
    }

    public void setFactoryNumber(String factoryNumber) {
        this.factoryNumber = factoryNumber;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public int getKassir() {
        return kassir;
    }

    public void setKassir(int kassir) {
        this.kassir = kassir;
    }

    public int getKkmNumber() {
        return kkmNumber;
    }

    public void setKkmNumber(int kkmNumber) {
        this.kkmNumber = kkmNumber;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    @Override
    public String toString() {
        // The printed prefix is AtolLongStatus, which differs from the class name.
        return "AtolLongStatus["
                + "kassir="
                + kassir
                + ",kkm-num="
                + kkmNumber
                + ",flags="
                + flags
                + ",factory-num="
                + factoryNumber
                + ",soft="
                + softwareVersion
                + ",check-num="
                + checkNumber
                + ",check-state="
                + checkState
                + "]";
    }
}
