package ru.torteza.rma.print.kkm.atol;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import rmai18n.LocBundle;

import ru.torteza.io.serial.DataBits;
import ru.torteza.io.serial.Flow;
import ru.torteza.io.serial.Parity;
import ru.torteza.io.serial.SerialParams;
import ru.torteza.io.serial.SerialPort;
import ru.torteza.io.serial.StopBits;
import ru.torteza.rma.print.kkm.KkmType;
import ru.torteza.rma.print.kkm.NoSuchDeviceException;
import ru.torteza.rma.print.kkm.SerialDeviceApi;
import ru.torteza.rma.utils.ArrayUtils;

public class AtolApi implements SerialDeviceApi {
    //Типы отрезчика
    public static final byte CUT_FULL = 0x00;
    public static final byte CUT_PART = 0x01;

    //Типы оплаты
    public static final byte PAY_TYPE_CASH = 0x01;
    public static final byte PAY_TYPE_CASHLESS = 0x02;

    //Типы документа
    public static final byte CHECK_TYPE_SALE = 0x01;
    public static final byte CHECK_TYPE_RETURN = 0x02;
    public static final byte CHECK_TYPE_CANCEL = 0x03;

    // Типы операции (выполнение или тестирование)
    public static final byte OPER_EXEC = 0x00;
    public static final byte OPER_VERIFY = 0x01;

    // Режимы ККМ
    public static final byte MODE_REG = 0x01;
    public static final byte MODE_REP_X = 0x02;
    public static final byte MODE_REP_Z = 0x03;
    public static final byte MODE_PROG = 0x04;
    public static final byte MODE_FP = 0x05;
    public static final byte MODE_EKLZ = 0x06;

    public static final byte SOURCE_CPU_KKM = 1;
    public static final byte SOURCE_CPU_MEM = 2;
    public static final byte SOURCE_CPU_BOOTBLOCK = 3;
    public static final byte SOURCE_CPU_PRN = 4;
    public static final byte SOURCE_CPU_PRN_BOOTBLOCK = 5;

    public static final int OK = 0x00;
    public static final int ERR_NEED_CLOSE_Z = 0x88;

    private SerialPort serialPort;
    private Map<Boolean, SerialParams[]> serialParams;
    private AtolConnection conn;
    private byte[] password;
    //Пароль для доступа к ФП
    private byte[] passwordFp;

    /**
     * Конструктор. Задает варианты скоростей по умолчанию.
     *
     * @param serialPort -- интерфейс для работы с КПП по последовательному порту
     */
    public AtolApi(SerialPort serialPort) {
        // A port is required because both the connection and every probe in look use it directly.
        if (serialPort == null) {
            throw new IllegalArgumentException("Need SerialPort");
        }
        this.serialPort = serialPort;
        conn = new AtolConnection(serialPort);
        serialParams = new HashMap<Boolean, SerialParams[]>();
        serialParams.put(true, new SerialParams[]{
                new SerialParams(115200, DataBits.Eight, StopBits.One, Parity.None)
        });
        serialParams.put(false, new SerialParams[]{
                new SerialParams(4800, DataBits.Eight, StopBits.One, Parity.None),
                new SerialParams(57600, DataBits.Eight, StopBits.One, Parity.None),
                new SerialParams(38400, DataBits.Eight, StopBits.One, Parity.None),
                new SerialParams(19200, DataBits.Eight, StopBits.One, Parity.None),
                new SerialParams(9600, DataBits.Eight, StopBits.One, Parity.None),
                new SerialParams(2400, DataBits.Eight, StopBits.One, Parity.None)
        });
        // These default passwords are sent with every command. passwordFp is also appended to the
        // mode-select payload.
        this.password = new byte[]{0, 0};
        this.passwordFp = new byte[]{0, 0, 0, '0'};

    }

