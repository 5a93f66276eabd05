package ru.torteza.fiscal.client;

/**
 * Клиент на случай, когда фискальный сервер не настроен: всегда отвечает ошибкой -1, и принтер
 * формирует реквизиты сам.
 */
public class FiscalClientStub implements FiscalClient {

    @Override
    public Result<Document> print(RemotePayment payment) {
        return new Result<Document>(-1, null);
    }
}
