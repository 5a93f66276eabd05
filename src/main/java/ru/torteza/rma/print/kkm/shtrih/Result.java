package ru.torteza.rma.print.kkm.shtrih;

import java.util.Arrays;

/**
 * Ответ ФР на команду: код ошибки и данные после него (null, если данных нет).
 */
public class Result {

    private int code;
    private byte[] data;

    public Result(int code, byte[] data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public String toString() {
        return "Result{code=" + code + ", data=" + (data == null ? "null" : Arrays.toString(data)) + "}";
    }
}
