package ru.torteza.rma.utils;

import rmai18n.LocBundle;

public class StateUtil {

    /**
     * Codes go in steps of 10; 50 and any other unlisted value yield the unknown message. Some
     * labels come from LocBundle, others are fixed Russian text.
     */
    public static String formatState(short state) {
        switch (state) {
            case 0:
                return LocBundle.getMessage("rma.utils.statenew");
            case 10:
                return "Платёж заблокирован";
            case 20:
                return "Готов к списанию";
            case 30:
                return "Предварительная проверка";
            case 40:
                return "Готов к проведению";
            case 60:
                return "Проведён";
            case 70:
                return "Возврат средств";
            case 80:
                return "Ошибка";
            case 90:
                return LocBundle.getMessage("rma.utils.statecorrect");
            default:
                return LocBundle.getMessage("rma.utils.unknown");
        }
    }


    /**
     * Only 2 means yes; every other value, including 0, reads as no.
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
     * Each inner switch returns on every path; if one stopped returning, control would fall
     * through into the next outer case. State 30 has no case and always yields unknown, while 60
     * and 90 ignore the substate.
     */
    public static String formatSubstate(short state, short substate) {
        switch (state) {
            case 0: //NEW STATE
                switch (substate) {
                    case 0:
                    case 1:
                    case 2:
                        return LocBundle.getMessage("rma.utils.sstatenew");
                    default:
                        return LocBundle.getMessage("rma.utils.unknown");
                }
            case 10:
                switch (substate) {
                    // Substates 6 and 7 are not listed and read as unknown.
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 8:
                    case 9:
                        return "Заблокирован";
                    default:
                        return LocBundle.getMessage("rma.utils.unknown");
                }
            case 20:
                switch (substate) {
                    case 1:
                        return LocBundle.getMessage("rma.utils.sstatewroffready");
                    case 2:
                        return LocBundle.getMessage("rma.utils.sstatewroffbulk");
                    case 3:
                        return LocBundle.getMessage("rma.utils.sstatewroffsingle");
                    case 4:
                        return LocBundle.getMessage("rma.utils.sstatewrofferr");
                    default:
                        return LocBundle.getMessage("rma.utils.unknown");
                }
            case 40:
                switch (substate) {
                    case 1:
                        return LocBundle.getMessage("rma.utils.sstateprocready");
                    case 2:
                        return LocBundle.getMessage("rma.utils.sstateprocprov");
                    case 3:
                        return LocBundle.getMessage("rma.utils.sstateprocrun");
                    case 4:
                        return LocBundle.getMessage("rma.utils.sstateprocerr");
                    case 5:
                        return LocBundle.getMessage("rma.utils.sstateunkwn");
                    default:
                        return LocBundle.getMessage("rma.utils.unknown");
                }
            case 60:
                return "Успех";
            case 70:
                switch (substate) {
                    case 1:
                        return LocBundle.getMessage("rma.utils.sstateenrready");
                    case 2:
                        return LocBundle.getMessage("rma.utils.sstateenrrun");
                    default:
                        return LocBundle.getMessage("rma.utils.unknown");
                }
            case 80: //ERROR STATE
                switch (substate) {
                    case 1:
                        return LocBundle.getMessage("rma.utils.sstatecnluser");
                    case 2:
                        return LocBundle.getMessage("rma.utils.sstatecnlagent");
                    case 3:
                        return LocBundle.getMessage("rma.utils.sstatecnlsupp");
                    case 4:
                        return LocBundle.getMessage("rma.utils.sstateerrmoney");
                    case 5:
                        return LocBundle.getMessage("rma.utils.sstateerrprov");
                    case 7:
                        return "Некорректируемая ошибка";
                    default:
                        return LocBundle.getMessage("rma.utils.unknown");
                }
            case 90: //SUCCESS CORRECTION
                return LocBundle.getMessage("rma.utils.sstatesucc");
            default:
                return LocBundle.getMessage("rma.utils.unknown");
        }
    }

    public static String formatError(Short error) {
        // Checked first because switching on a null Short unboxes it and throws
        // NullPointerException.
        if (error == null) {
            return LocBundle.getMessage("rma.utils.errcnull");
        }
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
            // Code 11 has no case and falls to the unknown message.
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

    public static String formatFinal(short finalStatus) {
        // Only 1 counts as final; any other value gives no.
        return finalStatus == 1 ? "Да" : "Нет";
    }


    /**
     * Unmatched codes share the unknown-error message that formatError uses.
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
        // Exactly the three substates that formatSubstate labels as cancellations under state 80;
        // other substates of 80 are errors but not cancellations.
        return state == 80 && (substate == 1 || substate == 2 || substate == 3);
    }

    /**
     * Returns true only for 60 and 80. Every other state gives false, including codes that
     * formatState cannot label, and the substate is never consulted.
     */
    public static boolean isFinalState(short state, short substate) {
        if (state == 60) {
            return true;
        }
        if (state == 80) {
            return true;
        }
        return false;
    }

}
