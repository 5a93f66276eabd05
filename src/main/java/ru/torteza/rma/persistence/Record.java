/*
 * Holds one stored operation as a serializable, mutable bean: its ids, creation and processing
 * times, service, two accounts with optional display titles, attribute and extra maps, sums,
 * several short state codes, print flags and shift data. The title getters fall back to defaults
 * or raw account values when no title was set. equals treats two records as the same operation by
 * their ids, document code, service, account and creation time, and hashCode hashes a subset that
 * equals compares exactly.
 */
package ru.torteza.rma.persistence;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;
import java.util.Objects;

/**
 * Record for containing single operation in database
 */
public class Record implements Serializable {

    /**
     * Kept at the value computed before hashCode was added, so keeper files already written still
     * deserialize.
     */
    private static final long serialVersionUID = 7213657847512590739L;

    private long id;
    /**
     * Boxed so that it can be null; equals compares it with Objects.equals, so two nulls match.
     */
    private Long parentId;
    private Long processingId;
    private Date created;
    private Date processed;
    /**
     * A raw short kept apart from docType below; nothing in this class keeps the two in step,
     * though DocType.toShort and parseShort convert between them.
     */
    private short doc;
    private short serviceId;
    private String serviceName;
    private String account;  //id1
    private String accountTitle;  //id1
    private String accountValueTitle;  //id1
    private String account2; //id2
    private String account2Title; //id2
    private String account2ValueTitle; //id2
    /**
     * The getter and setter pass this map reference through directly, so changes a caller makes to
     * the map show in the record.
     */
    private Map<String, RmaAttribute> attributes;
    private short commissionId;
    /**
     * The three sums are int while sumFee is long; getSumFeeRound scales the fee down by 100.
     */
    private int sumIncome;
    private int sumOutcome;
    private int sumComm;
    private long sumFee;
    private short state;
    private short substate;
    private short localState;
    private short absState;
    private short finalStatus;
    private short error;
    private String comment;
    /**
     * A set of bits from the constants below: PRINTED is 1, PRINTED_FISCAL is 2 and PRINTED_BACK
     * is 4, so 3 means printed and fiscal, and NOT (0) means no bit is set.
     */
    private int printInfo;
    public static final int PRINTED = 1;
    public static final int PRINTED_FISCAL = PRINTED << 1;
    public static final int PRINTED_BACK = PRINTED_FISCAL << 1;
    public static final int NOT = 0;

    private Map<String, String> additional;
    private DocType docType;
    private long crc;
    private long idShift;
    private short numShift;
    private String idPerson;
    private String providerName;
    /**
     * A separate flag, independent of state and error; equals does not compare it.
     */
    private boolean canselled;
    private short typeCashSource;

    public boolean isCanselled() {
        return canselled;
    }

    public void setCanselled(boolean canselled) {
        this.canselled = canselled;
    }

