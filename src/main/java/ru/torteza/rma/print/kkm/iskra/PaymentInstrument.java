package ru.torteza.rma.print.kkm.iskra;

/**
 * Форма оплаты ККМ (команды 4A/4B). Курс хранится в сотых долях (100 = 1.00).
 */
public class PaymentInstrument {
    private int id;
    private String name;
    private int twoLines;
    private int sdacha;
    private int currency;
    private int mask;
    private int course;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTwoLines() {
        return twoLines;
    }

    public void setTwoLines(int twoLines) {
        this.twoLines = twoLines;
    }

    public int getSdacha() {
        return sdacha;
    }

    public void setSdacha(int sdacha) {
        this.sdacha = sdacha;
    }

    public int getCurrency() {
        return currency;
    }

    public void setCurrency(int currency) {
        this.currency = currency;
    }

    public int getMask() {
        return mask;
    }

    public void setMask(int mask) {
        this.mask = mask;
    }

    public int getCourse() {
        return course;
    }

    public void setCourse(int course) {
        this.course = course;
    }
}