    /**
     * Получение расширеного статуса КПП
     *
     * @return -- ответ от КПП
     * @throws IOException -- ошибки ввода/вывода при работе с портом, ответ от КПП неверного формата.
     */
    public AtolLongState getLongState() throws IOException {
        byte[] answ = conn.sendCommand((byte) '?', password, null, null);

        // The full state reply must be exactly 30 bytes and start with 'D'. The offsets below are
        // read only after that check.
        if (answ != null && answ[0] == 'D' && answ.length == 30) {
            AtolLongState ret = new AtolLongState();
            ret.setKassir(answ[1]);
            ret.setKkmNumber(answ[2]);
            ret.setFlags(answ[9]);
            // Four BCD bytes give an eight-digit factory number string.
            ret.setFactoryNumber(convert(new byte[]{answ[10], answ[11], answ[12], answ[13]}));
            ret.setSoftwareVersion("" + (char) answ[15] + "." + (char) answ[16]);
            try {
                // The check number is two BCD bytes read as decimal, so 0x01 0x23 gives 123. A
                // nibble above 9 produces a hex letter, the parse fails, and the number falls back
                // to 0.
                ret.setCheckNumber(Short.parseShort(convert(new byte[]{answ[18], answ[19]})));
            } catch (NumberFormatException ex) {
                ret.setCheckNumber((short) 0);
            }
            ret.setCheckState(answ[22]);
            return ret;
        } else {
            throw new IOException(LocBundle.getMessageEx("rma.kkm.wrongansw"));
        }
    }

    /**
     * Выбор режима работы КПП
     *
     * @param mode -- код режима
     * @return -- код ошибки
     * @throws IOException -- ошибки ввода/вывода при работе с портом
     */
    public int selectMode(byte mode) throws IOException {
        // The payload is the mode byte followed by all four bytes of the FP password.
        byte[] answ = conn.sendCommand((byte) 'V', password, new byte[]{mode, passwordFp[0], passwordFp[1], passwordFp[2], passwordFp[3]}, null);
        return getErrorCode(answ);
    }

    /**
     * Внесение промежуточных отчетов Z с момента последнего отчета в ЭКЛЗ
     *
     * @return -- код ошибки
     * @throws IOException -- ошибки ввода/вывода при работе с портом
     */
    public int putReportsToMemory() throws IOException {
        byte[] answ = conn.sendCommand(0xb4, password, new byte[]{}, null);
        return getErrorCode(answ);
    }

    /**
     * Чтение и распечатка из ЭКЛЗ отчетов по датам или отчетов по сменам.
     *
     * @return -- код ошибки
     * @throws IOException -- ошибки ввода/вывода при работе с портом
     */
    public int printReportsFromMemory() throws IOException {
        byte[] answ = conn.sendCommand(0xb5, password, new byte[]{}, null);
        return getErrorCode(answ);
    }

    /**
     * Выход из режима в стартовое состояние
     *
     * @return -- код ошибки
     * @throws IOException -- ошибки ввода/вывода при работе с портом
     */
    public int exitMode() throws IOException {
        // This is the only command here with an explicit timeout instead of null.
        byte[] answ = conn.sendCommand((byte) 'H', password, null, 5 * 1000);
        return getErrorCode(answ);
    }

    /**
     * Открытие документа операциями
     *
     * @param operType --- тип операции (выполнение или тестирование)
     * @param checkType --- тип чека
     * @return -- код ошибки
     * @throws IOException -- ошибки ввода/вывода при работе с портом
     */
    public int openCheck(byte operType, byte checkType) throws IOException {
        byte[] answ = conn.sendCommand(0x92, password, new byte[]{operType, checkType}, null);
        return getErrorCode(answ);
    }

    /**
     * Расчет по чеку.
     *
     * @param operType --- тип операции (выполнение или тестирование)
     * @param payType  --- тип оплаты
     * @param sum      --- сумма
     * @return -- код ошибки
     * @throws IOException -- ошибки ввода/вывода при работе с портом
     */
    public int calculationCheck(byte operType, byte payType, int sum) throws IOException {
        // The sum is in kopecks and is sent as five BCD bytes. For example, 15000 (150.00) is sent
        // as 00 00 01 50 00.
        byte[] converted = convert(sum);
        // Layout: operation type, payment type, then the five-byte sum, seven bytes in total.
        byte[] cmdData = new byte[7];
        cmdData[0] = operType;
        cmdData[1] = payType;
        System.arraycopy(converted, 0, cmdData, 2, 5);
        byte[] answ = conn.sendCommand(0x99, password, cmdData, null);
        return getErrorCode(answ);
    }

