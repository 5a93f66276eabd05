/*
 * Turns numeric payment state, substate, error and server codes into display text, and answers two
 * yes/no questions about states. Labels come either from LocBundle message keys or from fixed
 * Russian strings. Every switch ends in a default that returns an unknown-code message, so an
 * unmapped code never throws. formatSubstate is nested: the outer state decides which set of
 * substates is checked, so the same substate value can read differently under different states.
 */
package ru.torteza.rma.utils;

import rmai18n.LocBundle;

import ru.torteza.rma.persistence.State;

public class StateUtil {

    /**
     * PredProcessing has a label here, but formatSubstate has no case for it and returns the
     * unknown message for every one of its substates.
     */
    public static String formatState(short state) {
        switch (state) {
            case State.New:
                return LocBundle.getMessage("rma.utils.statenew");
            case State.Block:
                return "Платёж заблокирован";
            case State.WriteOff:
                return "Готов к списанию";
            case State.PredProcessing:
                return "Предварительная проверка";
            case State.Procesing:
                return "Готов к проведению";
            case State.Success:
                return "Проведён";
            case State.Enrolment:
                return "Возврат средств";
            case State.Error:
                return "Ошибка";
            case State.Correct:
                return LocBundle.getMessage("rma.utils.statecorrect");
            default:
                return LocBundle.getMessage("rma.utils.unknown");
        }
    }


    /**
     * Only code 2 gives the yes message; every other value gives no.
     */
    public static String formatAsbState(short state) {
        switch (state) {
            case 2:
                return LocBundle.getMessage("rma.model.yes");
            default:
                return LocBundle.getMessage("rma.model.no");
        }
    }

    /**
     * For Success and Correct the substate is not examined, and one fixed text is returned
     * whatever it is.
     */
    public static String formatSubstate(short state, short substate) {
        switch (state) {
            case State.New: //NEW STATE
                switch (substate) {
                    // These three substates share one label, so the text cannot tell them apart.
                    case State.NewRecord:
                    case State.NewReady:
                    case State.NewProvider:
                        return LocBundle.getMessage("rma.utils.sstatenew");
                    default:
                        return LocBundle.getMessage("rma.utils.unknown");
                }
            case State.Block:
                switch (substate) {
                    // All eight block substates give the same fixed text. Telling them apart
                    // requires the raw substate value.
                    case State.BlockReady:
                    case State.BlockFraud:
                    case State.BlockNotes:
                    case State.BlockTerminal:
                    case State.BlockBlackList:
                    case State.BlockCurrency:
                    case State.BlockCheckManual:
                    case State.BlockChecked:
                        return "Заблокирован";
                    default:
                        return LocBundle.getMessage("rma.utils.unknown");
                }
            case State.WriteOff:
                switch (substate) {
                    case State.WriteOffReady:
                        return LocBundle.getMessage("rma.utils.sstatewroffready");
                    case State.WriteOffBulk:
                        return LocBundle.getMessage("rma.utils.sstatewroffbulk");
                    case State.WriteOffSingle:
                        return LocBundle.getMessage("rma.utils.sstatewroffsingle");
                    case State.WriteOffError:
                        return LocBundle.getMessage("rma.utils.sstatewrofferr");
                    default:
                        return LocBundle.getMessage("rma.utils.unknown");
                }
            case State.Procesing:
                switch (substate) {
                    case State.ProcessingReady:
                        return LocBundle.getMessage("rma.utils.sstateprocready");
                    case State.ProcessingProvider:
                        return LocBundle.getMessage("rma.utils.sstateprocprov");
                    case State.ProcessingRun:
                        return LocBundle.getMessage("rma.utils.sstateprocrun");
                    case State.ProcessingError:
                        return LocBundle.getMessage("rma.utils.sstateprocerr");
                    case State.ProcessingUnknown:
                        return LocBundle.getMessage("rma.utils.sstateunkwn");
                    default:
                        return LocBundle.getMessage("rma.utils.unknown");
                }
            case State.Success:
                return "Успех";
            case State.Enrolment:
                switch (substate) {
                    case State.EnrolmentReady:
                        return LocBundle.getMessage("rma.utils.sstateenrready");
                    case State.EnrolmentRun:
                        return LocBundle.getMessage("rma.utils.sstateenrrun");
                    default:
                        return LocBundle.getMessage("rma.utils.unknown");
                }
            case State.Error: //ERROR STATE
                switch (substate) {
                    case State.ErrorCancelByUser:
                        return LocBundle.getMessage("rma.utils.sstatecnluser");
                    case State.ErrorCancelByDealer:
                        return LocBundle.getMessage("rma.utils.sstatecnlagent");
                    case State.ErrorCancelBySupport:
                        return LocBundle.getMessage("rma.utils.sstatecnlsupp");
                    case State.ErrorMoney:
                        return LocBundle.getMessage("rma.utils.sstateerrmoney");
                    case State.ErrorProvider:
                        return LocBundle.getMessage("rma.utils.sstateerrprov");
                    case State.ErrorFinal:
                        return "Некорректируемая ошибка";
                    default:
                        return LocBundle.getMessage("rma.utils.unknown");
                }
            case State.Correct: //SUCCESS CORRECTION
                return LocBundle.getMessage("rma.utils.sstatesucc");
            default:
                return LocBundle.getMessage("rma.utils.unknown");
        }
    }

