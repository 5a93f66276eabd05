/*
 * Drives an Iskra cash register over a serial port. Each operation becomes a command code plus a
 * list of byte fields, sent through one IskraConnection built on that port. Every reply passes
 * through getResult, which takes the main and extended codes from field 2, stores the extended one
 * and notifies listeners. Most methods return the main code. getDocuments, getSerialNumber,
 * getInformation and getDocumentParams instead throw IOException on a non-zero code and parse
 * fields from index 4 on. The class keeps no command state, so it enforces no order between calls.
 */
package ru.torteza.rma.print.kkm.iskra;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rmai18n.LocBundle;

import ru.torteza.io.serial.DataBits;
import ru.torteza.io.serial.Parity;
import ru.torteza.io.serial.SerialParams;
import ru.torteza.io.serial.SerialPort;
import ru.torteza.io.serial.StopBits;
import ru.torteza.rma.print.kkm.KkmType;
import ru.torteza.rma.print.kkm.NoSuchDeviceException;
import ru.torteza.rma.print.kkm.SerialDeviceApi;
import ru.torteza.rma.utils.ArrayUtils;

/**
 * Предоставляет для ККМ типа Искра API, используемый во взаимодействии ККТ и ПО.
 *
 * {@link IskraApi#beginSession()} - для открытия сеанса работы.
 *
 */
public class IskraApi implements SerialDeviceApi {
    private SerialPort port;
    private IskraConnection conn;
    /**
     * Keyed by the preferred flag that look receives. TRUE holds the single 9600 baud set and
     * FALSE the five other rates; every set uses eight data bits, one stop bit and no parity.
     */
    private Map<Boolean, SerialParams[]> serialParams;
    /**
     * Overwritten by every reply that reaches getResult and by printStrings(null), so it reflects
     * only the most recent command.
     */
    private int extendedError;
    /**
     * Because this is a HashSet, adding the same listener twice keeps one entry, and the
     * notification order is unspecified.
     */
    private Set<IskraApiListener> listeners;

    /** Конструктор, принимающий параметр соединения. */
    public IskraApi(SerialPort port) {
        if (port == null) {
            throw new IllegalArgumentException("Need SerialPort");
        }

        this.port = port;
        this.conn = new IskraConnection(port);

        serialParams = new HashMap<Boolean, SerialParams[]>();
        serialParams.put(
                Boolean.TRUE,
                new SerialParams[] {
                    new SerialParams(9600, DataBits.Eight, StopBits.One, Parity.None)
                });
        serialParams.put(
                Boolean.FALSE,
                new SerialParams[] {
                    new SerialParams(4800, DataBits.Eight, StopBits.One, Parity.None),
                    new SerialParams(19200, DataBits.Eight, StopBits.One, Parity.None),
                    new SerialParams(38400, DataBits.Eight, StopBits.One, Parity.None),
                    new SerialParams(57600, DataBits.Eight, StopBits.One, Parity.None),
                    new SerialParams(115200, DataBits.Eight, StopBits.One, Parity.None)
                });

        listeners = new HashSet<IskraApiListener>();
    }

