/*
 * Holds one row of per-service totals: an overall count and income sum, the count and sum for each
 * of the successful, errored and cancelled outcomes, a commission sum and a provider name. It is a
 * plain mutable holder. No field is derived from another, so whoever fills it must set every
 * total, and nothing checks that the parts add up to countAll or sumIncome.
 */
package ru.torteza.rma.persistence;

public class BalanceRecord {

    private String serviceName;
    /**
     * Counts are int while every sum is long, so totals are held in a wider type than the number
     * of operations.
     */
    private int countAll;
    private long sumIncome;
    private int countSuccess;
    private long sumSuccess;
    private long sumComm;
    private int countError;
    private long sumError;
    private int countCancelled;
    private long sumCancelled;
    /**
     * Starts as an empty string, so getProviderName returns "" rather than null until a provider
     * is set, though setProviderName will still store a null it is given.
     */
    private String providerName = "";

    public int getCountAll() {
        return countAll;
    }

    public String getProviderName(){
        return providerName;
    }

    public void setProviderName(String provider){
        this.providerName = provider;
    }

    public void setCountAll(int countAll) {
        this.countAll = countAll;
    }

    public int getCountCancelled() {
        return countCancelled;
    }

    public void setCountCancelled(int countCacelled) {
        this.countCancelled = countCacelled;
    }

    public int getCountError() {
        return countError;
    }

    public void setCountError(int countError) {
        this.countError = countError;
    }

    public int getCountSuccess() {
        return countSuccess;
    }

    public void setCountSuccess(int countSuccess) {
        this.countSuccess = countSuccess;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public long getSumCancelled() {
        return sumCancelled;
    }

    public void setSumCancelled(long sumCancelled) {
        this.sumCancelled = sumCancelled;
    }

    public long getSumComm() {
        return sumComm;
    }

    public void setSumComm(long sumComm) {
        this.sumComm = sumComm;
    }

    public long getSumError() {
        return sumError;
    }

    public void setSumError(long sumError) {
        this.sumError = sumError;
    }

    public long getSumIncome() {
        return sumIncome;
    }

    public void setSumIncome(long sumIncome) {
        this.sumIncome = sumIncome;
    }

    public long getSumSuccess() {
        return sumSuccess;
    }

    public void setSumSuccess(long sumSuccess) {
        this.sumSuccess = sumSuccess;
    }


    @Override
    public String toString() {
        // Shows only serviceName, countAll and sumIncome; the per-outcome counts, sums and
        // provider name never appear in the text.
        return "BalanceRecord{" + serviceName + ",countAll="+countAll+",sumIncome="+sumIncome+ "}";
    }

}
