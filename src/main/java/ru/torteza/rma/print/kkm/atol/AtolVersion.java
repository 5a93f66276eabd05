package ru.torteza.rma.print.kkm.atol;

/**
 * Версия программы одного из узлов КПП.
 */
public class AtolVersion {
    private int version;
    private int subVersion;
    private int build;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getSubVersion() {
        return subVersion;
    }

    public void setSubVersion(int subVersion) {
        this.subVersion = subVersion;
    }

    public int getBuild() {
        return build;
    }

    public void setBuild(int build) {
        this.build = build;
    }

    @Override
    public String toString() {
        return version + "." + subVersion + "." + build;
    }
}