    /**
     * Закрытие чека
     *
     * @param operType -- тип операции (выполнение или тестирование)
     * @param payType  --- тип оплаты
     * @param sum      --- сумма оплаты
     * @return -- код ошибки
     * @throws IOException -- ошибки ввода/вывода при работе с портом
     */
    public int closeCheck(byte operType, byte payType, int sum) throws IOException {
        byte[] converted = convert(sum);
        // Same seven-byte layout as calculationCheck, sent with command 'J'.
        byte[] cmdData = new byte[7];
        cmdData[0] = operType;
        cmdData[1] = payType;
        System.arraycopy(converted, 0, cmdData, 2, 5);
        byte[] answ = conn.sendCommand((byte) 'J', password, cmdData, null);
        return getErrorCode(answ);
    }

    /**
     * Добавление операции в чек
     *
     * @param operType -- тип операции (выполнение или тестирование)
     * @param price -- цена позиции
     * @param count -- количество позиции
     * @param section -- отдел
     * @return -- код ошибки
     * @throws IOException -- ошибки ввода/вывода при работе с портом
     */
    public int addOperation(byte operType, int price, int count, byte section) throws IOException {
        byte[] convertedPrice = convert(price);
        byte[] convertedCount = convert(count);
        // Layout: operation type, five BCD bytes of price, five BCD bytes of count, then the
        // section, twelve bytes in total.
        byte[] cmdData = new byte[12];
        cmdData[0] = operType;
        for (int i = 0; i < 5; i++) {
            cmdData[i + 1] = convertedPrice[i];
            cmdData[i + 6] = convertedCount[i];
        }
        cmdData[11] = section;
        byte[] answ = conn.sendCommand((byte) 'R', password, cmdData, null);
        return getErrorCode(answ);
    }

    /**
     * Сторнирование операций регистрации чека.
     *
     * @param operType -- тип операции (выполнение или тестирование)
     * @param price -- цена позиции
     * @param count -- количество позиций
     * @param section -- отдел
     * @return -- код ошибки
     * @throws IOException -- ошибки ввода/вывода при работе с портом
     */
    public int addReversal(byte operType, int price, int count, byte section) throws IOException {
        byte[] convertedPrice = convert(price);
        byte[] convertedCount = convert(count);
        // Same twelve-byte layout as addOperation, sent with command 'N'.
        byte[] cmdData = new byte[12];
        cmdData[0] = operType;
        for (int i = 0; i < 5; i++) {
            cmdData[i + 1] = convertedPrice[i];
            cmdData[i + 6] = convertedCount[i];
        }
        cmdData[11] = section;
        byte[] answ = conn.sendCommand((byte) 'N', password, cmdData, null);
        return getErrorCode(answ);
    }

    /**
     * Возврат операций регистрации чека.
     *
     * @param operType -- тип операции (выполнение или тестирование)
     * @param price -- цена позиции
     * @param count -- количество
     * @return -- код ошибки
     * @throws IOException -- ошибки ввода/вывода при работе с портом
     */
    public int addReturn(byte operType, int price, int count) throws IOException {
        byte[] convertedPrice = convert(price);
        byte[] convertedCount = convert(count);
        // Like addOperation but without the section byte, so eleven bytes.
        byte[] cmdData = new byte[11];
        cmdData[0] = operType;
        for (int i = 0; i < 5; i++) {
            cmdData[i + 1] = convertedPrice[i];
            cmdData[i + 6] = convertedCount[i];
        }
        byte[] answ = conn.sendCommand((byte) 'W', password, cmdData, null);
        return getErrorCode(answ);
    }

    /**
     * Внесение/выплата денег из кассы.
     *
     * @param operType -- тип операции (выполнение или тестирование)
     * @param sum --- сумма операции
     * @return -- код ошибки
     * @throws IOException -- ошибки ввода/вывода при работе с портом
     */
    public int addCash(byte operType, int sum) throws IOException {
        byte[] value = convert(sum);
        // Operation type followed by the five-byte BCD sum, six bytes in total.
        byte[] cmdData = new byte[1 + value.length];
        cmdData[0] = operType;
        System.arraycopy(value, 0, cmdData, 1, value.length);
        byte[] answ = conn.sendCommand((byte) 'I', password, cmdData, null);
        return getErrorCode(answ);
    }

