package ru.torteza.fiscal.client;

/**
 * Фискальные реквизиты документа, выданные сервером.
 */
public class Document {

    private String doc1;
    private String doc2;
    private String doc3;
    private String kpp;
    private String kkm;
    private String date;
    private String eklz;
    private String deviceType;

    public Document(String doc1, String doc2, String doc3, String kpp, String kkm, String date,
            String eklz, String deviceType) {
        this.doc1 = doc1;
        this.doc2 = doc2;
        this.doc3 = doc3;
        this.kpp = kpp;
        this.kkm = kkm;
        this.date = date;
        this.eklz = eklz;
        this.deviceType = deviceType;
    }

    public String getDoc1() {
        return doc1;
    }

    public String getDoc2() {
        return doc2;
    }

    public String getDoc3() {
        return doc3;
    }

    public String getKpp() {
        return kpp;
    }

    public String getKkm() {
        return kkm;
    }

    public String getDate() {
        return date;
    }

    public String getEklz() {
        return eklz;
    }

    public String getDeviceType() {
        return deviceType;
    }

    @Override
    public String toString() {
        return "Document[doc1=" + doc1 + ",doc2=" + doc2 + ",doc3=" + doc3 + ",kpp=" + kpp
                + ",kkm=" + kkm + ",date=" + date + ",eklz=" + eklz + ",type=" + deviceType + "]";
    }
}
