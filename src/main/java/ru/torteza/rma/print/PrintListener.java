package ru.torteza.rma.print;

/**
 * Слушатель для принтера
 */
public interface PrintListener {
    /**
     * Обработчик вывода данных на печать
     * @param printData Данные для печати
     */
    public void printData(Object printData);
}