    /**
     * Открытие смены
     *
     * @return -- код ошибки
     * @throws IOException -- ошибки ввода/вывода при работе с портом
     */
    public int openSession() throws IOException {
        byte[] answ = conn.sendCommand(0x9a, password, new byte[]{(byte) 0x00}, null);
        return getErrorCode(answ);
    }

    /**
     * Отмена всех операций в чеке.
     *
     * @return -- код ошибки
     * @throws IOException -- ошибки ввода/вывода при работе с портом
     */
    public int cancelCheck() throws IOException {
        byte[] answ = conn.sendCommand((byte) 'Y', password, null, null);
        return getErrorCode(answ);
    }

    /**
     * Получить краткий статус КПП
     *
     * @return --- краткий статус
     * @throws IOException -- ошибки ввода/вывода при работе с портом, неверный ответ от ККМ
     */
    public AtolShortState getShortState() throws IOException {
        byte[] answ = conn.sendCommand((byte) 'E', password, null, null);
        if (answ != null && answ[0] == 'U' && answ.length == 3) {
            AtolShortState ret = new AtolShortState();
            // The mode is in the low nibble and the submode in the high nibble. For example, 0x21
            // gives mode 1 and submode 2.
            ret.setMode(answ[1] & 0x0F);
            ret.setSubmode((answ[1] & 0xF0) >> 4);
            ret.setStatus(answ[2]);
            return ret;
        } else {
            throw new IOException(LocBundle.getMessageEx("rma.kkm.wrongansw"));
        }
    }

    /**
     * Получение версии КПП.
     *
     * @param source -- источник кода версии
     * @return -- версия
     * @throws IOException -- ошибки ввода/вывода при работе с портом, ответ от ККМ неверного формата
     */
    public AtolVersion getVersion(byte source) throws IOException {
        byte[] answ = conn.sendCommand(0x9d, password, new byte[]{source}, null);
        // Bytes 5 and 6 hold the build in BCD, so 0x12 0x34 gives build 1234.
        if (answ != null && answ[0] == 'U' && answ.length == 7) {
            AtolVersion ret = new AtolVersion();
            ret.setVersion(answ[2]);
            ret.setSubVersion(answ[3]);
            ret.setBuild(Integer.parseInt(convert(Arrays.copyOfRange(answ, 5, 7))));
            return ret;
        } else if (answ != null && answ[0] == 'U' && answ[1] == 'm') {
            return null;
        } else {
            throw new IOException(LocBundle.getMessageEx("rma.kkm.wrongansw"));
        }
    }

    /**
     * Получение типа КПП
     *
     * @return --- информация о типе КПП
     * @throws IOException -- ошибки ввода/вывода при работе с портом, неверный ответ от ККМ
     */
    public AtolType getAtolType() throws IOException {
        byte[] answ = conn.sendCommand(0xa5, password, null, null);
        // The type reply starts with 0x00 and must be at least 11 bytes long. Byte 10 is not read,
        // and the name runs from byte 11 to the end.
        if (answ != null && answ[0] == 0x00 && answ.length >= 11) {
            AtolType ret = new AtolType();
            ret.setProto(answ[1]);
            ret.setType(answ[2]);
            ret.setModel(answ[3]);
            // The mode is built from bytes 4 and 5, with byte 4 as the high byte.
            ret.setMode(((answ[4] & 0xFF) << 8) + (answ[5] & 0xFF));
            // Bytes 6..9 become an eight-character hex string.
            ret.setVersion(convert(Arrays.copyOfRange(answ, 6, 10)));
            try {
                // The name is decoded in code page 866, the same encoding printText uses. Any
                // failure here leaves the name as "Unknown" rather than failing the whole query.
                ret.setName(
                        new String(
                                answ,
                                11,
                                answ.length - 11,
                                "866"
                        )
                );
            } catch (Throwable e) {
                ret.setName("Unknown");
            }
            return ret;
        } else {
            throw new IOException(LocBundle.getMessageEx("rma.kkm.wrongansw"));
        }
    }

