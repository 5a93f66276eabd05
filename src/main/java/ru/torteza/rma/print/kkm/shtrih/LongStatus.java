package ru.torteza.rma.print.kkm.shtrih;

/**
 * Полный статус ККТ.
 */
public class LongStatus {
    /**
     * Firmware versions are kept as text and builds as numbers. The Fr pair belongs to the cash
     * register and the Fm pair to the fiscal module. Strings are null and numbers 0 until set.
     */
    private String softwareVersionFr;
    private int softwareBuildFr;
    private String softwareVersionFm;
    private int softwareBuildFm;
    private int checkNumber;
    private int number;
    /**
     * Free record slots left in the fiscal module memory, zero until set.
     */
    private int avaliableRecordsFm;
    /**
     * A long holds 12-digit taxpayer numbers, which exceed Integer.MAX_VALUE (2147483647).
     */
    private long inn;
    /**
     * Null until setShortStatus is called, and toString prints null in that case.
     */
    private ShortStatus shortStatus;

    /**
    * Кол-во свободных мест в памяти фискального модуля
    */
    public int getAvaliableRecordsFm() {
        return avaliableRecordsFm;
    }

    /**
    * Установить кол-во свободных мест в памяти фискального модуля
    */
    public void setAvaliableRecordsFm(int avaliableRecordsFm) {
        this.avaliableRecordsFm = avaliableRecordsFm;
    }

    /**
    * Получить номер чека
    */
    public int getCheckNumber() {
        return checkNumber;
    }

    /**
    * Установить номер чека
    */
    public void setCheckNumber(int checkNumber) {
        this.checkNumber = checkNumber;
    }

    /**
    * Получить заводской номер ККТ
    */
    public int getNumber() {
        return number;
    }

    /**
    * Установить заводской номер ККТ
    */
    public void setNumber(int number) {
        this.number = number;
    }
    /**
    * Получить краткий статус ККТ
    */
    public ShortStatus getShortStatus() {
        return shortStatus;
    }
    /**
    * Установить краткий статус ККТ
    */
    public void setShortStatus(ShortStatus shortStatus) {
        this.shortStatus = shortStatus;
    }
    /**
    * Получить номер сборки фирм. по ФМ
    */
    public int getSoftwareBuildFm() {
        return softwareBuildFm;
    }
    /**
    * Установить номер сборки фирм. по ФМ
    */
    public void setSoftwareBuildFm(int softwareBuildFm) {
        this.softwareBuildFm = softwareBuildFm;
    }
    /**
    * Получить номер сборки фирм. по ККТ
    */
    public int getSoftwareBuildFr() {
        return softwareBuildFr;
    }
    /**
    * Установить номер сборки фирм. по ККТ
    */
    public void setSoftwareBuildFr(int softwareBuildFr) {
        this.softwareBuildFr = softwareBuildFr;
    }

    public String getSoftwareVersionFm() {
        return softwareVersionFm;
    }
    /**
    * Установить номер версии фирм. ПО ФМ
    */
    public void setSoftwareVersionFm(String softwareVersionFm) {
        this.softwareVersionFm = softwareVersionFm;
    }

    public String getSoftwareVersionFr() {
        return softwareVersionFr;
    }

    public void setSoftwareVersionFr(String softwareVersionFr) {
        this.softwareVersionFr = softwareVersionFr;
    }

    public long getInn() {
        return inn;
    }

    public void setInn(long inn) {
        this.inn = inn;
    }

    @Override
    public String toString() {
        // inn is not part of this text. The nested ShortStatus text follows the label short-status
        // with no separator.
        return "LongStatus[software-fr="+softwareVersionFr+","+
                "build-fr="+softwareBuildFr+","+
                "software-fm="+softwareVersionFm+","+
                "build-fm="+softwareBuildFm+","+
                "check-number="+checkNumber+","+
                "number="+number+","+
                "avaliable="+avaliableRecordsFm+","+
                "short-status"+shortStatus+"]";
    }
}
