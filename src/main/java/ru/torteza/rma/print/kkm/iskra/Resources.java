package ru.torteza.rma.print.kkm.iskra;

/**
 * Ресурсы ККМ (команда 03): остаток регистраций и Z-отчётов, номер последнего Z-отчёта.
 */
public class Resources {
    private int error;
    private int registrationRest;
    private int zReportRest;
    private int zReportLastNumber;

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public int getRegistrationRest() {
        return registrationRest;
    }

    public void setRegistrationRest(int registrationRest) {
        this.registrationRest = registrationRest;
    }

    public int getzReportRest() {
        return zReportRest;
    }

    public void setzReportRest(int zReportRest) {
        this.zReportRest = zReportRest;
    }

    public int getzReportLastNumber() {
        return zReportLastNumber;
    }

    public void setzReportLastNumber(int zReportLastNumber) {
        this.zReportLastNumber = zReportLastNumber;
    }
}