    /**
     * Печать текстовой строки на принтере
     *
     * @param text --- текст
     * @return -- код ошибки
     * @throws IOException -- ошибки ввода/вывода при работе с портом
     */
    public int printText(String text) throws IOException {
        // A null text returns OK without sending anything to the device.
        if (text == null) {
            return OK;
        }
        // The text is encoded in code page 866 before sending.
        byte[] answ = conn.sendCommand((byte) 'L', password, text.getBytes("866"), null);
        return getErrorCode(answ);
    }

    /**
     * Отрезка чека на принтере
     *
     * @param autoCut -- полная или частичная отрезка чека
     * @return --- код ошибки
     * @throws IOException --- ошибки ввода/вывода при работе с портом
     */
    public int cutPaper(byte autoCut) throws IOException {
        byte[] answ = conn.sendCommand((byte) 'u', password, new byte[]{autoCut}, null);
        return getErrorCode(answ);
    }

    /**
     * Печать данных из ОЗУ ККТ, без гашения.
     *
     * @return --- код ошибки
     * @throws IOException --- ошибки ввода/вывода при работе с портом
     */
    public int reportX() throws IOException {
        // The payload is a single byte 0x01.
        byte[] answ = conn.sendCommand((byte) 'g', password, new byte[]{(byte) 0x01}, null);
        return getErrorCode(answ);
    }

    /**
     * Снятие суточного отчета с гашением
     *
     * @return код ошибки
     * @throws IOException --- ошибки ввода/вывода при работе с портом
     */
    public int reportZ() throws IOException {
        byte[] answ = conn.sendCommand((byte) 'Z', password, new byte[]{}, null);
        return getErrorCode(answ);
    }

    private int getErrorCode(byte[] answ) {
        // The reply must start with 'U' and be longer than two bytes. The code is the second byte
        // taken unsigned (0..255). Any other reply gives -1, which cannot be confused with OK or
        // with a device code.
        if (answ.length > 2 && answ[0] == (byte) 'U') {
            return answ[1] & 0xFF;
        } else {
            return -1;
        }
    }

    /**
     * Получить список скоростей для автоматического выбора.
     *
     * @return список скоростей для поиска оборудования автоматически (скорость на высшем приоритете)
     */
    @Override
    public SerialParams[] getAvailableParameters() {
        // The fast-search speed comes first so that automatic selection tries it before the slower
        // ones.
        return ArrayUtils.arrayMerge(new SerialParams[][]{
                serialParams.get(true),
                serialParams.get(false)
        });
    }

    /**
     * Найти устройство на порту по списку скоростей.
     *
     * @param fastSearch true -- одна скорость, false -- последовательный перебор.
     * @throws NoSuchDeviceException -- в случае, если устройство не определено при переборе скоростей.
     */
    @Override
    public void look(boolean fastSearch) throws NoSuchDeviceException {
        // Two attempts per speed keep a full scan over six speeds short.
        conn.setAttempts(2);
        // A fast search tries only 115200. A slow search tries the six other speeds in the listed
        // order and does not retry 115200.
        SerialParams[] mark = serialParams.get(fastSearch);
        for (SerialParams serialParam : mark) {
            try {
                serialPort.putParams(serialParam);
                open();
                getAtolType();
            } catch (IOException e) {
                continue;
            } finally {
                // The port is closed after every probe, including the successful one. The caller
                // must call open() again, and the port keeps the speed that answered.
                close();
            }
            return;
        }
        // This is reached only when no speed got a valid type reply.
        throw new NoSuchDeviceException(MessageFormat.format(LocBundle.getMessageEx("rma.kkm.notatol"), serialPort.getName()));
    }


    /**
     * Открыть порт для дальнейшей работы с оборудованием.
     *
     * @throws java.io.IOException при открытии
     */
    @Override
    public void open() throws IOException {
        serialPort.open();
        serialPort.setFlow(Flow.None);
    }

    /**
     * Закрыть порт.
     */
    @Override
    public void close() {
        serialPort.close();
    }

    /**
     * Получить объект порта для непосредственной связи с оборудованием по последовательному интерфейсу
     *
     * @return --- порт
     */
    public SerialPort getPort() {
        return serialPort;
    }

