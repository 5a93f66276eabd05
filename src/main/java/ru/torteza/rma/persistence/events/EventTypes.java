package ru.torteza.rma.persistence.events;

/**
 * Типы событий
 */
public class EventTypes {
    /**
     * Событие операции
     */
    public static final short OPERATION_EVENT_TYPE = 0;
    /**
     * Событие отмены операции
     */
    public static final short REVERSE_OPERATION_EVENT_TYPE = 1;
    /**
     * Событие открытия смены
     */
    public static final short OPEN_SHIFT_EVENT_TYPE = 2;
    /**
     * Событие закрытия смены
     */
    public static final short CLOSE_SHIFT_EVENT_TYPE = 3;

    /**
     * Системное событие
     */
    public static final short RMA_SYSTEM_EVENT_TYPE = -1;

}