    /**
     * The null check comes before the switch because switching on a null Short unboxes it and
     * would throw NullPointerException.
     */
    public static String formatError(Short error) {
        if (error == null) {
            return LocBundle.getMessage("rma.utils.errcnull");
        }
        // Covers codes -2 through 16 except 11. Code 11 and anything outside that range fall to
        // the unknown-error message.
        switch (error) {
            case -2:
                return LocBundle.getMessage("rma.utils.errcopntfnd");
            case -1:
                return LocBundle.getMessage("rma.utils.errceerirttodb");
            case 0:
                return LocBundle.getMessage("rma.utils.errcno");
            case 1:
                return LocBundle.getMessage("rma.utils.errcnumbincornod");
            case 2:
                return LocBundle.getMessage("rma.utils.errcnumbincord");
            case 3:
                return LocBundle.getMessage("rma.utils.errcsummout");
            case 4:
                return LocBundle.getMessage("rma.utils.errcprovserv");
            case 5:
                return LocBundle.getMessage("rma.utils.errcauth");
            case 6:
                return LocBundle.getMessage("rma.utils.errcoperserv");
            case 7:
                return LocBundle.getMessage("rma.utils.errcproverr");
            case 8:
                return LocBundle.getMessage("rma.utils.errcmoney");
            case 9:
                return LocBundle.getMessage("rma.utils.errcparams");
            case 10:
                return LocBundle.getMessage("rma.utils.errcfatalprov");
            case 12:
                return LocBundle.getMessage("rma.utils.errcmoneynod");
            case 13:
                return LocBundle.getMessage("rma.utils.errctimeout");
            case 14:
                return LocBundle.getMessage("rma.utils.errccnlpayer");
            case 15:
                return LocBundle.getMessage("rma.utils.errcmoneyagent");
            case 16:
                return LocBundle.getMessage("rma.utils.errccnlsup");
            default:
                return LocBundle.getMessage("rma.utils.errcunkwn");
        }
    }

    /**
     * Only 1 gives "Да" (yes); zero, negative values and anything else give "Нет" (no).
     */
    public static String formatFinal(short finalStatus) {
        return finalStatus == 1 ? "Да" : "Нет";
    }


    /**
     * Codes 0 to 5 have their own messages. Anything else reuses the same unknown-error key as
     * formatError.
     */
    public static String formatServerError(int serverError) {
        switch (serverError) {
            case 0:
                return LocBundle.getMessage("rma.utils.servsucc");
            case 1:
                return LocBundle.getMessage("rma.utils.servaden");
            case 2:
                return LocBundle.getMessage("rma.utils.servnopoint");
            case 3:
                return LocBundle.getMessage("rma.utils.servnokassa");
            case 4:
                return LocBundle.getMessage("rma.utils.servserverr");
            case 5:
                return LocBundle.getMessage("rma.utils.servtoold");
            default:
                return LocBundle.getMessage("rma.utils.errcunkwn");
        }
    }


    public static boolean isCancelled(short state, short substate) {
        // True only for the Error state combined with one of the three cancellation substates.
        // Error with ErrorMoney, for example, gives false.
        return state == State.Error && (substate == State.ErrorCancelByUser || substate == State.ErrorCancelByDealer || substate == State.ErrorCancelBySupport);
    }

    /**
     * Returns true only for 60 and 80. Every other state gives false, including codes that
     * formatState cannot label, and the substate is never consulted.
     */
    public static boolean isFinalState(short state, short substate) {
        // Success and Error both count as final, so a failed payment is treated as finished just
        // like a completed one.
        if (state == State.Success) {
            return true;
        }
        if (state == State.Error) {
            return true;
        }
        return false;
    }

}