    public void addListener(IskraApiListener listener) {
        // Null listeners are ignored, so getResult never meets one while notifying.
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * Расширенная ошибка.
     *
     * @return код расширенной ошибки.
     */
    public int getExtendedError() {
        return this.extendedError;
    }

    // команды

    /** Начать сеанс работы. */
    public int beginSession() throws IOException {
        // Returns the main code from getResult; callers in this class treat 0 as success.
        return getResult(conn.execute(0x01, null, true, null));
    }

    /**
     * Открыть смену.
     *
     * @return результат исполнения.
     */
    public int openShift() throws IOException {
        List<byte[]> fields = new LinkedList<byte[]>();
        // The single field is a localised text from the bundle, formatted by getStringField with a
        // limit argument of 255.
        fields.add(
                IskraFieldFormatter.getStringField(
                        LocBundle.getMessage("rma.print.opench"), 255));
        return getResult(conn.execute(0x02, fields, true, null));
    }

    /**
     * Получить данные о форме оплаты.
     *
     * @param id номер формы
     * @return экземпляр формы оплаты или <code>null</code>, если формы с таким номером нет или
     *     произошла ошибка.
     */
    public PaymentInstrument getPaymentInstrument(int id) throws IOException {
        List<byte[]> fields = new LinkedList<byte[]>();
        // Ids are sent as uppercase hex of at least two digits, so id 5 goes as 05 and id 26 as
        // 1A.
        fields.add(String.format("%02X", id).getBytes());
        fields = conn.execute(0x4B, fields, false, null);
        int result = getResult(fields);
        // A zero code with fewer than 11 fields also yields null, because fields 4 to 10 are all
        // read below.
        if (result == 0 && fields != null && fields.size() >= 11) {
            PaymentInstrument inst = new PaymentInstrument();
            inst.setId((int) conn.parceHexField(new String(fields.get(4))));
            inst.setName(IskraFieldFormatter.getString(fields.get(5)));
            inst.setTwoLines((int) conn.parceHexField(new String(fields.get(6))));
            inst.setSdacha((int) conn.parceHexField(new String(fields.get(7))));
            inst.setCurrency((int) conn.parceHexField(new String(fields.get(8))));
            inst.setMask((int) conn.parceHexField(new String(fields.get(9))));
            try {
                // The rate text is scaled by 100 and truncated to int, so 1.5 becomes 150.
                // Unparsable text falls back to 100.
                inst.setCourse((int) (Double.parseDouble(IskraFieldFormatter.getString(fields.get(10))) * 100));
            } catch (NumberFormatException ex) {
                inst.setCourse(100);
            }
            return inst;
        }
        return null;
    }

    /**
     * Установить параметры формы оплаты.
     *
     * @param pi объект формы оплаты.
     * @return код ошибки.
     */
    public int setPaymentInstrument(PaymentInstrument pi) throws IOException {
        if (pi == null) {
            throw new IllegalArgumentException("Need PaymentInstrument");
        }

        List<byte[]> fields = new LinkedList<byte[]>();
        // The field order matches the reply layout read by getPaymentInstrument, with the rate
        // last as a money field.
        fields.add(String.format("%02X", pi.getId()).getBytes());
        fields.add(IskraFieldFormatter.getStringField(pi.getName(), 19));
        fields.add(String.format("%02X", pi.getTwoLines()).getBytes());
        fields.add(String.format("%02X", pi.getSdacha()).getBytes());
        fields.add(String.format("%02X", pi.getCurrency()).getBytes());
        fields.add(String.format("%02X", pi.getMask()).getBytes());
        fields.add(IskraFieldFormatter.getMoneyField(pi.getCourse()));
        return getResult(conn.execute(0x4A, fields, false, 3000));
    }

    /**
     * Получает список подразделений.
     *
     * @return таблица {@link Map} вида [id подразделения, имя подразделения] или <code>null</code>,
     *     если команда вернула ошибку или ответ имеет нечётное число полей.
     */
    public Map<Integer, String> getSections() throws IOException {
        List<byte[]> fields = conn.execute(0x61, null, false, null);
        int result = getResult(fields);
        // A non-zero code returns null before any parsing; getExtendedError still holds the
        // extended code.
        if (result != 0) {
            return null;
        }

        Map<Integer, String> sections = null;
        if ((fields.size() % 2) == 0) {
            sections = new HashMap<Integer, String>();
            // The first four fields carry status, and after them id and name fields alternate. For
            // example, 8 fields give (8 - 4) / 2 = 2 sections, read from indexes 4 and 5, then 6
            // and 7. A repeated id keeps the later name.
            for (int i = 0; i < ((fields.size() - 4) / 2); i++) {
                int id = (int) conn.parceHexField(new String(fields.get(4 + (i * 2))));
                String name = null;
                try {
                    // Names are decoded from code page 866. If the runtime lacks that charset, the
                    // name becomes undef instead of the call failing.
                    name = new String(fields.get(5 + (i * 2)), "866");
                } catch (UnsupportedEncodingException ex) {
                    name = "undef";
                }
                sections.put(id, name);
            }
        }
        return sections;
    }

    /**
     * Запись списка подразделений.
     *
     * @param sections подразделения ([id]=имя, записывается в кодировке 866).
     * @return код ошибки.
     */
    public int setSections(Map<Integer, String> sections) throws IOException {
        if ((sections == null) || (sections.isEmpty())) {
            throw new IllegalArgumentException("Need list of units");
        }
        List<byte[]> fields = new LinkedList<byte[]>();
        // Pairs are written in the map's iteration order, each id as hex followed by its name in
        // code page 866. Here an unsupported charset throws, since UnsupportedEncodingException is
        // an IOException.
        for (Integer key : sections.keySet()) {
            fields.add(String.format("%02X", key).getBytes());
            fields.add(sections.get(key).getBytes("866"));
        }
        return getResult(conn.execute(0x60, fields, false, 3000));
    }

    /**
     * Получить информацию о ресурсах.
     *
     * @return объект ресурсов.
     */
    public Resources getResources() throws IOException {
        List<byte[]> fields = conn.execute(0x03, null, true, null);
        int res = getResult(fields);
        Resources resources = new Resources();
        // The code is stored on the result object instead of being thrown. The three counts are
        // filled only when the code is 0 and stay unset otherwise.
        resources.setError(res);
        if (res == 0) {
            resources.setRegistrationRest((int) conn.parceHexField((new String(fields.get(4)))));
            resources.setzReportRest((int) conn.parceHexField(new String(fields.get(5))));
            resources.setzReportLastNumber((int) conn.parceHexField(new String(fields.get(6))));
        }
        return resources;
    }

    /**
     * Получить информацию о документах.
     *
     * @return объект документов.
     */
    public Documents getDocuments() throws IOException {
        List<byte[]> fields = conn.execute(0x35, null, false, null);
        int res = getResult(fields);
        // Unlike ping, which sends the same command, this method throws on a non-zero code,
        // appending the code to a localised message.
        if (res != 0) {
            throw new IOException(LocBundle.getMessageEx("rma.kkm.errwlreq") + " err=" + res);
        }
        Documents documents = new Documents();
        documents.setDocumentNo((int) conn.parceHexField(new String(fields.get(4))));
        documents.setCheckNo((int) conn.parceHexField(new String(fields.get(5))));
        return documents;
    }

    /**
     * Послать пинг.
     *
     * @return результат исполнения.
     */
    public int ping() throws IOException {
        // Sends the same command as getDocuments with a different last argument to execute, and
        // uses only the code, not the reply fields.
        return getResult(conn.execute(0x35, null, false, 2000));
    }

    /**
     * Возвращает серийный номер ККМ.
     */
    public String getSerialNumber() throws IOException {
        List<byte[]> fields = conn.execute(0x96, null, false, null);
        int res = getResult(fields);
        if (res != 0) {
            throw new IOException(LocBundle.getMessageEx("rma.kkm.errwlreq") + " err=" + res);
        }
        return new String(fields.get(4)).trim();
    }

    /**
     * Получить информацию об устройстве.
     *
     * @return информация об устройстве.
     */
    public Information getInformation() throws IOException {
        List<byte[]> fields = conn.execute(0x97, null, false, null);
        int res = getResult(fields);
        if (res != 0) {
            throw new IOException(LocBundle.getMessageEx("rma.kkm.errwlreq") + " err=" + res);
        }
        Information information = new Information();
        // Each of fields 4 to 9 is decoded as code page 866 and trimmed; an unsupported charset
        // surfaces as an IOException from this method.
        information.setModel(new String(fields.get(4), "866").trim());
        information.setSoftware(new String(fields.get(5), "866").trim());
        information.setKkmSerial(new String(fields.get(6), "866").trim());
        information.setRegisrationNumber(new String(fields.get(7), "866").trim());
        information.setInn(new String(fields.get(8), "866").trim());
        information.setMemSerial(new String(fields.get(9), "866").trim());
        return information;
    }

    /**
     * Команда 10.
     *
     * @param type тип документа.
     * @return код ошибки.
     */
    public int openCheck(byte type) throws IOException {
        List<byte[]> fields = new LinkedList<byte[]>();
        // A byte type is formatted as two hex digits, with negative values in their unsigned form,
        // so (byte) 0x80 gives 80.
        fields.add(String.format("%02X", type).getBytes());
        // Six fields are always sent in this order: the type, a fixed text limited to 14, two
        // empty fields, the literal 01 and another empty field.
        fields.add(IskraFieldFormatter.getStringField("pay-logic|01", 14));
        fields.add("".getBytes());
        fields.add("".getBytes());
        fields.add("01".getBytes());
        fields.add("".getBytes());
        return getResult(conn.execute(0x10, fields, true, null));
    }

    /**
     * Команда 11.
     *
     * @param name наименование
     * @param count количество товара.
     */
    public int addOperation(String name, int code, int sum, int count, byte section)
            throws IOException {
        List<byte[]> fields = new LinkedList<byte[]>();
        fields.add(IskraFieldFormatter.getStringField(name, 40));
        // The code goes as plain decimal text, unlike the hex section below. For example, code 255
        // is sent as 255, while section (byte) 10 is sent as 0A.
        fields.add(Integer.toString(code).getBytes());
        fields.add(IskraFieldFormatter.getMoneyField(sum));
        fields.add(IskraFieldFormatter.getCountField(count));
        fields.add("   ".getBytes());
        fields.add(String.format("%02X", section).getBytes());
        fields.add("".getBytes());
        return getResult(conn.execute(0x11, fields, false, null));
    }

    /**
     * Команда 12.
     *
     * @return код ошибки.
     */
    public int calcTotal() throws IOException {
        // Nothing here checks that a check is open, so callers must order openCheck, addOperation,
        // calcTotal, addCash, and then closeCheck or cancelCheck themselves.
        return getResult(conn.execute(0x12, null, false, null));
    }

    /**
     * Забивка суммы.
     *
     * @param type тип оплаты
     * @param sum сумма
     * @return код ошибки.
     */
    public int addCash(byte type, int sum, String name) throws IOException {
        List<byte[]> fields = new LinkedList<byte[]>();
        fields.add(String.format("%02X", type).getBytes());
        fields.add(IskraFieldFormatter.getMoneyField(sum));
        fields.add(IskraFieldFormatter.getStringField(name, 40));
        return getResult(conn.execute(0x13, fields, false, null));
    }

    /**
     * Команда 14.
     *
     * @return результат исполнения.
     */
    public int closeCheck() throws IOException {
        // This is the only check command that passes 5000 as the last argument to execute.
        return getResult(conn.execute(0x14, null, false, 5000));
    }

    /**
     * Команда 17.
     */
    public int cancelCheck() throws IOException {
        return getResult(conn.execute(0x17, null, true, null));
    }

    /** Команда 1C. */
    public int addString(String str) throws IOException {
        List<byte[]> fields = new LinkedList<byte[]>();
        fields.add(IskraFieldFormatter.getStringField(str, 255));
        return getResult(conn.execute(0x1C, fields, false, null));
    }

    /**
     * Команда 70.
     */
    public int setPrinterMode() throws IOException {
        return getResult(conn.execute(0x70, null, false, null));
    }

    /**
     * Команда 50.
     */
    public int openTextDocument() throws IOException {
        return getResult(conn.execute(0x50, null, true, null));
    }

    /**
     * Отдельная команда построчной печати.
     *
     * @param str строка.
     */
    public int printString(String str) throws IOException {
        List<byte[]> fields = new LinkedList<byte[]>();
        fields.add(IskraFieldFormatter.getStringField(str, 40));
        return getResult(conn.execute(0x51, fields, false, null));
    }

    /**
     * Отдельная команда построчной печати.
     *
     * @param strs массив строк.
     */
    public int printStrings(String[] strs) throws IOException {
        if (strs == null) {
            // A null array sends nothing, resets the extended error to 0 and returns 0 without
            // notifying listeners. An empty array still sends the command with no fields.
            extendedError = 0;
            return 0;
        }
        List<byte[]> fields = new LinkedList<byte[]>();
        for (String str : strs) {
            // Each line becomes its own field limited to 40, and all lines go in one command,
            // unlike printString, which sends one line per command.
            fields.add(IskraFieldFormatter.getStringField(str, 40));
        }
        return getResult(conn.execute(0x56, fields, false, null));
    }

    /**
     * Команда 52.
     */
    public int closeTextDocument() throws IOException {
        return getResult(conn.execute(0x52, null, false, null));
    }

    /**
     * Команда 30.
     */
    public int reportX() throws IOException {
        return getResult(conn.execute(0x30, null, true, 10000));
    }

    /**
     * Команда 31.
     */
    public int reportZ() throws IOException {
        return getResult(conn.execute(0x31, null, true, 10000));
    }

    public short[] getDocumentParams() throws IOException {
        // The three values come from fields 4 to 6 and are narrowed to short, keeping the low 16
        // bits, so 0x12345 becomes 0x2345.
        List<byte[]> fields = conn.execute(0x4D, null, true, null);
        int res = getResult(fields);
        if (res != 0) {
            throw new IOException(LocBundle.getMessageEx("rma.kkm.errgetinfo") + " " + res);
        }
        short p1 = (short) conn.parceHexField(new String(fields.get(4)));
        short p2 = (short) conn.parceHexField(new String(fields.get(5)));
        short p3 = (short) conn.parceHexField(new String(fields.get(6)));
        return new short[] {p1, p2, p3};
    }

    public int setDocumentParams(short param1, short param2, short interval) throws IOException {
        List<byte[]> fields = new LinkedList<byte[]>();
        fields.add(IskraFieldFormatter.getHexField(param1));
        fields.add(IskraFieldFormatter.getHexField(param2));
        fields.add(IskraFieldFormatter.getHexField(interval));
        return getResult(conn.execute(0x4C, fields, false, 5000));
    }

    /**
     * Команда 31 с полем "00" (отчёт сохраняется в памяти).
     */
    public int putReportToMemory() throws IOException {
        List<byte[]> fields = new LinkedList<byte[]>();
        // Uses the same command code as reportZ, which sends no fields; this extra 00 field is the
        // only difference.
        fields.add("00".getBytes());
        return getResult(conn.execute(0x31, fields, true, 10000));
    }

    public int printReportsFromMemory(short reportNumber) throws IOException {
        List<byte[]> fields = new LinkedList<byte[]>();
        fields.add(IskraFieldFormatter.getHexField(reportNumber));
        return getResult(conn.execute(0x7C, fields, false, 10000));
    }

    @Override
    public SerialParams[] getAvailableParameters() {
        // Passes the preferred set first and then the five others to arrayMerge.
        return ArrayUtils
                .arrayMerge(
                        new SerialParams[][] {
                            serialParams.get(true), serialParams.get(false)
                        });
    }

    /** Поиск ккм и проверка его доступности. */
    @Override
    public void look(boolean preferred) throws NoSuchDeviceException {
        // The attempt count is set on the shared connection and stays at 2 for every later command
        // after look returns.
        conn.setAttempts(2);
        // A preferred value of true tries only 9600 baud. False tries 4800, 19200, 38400, 57600
        // and 115200 in that order.
        for (SerialParams params : serialParams.get(preferred)) {
            try {
                port.putParams(params);
                open();
                // getInformation is the probe: a zero code means a device answered. An IOException
                // at any step moves on to the next set, while other exceptions, such as those
                // getResult throws, leave look at once.
                getInformation();
                return;
            } catch (IOException ex) {
                // пробуем следующие параметры порта
            } finally {
                // The port is closed after every attempt, including the successful one, so callers
                // must call open again before sending commands.
                close();
            }
        }
        throw new NoSuchDeviceException(
                MessageFormat.format(LocBundle.getMessageEx("rma.kkm.noiskra"), port.getName()));
    }

    /**
     * Открывает соединение.
     *
     * @throws IOException
     */
    @Override
    public void open() throws IOException {
        port.open();
    }

    /**
     * Закрывает соединение.
     */
    @Override
    public void close() {
        port.close();
    }

    /**
     * Every command's reply ends up here. Field 2 holds hex text: its first two characters give
     * the returned code and the next two the extended error, so 0A03 returns 10 and stores 3.
     * Listeners get fields 0 and 1 parsed by conn.parceHexField and field 3 converted by
     * conn.getBytesFromHexField. They are notified after the extended error is stored but before
     * the code is returned.
     */
    private int getResult(List<byte[]> fields) {
        if (fields == null) {
            throw new IllegalArgumentException(LocBundle.getMessageEx("rma.kkm.ndlstflds"));
        }
        // Fewer than four fields throws IllegalArgumentException rather than IOException, so look
        // does not treat it as a failed attempt.
        if (fields.size() < 4) {
            throw new IllegalArgumentException(LocBundle.getMessageEx("rma.kkm.min4fld"));
        }
        extendedError = Integer.parseInt(new String(fields.get(2), 2, 2), 16);
        for (IskraApiListener l : listeners) {
            l.onStatus(
                    (int) conn.parceHexField(new String(fields.get(0))),
                    (int) conn.parceHexField(new String(fields.get(1))),
                    conn.getBytesFromHexField(new String(fields.get(3))));
        }
        return Integer.parseInt(new String(fields.get(2), 0, 2), 16);
    }

    // стандартные геттеры.

    public SerialPort getPort() {
        return port;
    }

    public IskraConnection getConnection() {
        return conn;
    }

    @Override
    public KkmType getKkmType() {
        return KkmType.Iskra;
    }
}
