package ru.torteza.rma.print.kkm.iskra;

/**
 * Интерфейс, используемый как callback, для получения информации о исполнении команды.
 *
 */
public interface IskraApiListener {
    /**
     * Метод вызывается после исполнения команды к ККМ.
     *
     * @param cmd значение первого поля ответа
     * @param seq значение второго поля ответа
     * @param fields байты четвёртого поля ответа.
     */
    void onStatus(int cmd, int seq, byte[] fields);
}