    /**
     * Чтение из таблицы КПП
     *
     * @param tableNumber -- номер таблицы
     * @param rowNumber -- номер ряда
     * @param fieldNumber -- номер клетки
     * @return -- данные с таблицы
     * @throws IOException -- ошибки ввода/вывода при работе с портом
     */
    public byte[] readTable(int tableNumber, int rowNumber, int fieldNumber) throws IOException {
        if (tableNumber < 1 || tableNumber > 255) {
            throw new IllegalArgumentException(LocBundle.getMessageEx("rma.kkm.wrongtblnumb"));
        }
        if (tableNumber < 1 || tableNumber > 16000) {
            throw new IllegalArgumentException(LocBundle.getMessageEx("rma.kkm.wrongclmnnumb"));
        }
        if (fieldNumber < 1 || fieldNumber > 255) {
            throw new IllegalArgumentException(LocBundle.getMessageEx("rma.kkm.wrongfldnumb"));
        }
        byte[] cmd = new byte[4];
        cmd[0] = (byte) tableNumber;
        // The row number is sent big-endian in two bytes. For example, row 300 becomes 0x01 0x2C.
        // Only the low 16 bits are sent.
        cmd[1] = (byte) ((rowNumber >> 8) & 0xff);
        cmd[2] = (byte) (rowNumber & 0xff);
        cmd[3] = (byte) fieldNumber;
        byte[] res = conn.sendCommand((byte) 'F', password, cmd, null);
        // A zero second byte means success, and the field data starts at index 2. Any other status
        // returns null, so callers must check for it.
        if (res[1] == 0x00) {
            byte[] ret = new byte[res.length - 2];
            System.arraycopy(res, 2, ret, 0, ret.length);
            return ret;
        } else {
            System.out.println(res[1]);
            return null;
        }
    }

    /**
     * Запись в таблицу КПП
     *
     * @param tableNumber -- номер таблицы
     * @param rowNumber -- номер ряда
     * @param fieldNumber -- номер клетки
     * @param value -- значение
     * @return -- код ошибки
     * @throws IOException -- ошибки ввода/вывода при работе с портом
     */
    public int writeTable(int tableNumber, int rowNumber, int fieldNumber, byte[] value) throws IOException {
        if (tableNumber < 1 || tableNumber > 255) {
            throw new IllegalArgumentException(LocBundle.getMessageEx("rma.kkm.wrongtblnumb"));
        }
        if (tableNumber < 1 || tableNumber > 16000) {
            throw new IllegalArgumentException(LocBundle.getMessageEx("rma.kkm.wrongclmnnumb"));
        }
        if (fieldNumber < 1 || fieldNumber > 255) {
            throw new IllegalArgumentException(LocBundle.getMessageEx("rma.kkm.wrongfldnumb"));
        }
        // An empty value is rejected before any bytes are sent.
        if (value == null || value.length == 0) {
            throw new IllegalArgumentException(LocBundle.getMessageEx("rma.kkm.wrongfldval"));
        }
        // The payload is the four-byte address (table, two-byte row, field) followed by the value
        // bytes as given.
        byte[] cmd = new byte[4 + value.length];
        cmd[0] = (byte) tableNumber;
        cmd[1] = (byte) ((rowNumber >> 8) & 0xff);
        cmd[2] = (byte) (rowNumber & 0xff);
        cmd[3] = (byte) fieldNumber;
        System.arraycopy(value, 0, cmd, 4, value.length);
        byte[] res = conn.sendCommand((byte) 'P', password, cmd, null);
        return getErrorCode(res);
    }

