package ru.torteza.input.model.advanced.actions.request;

/**
 * A server answer: non-zero errors mean the request failed.
 */
public class Response<T> {
    private int serverError;
    private int serviceError;
    private T data;

    public Response(int serverError, int serviceError, T data) {
        this.serverError = serverError;
        this.serviceError = serviceError;
        this.data = data;
    }

    public int getServerError() {
        return serverError;
    }

    public int getServiceError() {
        return serviceError;
    }

    public T getData() {
        return data;
    }
}
