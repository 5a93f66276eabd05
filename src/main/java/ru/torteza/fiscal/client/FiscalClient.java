package ru.torteza.fiscal.client;

import java.io.IOException;

/**
 * Клиент фискального сервера: регистрирует платёж и возвращает фискальные реквизиты документа.
 */
public interface FiscalClient {

    Result<Document> print(RemotePayment payment) throws IOException;
}
