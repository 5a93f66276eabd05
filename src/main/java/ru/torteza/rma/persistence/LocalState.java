/*
 * Short result codes for local processing, where zero means success and each negative value names
 * a distinct failure; nothing here checks a value against them.
 */
package ru.torteza.rma.persistence;

public class LocalState {
    public static final short OK = 0;
    public static final short ERROR_DB_PROCESSING = -1;
    public static final short ERROR_NOT_FOUND = -2;
    public static final short ERROR_CONNECT = -3; // Ошибка соединения
    public static final short ERROR_SERVER = -4; // Ошибка сервера
    public static final short NOT_COMMITED = -5;

}
