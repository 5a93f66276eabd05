package ru.torteza.fiscal.client;

/**
 * Ответ фискального сервера: код ошибки (0 -- успех) и данные.
 */
public class Result<T> {

    private int error;
    private T data;

    public Result(int error, T data) {
        this.error = error;
        this.data = data;
    }

    public int getError() {
        return error;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "Result[error=" + error + ",data=" + data + "]";
    }
}