    public String getProviderName() {
        return providerName;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public String getIdPerson() {
        return idPerson;
    }

    public void setIdPerson(String idPerson) {
        this.idPerson = idPerson;
    }

    /**
     * Leaves numbers at zero and references at null. equals calls created.equals, so a record must
     * have created set before it is compared.
     */
    public Record() {
    }

    public String getAccount() {
        return account;
    }

    public void setPrintInfo(int printInfo) {
        this.printInfo = printInfo;
    }

    public int getPrintInfo() {
        return printInfo;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAccount2() {
        return account2;
    }

    public void setAccount2(String account2) {
        this.account2 = account2;
    }

    public short getCommissionId() {
        return commissionId;
    }

    public void setCommissionId(short commissionId) {
        this.commissionId = commissionId;
    }

    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public short getDoc() {
        return doc;
    }

    public void setDoc(short doc) {
        this.doc = doc;
    }

    public short getError() {
        return error;
    }

    public void setError(short error) {
        this.error = error;
    }

    public short getFinalStatus() {
        return finalStatus;
    }

    public void setFinalStatus(short finalStatus) {
        this.finalStatus = finalStatus;
    }

    public long getId() {
        return id;
    }



    public void setId(long id) {
        this.id = id;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public Date getProcessed() {
        return processed;
    }

    public void setProcessed(Date processed) {
        this.processed = processed;
    }

    public short getServiceId() {
        return serviceId;
    }

    public void setServiceId(short serviceId) {
        this.serviceId = serviceId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public short getState() {
        return state;
    }

    public void setState(short state) {
        this.state = state;
    }

    public short getSubstate() {
        return substate;
    }

    public void setSubstate(short substate) {
        this.substate = substate;
    }

    public int getSumComm() {
        return sumComm;
    }

    public void setSumComm(int sumComm) {
        this.sumComm = sumComm;
    }

    public int getSumIncome() {
        return sumIncome;
    }

    public void setSumIncome(int sumIncome) {
        this.sumIncome = sumIncome;
    }

    public int getSumOutcome() {
        return sumOutcome;
    }

    public void setSumOutcome(int sumOutcome) {
        this.sumOutcome = sumOutcome;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public Long getProcessingId() {
        return processingId;
    }

    public void setProcessingId(Long processingId) {
        this.processingId = processingId;
    }

    public short getLocalState() {
        return localState;
    }

    public void setLocalState(short loacalState) {
        this.localState = loacalState;
    }

    public short getAbsState() {
        return absState;
    }

    public void setAbsState(short absState) {
        this.absState = absState;
    }

    public Map<String, RmaAttribute> getAttributes() {
        return attributes;
    }

    public void setAttributes(Map<String, RmaAttribute> attributes) {
        this.attributes = attributes;
    }

    /**
     * get title of account2
     * if the account2Title not set, so return "id2"
     */
    public String getAccount2Title() {
        if (account2Title == null) {
            return "id2";
        } else {
            return account2Title;
        }
    }

    public String getAccount2ValueTitle() {
        // Falls back to the raw account2 when no value title is set, so the result is null if both
        // are unset.
        if (account2ValueTitle == null) {
            return account2;
        } else {
            return account2ValueTitle;
        }
    }

    public String getAccountTitle() {
        // Returns the fixed label "id1" when no title was set.
        if (accountTitle == null) {
            return "id1";
        } else {
            return accountTitle;
        }
    }

    public String getAccountValueTitle() {
        // Falls back to the raw account when no value title is set.
        if (accountValueTitle == null) {
            return account;
        } else {
            return accountValueTitle;
        }
    }

    public void setAccount2Title(String account2Title) {
        this.account2Title = account2Title;
    }

    public void setAccount2ValueTitle(String account2ValueTitle) {
        // A blank title such as "  " is stored as null so that getAccount2ValueTitle falls back to
        // account2 instead of showing spaces.
        if (account2ValueTitle != null && account2ValueTitle.trim().length() == 0) {
            account2ValueTitle = null;
        }
        this.account2ValueTitle = account2ValueTitle;
    }

    public void setAccountTitle(String accountTitle) {
        this.accountTitle = accountTitle;
    }

    public void setAccountValueTitle(String accountValueTitle) {
        // Unlike setAccount2ValueTitle, this keeps a blank string, and getAccountValueTitle then
        // returns it instead of account.
        this.accountValueTitle = accountValueTitle;
    }

    public Map<String, String> getAdditional() {
        return additional;
    }

    public void setAdditional(Map<String, String> additional) {
        this.additional = additional;
    }

    public DocType getDocType() {
        return docType;
    }

    public void setDocType(DocType docType) {
        this.docType = docType;
    }

    public long getCrc() {
        return crc;
    }

    public void setCrc(long crc) {
        this.crc = crc;
    }

    /**
     * Get sum fee.
     */
    public long getSumFee() {
        return sumFee;
    }

    public void setSumFee(long sumFee) {
        this.sumFee = sumFee;
    }

    public int getSumFeeRound() {
        // Float division with rounding half up: a sumFee of 250 gives 2.5 and rounds to 3, while
        // 249 gives 2.49 and rounds to 2.
        return Math.round((sumFee) / 100.0f);
    }

    public short getTypeCashSource() {
        return typeCashSource;
    }

    public void setTypeCashSource(short typeCashSource) {
        this.typeCashSource = typeCashSource;
    }

    /**
     * Идентификатор смены
     */
    public long getIdShift() {
        return idShift;
    }

    public void setIdShift(long idShift) {
        this.idShift = idShift;
    }

    /**
     * Номер смены
     */
    public short getNumShift() {
        return numShift;
    }

    public void setNumShift(short numShift) {
        this.numShift = numShift;
    }


    @Override
    public String toString() {
        // Covers most fields but leaves out idPerson, providerName and canselled.
        return "Record{" +
                "id=" + id +
                ", parentId=" + parentId +
                ", processingId=" + processingId +
                ", created=" + created +
                ", processed=" + processed +
                ", doc=" + doc +
                ", serviceId=" + serviceId +
                ", serviceName=" + serviceName +
                ", account=" + account +
                ", accountTitle=" + accountTitle +
                ", accountValueTitle=" + accountValueTitle +
                ", account2=" + account2 +
                ", account2Title=" + account2Title +
                ", account2ValueTitle=" + account2ValueTitle +
                ", attributes=" + attributes +
                ", commissionId=" + commissionId +
                ", sumIncome=" + sumIncome +
                ", sumOutcome=" + sumOutcome +
                ", sumComm=" + sumComm +
                ", state=" + state +
                ", substate=" + substate +
                ", localState=" + localState +
                ", absState=" + absState +
                ", finalStatus=" + finalStatus +
                ", error=" + error +
                ", comment=" + comment +
                ", printInfo=" + printInfo +
                ", additional=" + additional +
                ", docType=" + docType +
                ", crc=" + crc +
                ", sumFee=" + sumFee +
                ", typeCashSource=" + typeCashSource +
                ", idShift=" + idShift +
                ",numShift=" + numShift +
                '}';
    }

    @Override
    public boolean equals(Object obj) {
        // A null argument fails instanceof, so equals(null) returns false.
        if (!(obj instanceof Record)) {
            return false;
        }
        Record rec = (Record) obj;

        // id is compared as a primitive, and the two boxed ids with Objects.equals. Sums, states,
        // titles and maps are never compared, so records that differ only in those are equal.
        if (!(id == rec.id && Objects.equals(parentId, rec.parentId) && Objects.equals(processingId, rec.processingId))) {
            return false;
        }

        if (doc != rec.doc) {
            return false;
        }
        if (serviceId != rec.serviceId) {
            return false;
        }
        // Passes whenever either account is null, so "123" matches null; only two non-null
        // accounts that differ make the records unequal.
        if (!((account == null || rec.getAccount() == null) || account.equals(rec.getAccount()))) {
            return false;
        }
        if (account != null && rec.getAccount() == null && account == null && rec.getAccount() != null) {
            return false;
        }
        if (account2 != null && rec.getAccount2() == null && account2 == null && rec.getAccount2() != null) {
            return false;
        }
        // Date.equals compares millisecond time, so records created a millisecond apart are
        // unequal.
        if (!created.equals(rec.created)) {
            return false;
        }
        return true;
    }

    /**
     * Uses the fields that equals compares, except account, which equals may match against null.
     */
    @Override
    public int hashCode() {
        return Objects.hash(id, parentId, processingId, doc, serviceId, created);
    }
}
