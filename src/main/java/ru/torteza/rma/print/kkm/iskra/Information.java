/*
 * Carries six device identification strings with no checks, so any of them is null until set.
 * IskraApi.getInformation fills them from reply fields 4 to 9, decoding each as code page 866 and
 * trimming it. The order is model, software, kkmSerial, regisrationNumber, inn and memSerial.
 */
package ru.torteza.rma.print.kkm.iskra;

/**
 * Информация об устройстве.
 *
 */
public class Information {
    private String model;
    private String software;
    private String kkmSerial;
    private String regisrationNumber;
    private String inn;
    private String memSerial;

    public String getInn() {
        return inn;
    }

    public void setInn(String inn) {
        this.inn = inn;
    }

    public String getKkmSerial() {
        return kkmSerial;
    }

    public void setKkmSerial(String kkmSerial) {
        this.kkmSerial = kkmSerial;
    }

    public String getMemSerial() {
        return memSerial;
    }

    public void setMemSerial(String memSerial) {
        this.memSerial = memSerial;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getRegisrationNumber() {
        return regisrationNumber;
    }

    public void setRegisrationNumber(String regisrationNumber) {
        this.regisrationNumber = regisrationNumber;
    }

    public String getSoftware() {
        return software;
    }

    public void setSoftware(String software) {
        this.software = software;
    }

    @Override
    public String toString() {
        // Some labels differ from the field names: kkmSerial prints as kkm-serial,
        // regisrationNumber as reg and memSerial as mem.
        return "Information["
                + "model="
                + model
                + ",software="
                + software
                + ",kkm-serial="
                + kkmSerial
                + ",reg="
                + regisrationNumber
                + ",inn="
                + inn
                + ",mem="
                + memSerial
                + "]";
    }
}
