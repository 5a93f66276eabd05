package ru.torteza.rma.print.kkm.atol;

/**
 * Версия программы одного из узлов КПП.
 */
public class AtolVersion {
    private int version;
    private int subVersion;
    private int build;

    public void setVersion(int version) {
        this.version = version;
    }

    public void setSubVersion(int subVersion) {
        this.subVersion = subVersion;
    }

    public void setBuild(int build) {
        this.build = build;
    }

    @Override
    public String toString() {
        return version + "." + subVersion + "." + build;
    }
}
