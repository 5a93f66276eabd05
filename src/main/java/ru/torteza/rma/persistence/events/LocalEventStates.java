package ru.torteza.rma.persistence.events;

/**
 * Локальные состояния событий
 */
public class LocalEventStates {
    /**
     * Новое событие, готово к отправке
     */
    public static final short NEW_EVENT_READY_TO_SEND = 0;
    /**
     * Новое событие, подготовлено
     */
    public static final short NEW_EVENT_PREPARED = 1;
    /**
     * Событие отправлено на сервер, ответ от сервера не получен
     */
    public static final short SENDED_EVENT_NO_ANSWER = 2;
    /**
     * Событие отправлено на сервер, ошибка сервера
     */
    public static final short SENDED_SERVER_ERROR = 3;
    /**
     * Событие отправлено на сервер, сервер ответил успешно
     */
    public static final short SENDED_SERVER_OK = 4;
    /**
     * Событие упало с ошибкой
     */
    public static final short EXCEPTION_CATCHED = 5;
    /**
     * Не удалось соединиться с сервером
     */
    public static final short ERROR_CONNECT = 6;


}
