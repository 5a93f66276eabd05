/*
 * A snapshot of a server reply header: every value is set once in the constructor and is then only
 * read through getters, with toString for logging.
 */
package ru.torteza.rma.connector.model;

import java.util.Date;

public class Header {

    /**
     * Bit masks for flags, each in its own bit so both can be set together: flags 3 has both
     * FLAG_BLOCKED and FLAG_UPDATE, and a test looks like (flags & FLAG_BLOCKED) != 0.
     */
    public static int FLAG_BLOCKED = 0x0001;
    public static int FLAG_UPDATE = 0x0002;
    /**
     * Version of current reference.
     */
    private long version;
    /**
     * Flags.
     */
    private int flags;
    /**
     * Balance.
     */
    private long balance;
    /**
     * Server Date.
     */
    private Date serverDate;

    private String cashierFio;

    /**
     * A boxed Boolean, so it may be null as well as true or false.
     */
    private Boolean changePwd;

    public Header(long version, int flags, long balance,  Date serverDate, String cashierFio, Boolean changePwd) {
        this.version = version;
        this.flags = flags;
        this.balance = balance;
        this.serverDate = serverDate;
        this.cashierFio = cashierFio;
        this.changePwd = changePwd;
    }

    public int getFlags() {
        return flags;
    }

    public long getVersion() {
        return version;
    }

    public long getBalance() {
        return balance;
    }

    public Date getServerDate() {
        return serverDate;
    }

    public String getCashierFio() {
        return cashierFio;
    }

    public Boolean getChangePwd() {
        return changePwd;
    }

    @Override
    public String toString() {
        return "Header{" +
                "version=" + version +
                ", flags=" + flags +
                ", balance=" + balance +
                ", serverDate=" + serverDate +
                ", cashierFio=" + cashierFio +
                ", changePwd=" + changePwd +
                '}';
    }
}
