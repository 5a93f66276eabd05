package ru.torteza.rma.print.kkm.iskra;

/**
 * Номера документов ККМ (команда 35): сквозной номер документа и номер чека.
 */
public class Documents {
    private int documentNo;
    private int checkNo;

    public void setDocumentNo(int documentNo) {
        this.documentNo = documentNo;
    }

    public void setCheckNo(int checkNo) {
        this.checkNo = checkNo;
    }
}