    /**
     * Конвертация числа kopeck из десятеричной системы счисления
     * в 16-ичную и запись в массив байт
     *
     * @param kopeck -- сумма
     * @return 5 байтный массив
     */
    public byte[] convert(int kopeck) {
        String val = Integer.toString(kopeck);
        // Padding to exactly ten digits keeps all five substrings two characters wide, so the
        // result is always five bytes, with the most significant byte first.
        while (val.length() < 10) {
            val = "0" + val;
        }
        byte b1 = (byte) (Integer.parseInt(val.substring(0, 2), 16) & 0xFF);
        byte b2 = (byte) (Integer.parseInt(val.substring(2, 4), 16) & 0xFF);
        byte b3 = (byte) (Integer.parseInt(val.substring(4, 6), 16) & 0xFF);
        byte higgh = (byte) (Integer.parseInt(val.substring(6, 8), 16) & 0xFF);
        // Each two decimal digits of the zero-padded string are read as one hex byte, which yields
        // packed BCD. For example, 12345 becomes "0000012345" and then 00 00 01 23 45.
        // Int.MAX_VALUE has ten digits, so every non-negative int fits in the five bytes.
        byte low = (byte) (Integer.parseInt(val.substring(8), 16) & 0xFF);
        return new byte[]{b1, b2, b3, higgh, low};
    }

    /**
     * Конвертация массива байт из 16-ичной системы в строку
     *
     * @param bytes -- массив байт
     * @return строку
     */
    public String convert(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return "";
        }
        String ret = "";
        for (byte b : bytes) {
            // A byte formatted with %02x always gives two lowercase hex digits, so BCD input reads
            // back as decimal digits. For example, {0x12, 0x34} gives "1234". Null or empty input
            // gives "".
            ret += String.format("%02x", b);
        }
        return ret;
    }

    /**
     * Конвертация числа 10-го формата в 16-ый BCD, упакованный дату (0x31- 0x12-0x09 => 2009-12-31)
     *
     * @param src - число 10-го формата
     * @return упакованное  число 16-го формата
     */
    public byte convertToByte(int src) {
        // Valid for 0..99 only. The tens digit goes into the high nibble, so 31 becomes 0x31.
        return (byte) (src % 10 + ((src / 10) << 4));
    }

    /**
     * Конвертация числа 16-го формата в 10-ый BCD, упакованный формат даты (0x31- 0x12-0x09 => 2009-12-31)
     *
     * @param src -- число 16-го формата
     * @return число 10-го формата
     */
    public int convertFromByte(byte src) {
        // Reverses convertToByte for BCD bytes. For example, 0x31 gives 3 * 10 + 1 = 31.
        return (src & 0xf) + ((src >> 4) * 10);
    }

    /**
     * Установка даты в ККМ
     *
     * @param date - дата для установки
     * @return -- код ошибки
     * @throws IOException -- ошибки ввода/вывода при работе с портом
     */
    public int setDate(Date date) throws IOException {
        // The calendar uses the default time zone, so the date sent follows the local clock.
        Calendar cal = new GregorianCalendar();
        cal.setTime(date);
        byte[] cmdData = new byte[3];
        // Day, month and two-digit year, each as one BCD byte. For example, 2009-12-31 becomes
        // 0x31 0x12 0x09. The month needs +1 because Calendar months start at 0.
        cmdData[0] = convertToByte(cal.get(Calendar.DATE));
        cmdData[1] = convertToByte(cal.get(Calendar.MONTH) + 1);
        cmdData[2] = convertToByte(cal.get(Calendar.YEAR) % 100);
        byte[] answ = conn.sendCommand((byte) 'd', password, cmdData, null);
        return getErrorCode(answ);
    }

    /**
     * Установка времени в ККМ
     *
     * @param date - время для установки
     * @return код ошибки
     * @throws IOException -- ошибки ввода/вывода при работе с портом
     */
    public int setTime(Date date) throws IOException {
        Calendar cal = new GregorianCalendar();
        cal.setTime(date);
        byte[] cmdData = new byte[3];
        // Hours are in 24-hour form. For example, 13:05:09 becomes 0x13 0x05 0x09.
        cmdData[0] = convertToByte(cal.get(Calendar.HOUR_OF_DAY));
        cmdData[1] = convertToByte(cal.get(Calendar.MINUTE));
        cmdData[2] = convertToByte(cal.get(Calendar.SECOND));
        byte[] answ = conn.sendCommand((byte) 'K', password, cmdData, null);
        return getErrorCode(answ);
    }

    /**
     * Получить константу производителя ККМ, соответствующую данному объекту управления.
     *
     * @return константа производителя
     */
    @Override
    public KkmType getKkmType() {
        return KkmType.Atol;
    }
}
