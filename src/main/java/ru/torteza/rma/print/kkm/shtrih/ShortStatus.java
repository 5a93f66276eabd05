package ru.torteza.rma.print.kkm.shtrih;

/**
 * Краткий статус ККТ
 */
public class ShortStatus {
    /**
     * Bit masks over flags, tested with (getFlags() & FLAG_X) != 0. FLAG_HEAD is 0x200 (bit 9), so
     * flags spans more than one byte; e.g. 0x282 has all three set.
     */
    public static final int FLAG_PAPER_NEAR_END = 0x02;
    public static final int FLAG_PAPER_END = 0x80;
    public static final int FLAG_HEAD = 0x200;
    
    /**
     * Mode codes are whole values compared with ==, not bits, and mode holds one of them at a
     * time.
     */
    public static final int MODE_PRINTER_WORK = 0;
    public static final int MODE_DATA_OUT = 1;
    public static final int MODE_CNANGE_OPEN_24H_NOT_END = 2;
    public static final int MODE_CNANGE_OPEN_24H_END = 3;
    public static final int MODE_CNANGE_CLOSE = 4;
    public static final int MODE_BLOCK = 5;
    public static final int MODE_WAIT_DATE = 6;
    public static final int MODE_DECIMAL_POINT = 7;
    public static final int MODE_OPEN_DOC = 8;
    
    /**
     * Submode codes are plain values kept in subMode, separate from mode.
     */
    public static final int SUBMODE_WORK = 0;
    public static final int SUBMODE_PAP_OUT_PASSIVE = 1;
    public static final int SUBMODE_PAP_OUT_ACTIVE = 2;
    public static final int SUBMODE_PRINT_CONTINUE = 3;
    public static final int SUBMODE_PRINT_FR = 4;
    public static final int SUBMODE_PRINT_OP = 5;
    
    /**
    * Флаги
    */
    private int flags;
    /**
    * Режим работы
    */
    private int mode;
    /**
    * Подрежим работы
    */
    private int subMode;
    /**
    * Код ошибок ФП (фискальный модуль)
    */
    private int errFp;
    /**
    * Код сообщения от ЭКЛЗ (модуль шифрования)
    */
    private int errEklz;

    /**
    * Код сообщения от ЭКЛЗ (модуль шифрования)
    */
    public int getErrEklz() {
        return errEklz;
    }
    /**
    * Установить Код сообщения от ЭКЛЗ (модуль шифрования)
    */
    public void setErrEklz(int errEklz) {
        this.errEklz = errEklz;
    }
    /**
    * Код ошибок ФП (фискальный модуль)
    */
    public int getErrFp() {
        return errFp;
    }
    /**
    * Код ошибок ФП (фискальный модуль)
    */
    public void setErrFp(int errFp) {
        this.errFp = errFp;
    }
    /**
    * Флаги
    */
    public int getFlags() {
        return flags;
    }

    /**
    * Флаги
    */
    public void setFlags(int flags) {
        this.flags = flags;
    }
    /**
    * Режим работы
    */
    public int getMode() {
        return mode;
    }
    /**
    * Режим работы
    */
    public void setMode(int mode) {
        this.mode = mode;
    }
    /**
    * Подрежим работы
    */
    public int getSubMode() {
        return subMode;
    }
    /**
    * Подрежим работы
    */
    public void setSubMode(int subMode) {
        this.subMode = subMode;
    }

    @Override
    public String toString() {
        return "ShortStatus["+
                "flags="+String.format("0x%02x",flags)+","+
                "mode="+mode+","+
                "submode="+subMode+","+
                "err-fm="+String.format("0x%02x",errFp)+","+
                "err-eklz="+String.format("0x%02x",errEklz)+"]";
    }
}
