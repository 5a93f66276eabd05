package ru.torteza.fiscal.client;

/**
 * Платёж, отправляемый на фискальный сервер. Суммы в копейках.
 */
public class RemotePayment {

    private short doc;
    private short serviceId;
    private String serviceName;
    private String account;
    private int sumIncome;
    private int sumOutcome;
    private int sumComm;
    private int type;

    public RemotePayment(short doc, short serviceId, String serviceName, String account,
            int sumIncome, int sumOutcome, int sumComm, int type) {
        this.doc = doc;
        this.serviceId = serviceId;
        this.serviceName = serviceName;
        this.account = account;
        this.sumIncome = sumIncome;
        this.sumOutcome = sumOutcome;
        this.sumComm = sumComm;
        this.type = type;
    }

    public short getDoc() {
        return doc;
    }

    public short getServiceId() {
        return serviceId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getAccount() {
        return account;
    }

    public int getSumIncome() {
        return sumIncome;
    }

    public int getSumOutcome() {
        return sumOutcome;
    }

    public int getSumComm() {
        return sumComm;
    }

    public int getType() {
        return type;
    }
}
