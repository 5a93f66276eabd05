package ru.torteza.rma.connector.model.command;

/**
 * Serialized by constant name inside Command, so renaming one breaks older stored commands.
 */
public enum CommandType {
//    перегрутка устройства
    Reboot,
//    отправка файла лога events
    SendLog,
//    отправка всех имеющихся файлов лога
    SendAllLog,
//    исполнение файла
    ExecuteCmd,
//    проверка диска
    CheckDisk,
//    очистка пакета обновления
    ClearUpdate;
}
