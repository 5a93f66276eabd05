/*
 * Generic reply wrapper that pairs a server error code and a service error code with an optional
 * typed result.
 */
package ru.torteza.rma.connector.model;

public class Response<T>
{
  private int serverError;
  private int serviceError;
  private T result;

    /**
     * Codes that are not passed stay 0, which is the value of ServerError.OK and ServiceError.OK,
     * and result stays null unless the three-argument constructor is used.
     */
    public Response(int serverError) {
        this.serverError = serverError;
    }

    public Response(int serverError, int serviceError) {
        this.serverError = serverError;
        this.serviceError = serviceError;
    }

    public Response(int serverError, int serviceError, T result) {

        this.serverError = serverError;
        this.serviceError = serviceError;
        this.result = result;
    }


    public T getResult() {
        return this.result;
    }

    public int getServerError() {
        return this.serverError;
    }

    public int getServiceError() {
        return this.serviceError;
    }

    @Override
    public String toString() {
        return "Response[serverError=" + this.serverError + ",serviceError=" + this.serviceError + ",data=" + this.result + "]";
    }
}
