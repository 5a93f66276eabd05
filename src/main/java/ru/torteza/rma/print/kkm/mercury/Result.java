/*
 * Holds a command outcome code, SUCCESS (0) or ERROR (1), with an optional byte payload.
 * MercuryKkm passes these constants into ReportResult for the X and Z reports.
 */
package ru.torteza.rma.print.kkm.mercury;

import java.util.Arrays;

/**
 *
 * Результат выполнения команды
 */
public class Result {

    /**
     * Успешное выполнение команды
     */
    public static final int SUCCESS = 0;
    /**
     * Ошибка выполнения команды
     */
    public static final int ERROR = 1;

    private int result;
    private byte []data;

    /**
     * With this constructor the payload stays null.
     */
    public Result(int result) {
        this.result = result;
    }

    public Result(int result, byte[] data) {
        this.result = result;
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public int getResult() {
        return result;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setResult(int result) {
        this.result = result;
    }

    @Override
    public String toString() {
        // A null payload prints as "null"; otherwise the bytes are listed by Arrays.toString.
        return "Result{" + "result=" + result + ", data=" + (data==null?"null":Arrays.toString(data))+'}';
    }
}
