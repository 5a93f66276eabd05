package ru.torteza.rma.persistence;

import java.util.Date;

/**
 * Search filter for operations. A null field adds no filter. Results are newest first and paged
 * from start (0 is the first row); a limit of 0 or less means 2000 rows.
 */
public class Condition {

    private Date from;
    private Date to;
    private Integer doc;
    private String account;
    private Integer sum;
    private String service;
    private String idShift;
    private boolean stateNew;
    private boolean stateProcessing;
    private boolean stateError;
    private boolean stateSuccsess;
    private boolean inCart;
    private boolean desc = true;
    private int start = 0;
    private int limit;

    public Date getFrom() {
        return from;
    }

    public void setFrom(Date from) {
        this.from = from;
    }

    public Date getTo() {
        return to;
    }

    public void setTo(Date to) {
        this.to = to;
    }

    public Integer getDoc() {
        return doc;
    }

    public void setDoc(Integer doc) {
        this.doc = doc;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public Integer getSum() {
        return sum;
    }

    public void setSum(Integer sum) {
        this.sum = sum;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getIdShift() {
        return idShift;
    }

    public void setIdShift(String idShift) {
        this.idShift = idShift;
    }

    public boolean isStateNew() {
        return stateNew;
    }

    public void setStateNew(boolean stateNew) {
        this.stateNew = stateNew;
    }

    public boolean isStateProcessing() {
        return stateProcessing;
    }

    public void setStateProcessing(boolean stateProcessing) {
        this.stateProcessing = stateProcessing;
    }

    public boolean isStateError() {
        return stateError;
    }

    public void setStateError(boolean stateError) {
        this.stateError = stateError;
    }

    public boolean isStateSuccsess() {
        return stateSuccsess;
    }

    public void setStateSuccsess(boolean stateSuccsess) {
        this.stateSuccsess = stateSuccsess;
    }

    public void setInCart(boolean inCart) {
        this.inCart = inCart;
    }

    public boolean isDesc() {
        return desc;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    @Override
    public String toString() {
        return "Condition{from=" + from + ", to=" + to + ", doc=" + doc + ", account=" + account + ", sum=" + sum
                + ", service=" + service + ", idShift=" + idShift + ", new=" + stateNew + ", processing=" + stateProcessing
                + ", error=" + stateError + ", success=" + stateSuccsess + ", inCart=" + inCart + ", desc=" + desc
                + ", start=" + start + ", limit=" + limit + "}";
    }
}
