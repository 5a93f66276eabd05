/*
 * Holds the short device state as mode, submode and status, and reads printer conditions from bits
 * of status. Bit 0 set means paper end, while bits 1 to 3 clear mean printer connected, printer
 * working and cutter working.
 */
package ru.torteza.rma.print.kkm.atol;

/**
 * Cостояние контрольно-кассовой машины в коротком представлении.
 *
 */
public class AtolShortState {
    private int mode;
    private int submode;
    private int status;

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSubmode() {
        return submode;
    }

    public void setSubmode(int submode) {
        this.submode = submode;
    }

    /**
     * Returns true only when no status bit is set. For example, status 0x05 gives isWork false,
     * isPaperEnd true and isPrinterWork false.
     */
    public boolean isWork() {
        return status == 0;
    }

    public boolean isPaperEnd() {
        return (status & 0x01) > 0;
    }

    public boolean isPrinterConnected() {
        return (status & 0x02) == 0;
    }

    public boolean isPrinterWork() {
        return (status & 0x04) == 0;
    }

    public boolean isCutterWork() {
        return (status & 0x08) == 0;
    }

    @Override
    public String toString() {
        return "AtolState["
                + "mode="
                + mode
                + ",submode="
                + submode
                + ",status="
                + status
                + "]";
    }
}
