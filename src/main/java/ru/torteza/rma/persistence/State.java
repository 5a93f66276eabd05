/*
 * Defines short codes for an operation's life. Major states step by ten: New 0, Block 10, WriteOff
 * 20, PredProcessing 30, Procesing 40, Success 60, Enrolment 70, Error 80 and Correct 90. Each is
 * followed by substates counted from small numbers. Substates repeat across groups, so a value
 * such as 1 (NewReady, BlockFraud, WriteOffReady, ProcessingReady and more) has meaning only
 * together with its major state. Flag bits and ABS sending stages follow.
 */
package ru.torteza.rma.persistence;

public class State {

    /**
     * New and NewRecord are both 0, and 0 is also the New group code itself.
     */
    public static final short New = 0;
    public static final short NewRecord = 0;
    public static final short NewReady = 1;
    public static final short NewProvider = 2;
    public static final short NewFraud = 3;
    public static final short NewFraudProcess = 4;
    public static final short UploadConfirm = 5;
    public static final short NewProviderError = 6;
    public static final short NewDelayed = 7;
    public static final short NewProviderDelayed = 8;
    public static final short NewExternalDelayed = 9;
    /**
     * Sits at 11, past Block's group code of 10, so a check that treats new substates as the range
     * 0 to 9 misses it.
     */
    public static final short NewFeeError = 11;
    /*статус блокировки*/
    public static final short Block = 10;
    /**
     * Block substates skip 6 and 7; BlockCheckManual is 8 and BlockChecked is 9.
     */
    public static final short BlockReady = 0;
    public static final short BlockFraud = 1;
    public static final short BlockNotes = 2;
    public static final short BlockTerminal = 3;
    public static final short BlockBlackList = 4;
    public static final short BlockCurrency = 5;
    public static final short BlockCheckManual = 8;
    public static final short BlockChecked = 9;
    /*статус списания*/
    public static final short WriteOff = 20;
    public static final short WriteOffReady = 1;
    public static final short WriteOffBulk = 2;
    public static final short WriteOffSingle = 3;
    public static final short WriteOffError = 4;
    /*статус предобработки*/
    public static final short PredProcessing = 30;
    public static final short PredProcessingReady = 1;
    public static final short PredProcessingProcess = 2;
    public static final short PredProcessingUnknown = 3;
    public static final short PredProcessingBlocked = 4;
    public static final short PredProcessingDeclined = 5;
    /*статус обработки*/
    public static final short Procesing = 40;
    public static final short ProcessingReady = 1;
    public static final short ProcessingProvider = 2;
    public static final short ProcessingRun = 3;
    public static final short ProcessingError = 4;
    public static final short ProcessingUnknown = 5;
    public static final short ProcessingPickedUp = 6;    //Наличные изъяты
    public static final short ProcessingMoneyBack = 7;    //"Деньги возвращены"
    public static final short ProcessingOnlineWaiting = 8;    //"Ожидается online"
    public static final short ProcessingConfirm = 9;        //"Подтверждение выполнения платежа"

    /**
     * Success and Correct have no substates here, and no group uses 50.
     */
    public static final short Success = 60;
    public static final short Enrolment = 70;
    public static final short EnrolmentReady = 1;
    public static final short EnrolmentRun = 2;
    /*cтатусы завершения скопом (в том числе и ошибок)*/
    public static final short Error = 80;
    public static final short ErrorCancelByUser = 1;
    public static final short ErrorCancelByDealer = 2;
    public static final short ErrorCancelBySupport = 3;
    public static final short ErrorMoney = 4;
    public static final short ErrorProvider = 5;
    public static final short ErrorCorrect = 6;
    public static final short ErrorFinal = 7;
    public static final short ErrorAnnul = 8;
    public static final short ErrorMoneyBack = 9;  //"Деньги возвращены"

    public static final short Correct = 90;

    /**
     * Each FLAG_ value is a distinct bit, from 1 up to 1 << 14 = 16384, the last that fits a
     * positive short. Combining flags with | yields an int, for example FLAG_ONLINE_PAYMENT |
     * FLAG_FISCAL_PAYMENT = 16 | 32 = 48, which needs a cast to store back in a short.
     */
    public static final short FLAG_DOC_NOT_PRINTED = 1;
    public static final short FLAG_DOC_COPY = 1 << 1;
    public static final short FLAG_SEND_INFO_SMS = 1 << 2;
    public static final short FLAG_NOT_USED_YET = 1 << 3;
    public static final short FLAG_ONLINE_PAYMENT = 1 << 4;
    public static final short FLAG_FISCAL_PAYMENT = 1 << 5;
    public static final short FLAG_FRAUD_BLOCKING = 1 << 6;
    public static final short FLAG_SMS_AGREE = 1 << 7;
    public static final short FLAG_SAVE_SERVICE = 1 << 8;
    /**
     * Bit 9 (512) of the same flag set, despite its name.
     */
    public static final short SEND_SMS_CHECK = 1 << 9;
    public static final short FLAG_ZERO_AMOUNT = 1 << 10;
    public static final short FLAG_LOCK_BY_CURRENCY = 1 << 11;
    public static final short FLAG_FRAUD_CHECKED = 1 << 12;
    public static final short FLAG_UNLOCK_DELAYED = 1 << 13; // Неприоритетная услуга для разблокировки
    public static final short FLAG_PRED_PROCESSING_CHECKED = 1 << 14;

    /**
     * A separate int flag set whose values 1 and 2 equal FLAG_DOC_NOT_PRINTED and FLAG_DOC_COPY,
     * so a value is meaningless unless you know which set it came from.
     */
    public static final int FLAG_SERVER_WRITEOFF_ALL = 1;
    public static final int FLAG_SERVER_BLOCK_FE_MISS = 1 << 1;

    /**
     * Stages of sending to ABS, in order: 0 not sent, 1 sending, 2 sent.
     */
    public static final short ABSNotSended = 0;
    public static final short ABSSending = 1;
    public static final short ABSSended = 2;

}
