package ru.torteza.rma.print.kkm.iskra;

/**
 * Номера документов ККМ (команда 35): сквозной номер документа и номер чека.
 */
public class Documents {
    private int documentNo;
    private int checkNo;

    public int getDocumentNo() {
        return documentNo;
    }

    public void setDocumentNo(int documentNo) {
        this.documentNo = documentNo;
    }

    public int getCheckNo() {
        return checkNo;
    }

    public void setCheckNo(int checkNo) {
        this.checkNo = checkNo;
    }
}
