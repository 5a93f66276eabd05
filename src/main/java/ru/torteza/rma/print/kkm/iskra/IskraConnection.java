package ru.torteza.rma.print.kkm.iskra;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

import ru.torteza.io.serial.SerialPort;
import ru.torteza.rma.utils.ByteUtils;

/**
 * Обмен кадрами с ККМ Искра по последовательному порту.
 *
 * Запрос: STX, пароль "AERF", номер кадра (1 байт 0x20..0x7F, по кругу), код команды (2 hex), FS,
 * [дата DDMMYY FS, время HHMM FS], {поле FS}*, ETX, контрольная сумма (4 hex).
 * Ответ: STX, номер кадра запроса, код команды (2 hex), FS, {поле FS}*, ETX, контрольная сумма.
 * Контрольная сумма -- младшие 16 бит суммы всех байт после STX до ETX включительно.
 * Первые четыре поля ответа: постоянный статус, текущий статус, результат "RRXX", статус
 * принтера (все hex); данные команды начинаются с пятого поля. Повтор кадра с тем же номером
 * ККМ не исполняет, а отвечает прежним ответом.
 */
public class IskraConnection {

    private static final byte STX = 0x02;
    private static final byte ETX = 0x03;
    private static final byte FS = 0x1C;
    private static final byte[] PASSWORD = {'A', 'E', 'R', 'F'};
    private static final int DEFAULT_TIMEOUT = 1000;
    private static final int BYTE_TIMEOUT = 500;

    private SerialPort port;
    private Logger log;
    private int attempts = 3;
    private int id = 0x20;

    public IskraConnection(SerialPort port) {
        if (port == null) {
            throw new IllegalArgumentException("Need SerialPort");
        }
        this.port = port;
        this.log = Logger.getLogger("print");
    }

    public void setAttempts(int attempts) {
        this.attempts = attempts;
    }

    /**
     * Исполняет команду и возвращает поля ответа.
     *
     * @param cmd код команды
     * @param fields поля запроса или null
     * @param withDateTime передать текущие дату и время перед полями
     * @param timeout ожидание ответа в мс, null -- по умолчанию
     */
    public List<byte[]> execute(int cmd, List<byte[]> fields, boolean withDateTime, Integer timeout)
            throws IOException {
        id = (id >= 0x7F) ? 0x20 : id + 1;
        byte[] frame = formFrame(id, cmd, fields, withDateTime);
        IOException last = null;
        for (int i = 0; i < Math.max(attempts, 1); i++) {
            try {
                port.setTimeout(3);
                port.tryRead();
                log.debug(">> " + ByteUtils.toString(frame));
                port.write(frame);
                return readAnswer(id, cmd, timeout == null ? DEFAULT_TIMEOUT : timeout);
            } catch (IOException ex) {
                last = ex;
                log.error("Iskra exchange error, attempt " + (i + 1), ex);
            }
        }
        throw new IOException("Iskra command " + String.format("%02X", cmd) + " failed", last);
    }

    private byte[] formFrame(int frameId, int cmd, List<byte[]> fields, boolean withDateTime) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(STX);
        out.write(PASSWORD, 0, PASSWORD.length);
        out.write(frameId);
        byte[] code = String.format("%02X", cmd & 0xFF).getBytes();
        out.write(code, 0, code.length);
        out.write(FS);
        if (withDateTime) {
            Date now = new Date();
            byte[] date = new SimpleDateFormat("ddMMyy").format(now).getBytes();
            byte[] time = new SimpleDateFormat("HHmm").format(now).getBytes();
            out.write(date, 0, date.length);
            out.write(FS);
            out.write(time, 0, time.length);
            out.write(FS);
        }
        if (fields != null) {
            for (byte[] f : fields) {
                out.write(f, 0, f.length);
                out.write(FS);
            }
        }
        out.write(ETX);
        byte[] body = out.toByteArray();
        byte[] crc = String.format("%04X", checksum(body, 1, body.length)).getBytes();
        out.write(crc, 0, crc.length);
        return out.toByteArray();
    }

    private List<byte[]> readAnswer(int frameId, int cmd, int timeout) throws IOException {
        port.setTimeout(timeout);
        int b = port.readByte();
        for (int skipped = 0; b != STX; skipped++) {
            if (skipped > 100) throw new IOException("No STX in answer");
            b = port.readByte();
        }
        port.setTimeout(BYTE_TIMEOUT);
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(STX);
        do {
            b = port.readByte();
            frame.write(b);
            if (frame.size() > 4096) throw new IOException("Answer too long");
        } while (b != ETX);
        byte[] data = frame.toByteArray();
        String crc = new String(port.read(4));
        long answerCrc;
        try {
            answerCrc = parceHexField(crc);
        } catch (NumberFormatException ex) {
            throw new IOException("Wrong checksum of answer", ex);
        }
        if (answerCrc != checksum(data, 1, data.length)) {
            throw new IOException("Wrong checksum of answer");
        }
        log.debug("<< " + ByteUtils.toString(data));
        if (data.length < 5 || (data[1] & 0xFF) != frameId
                || parceHexField(new String(data, 2, 2)) != (cmd & 0xFF) || data[4] != FS) {
            throw new IOException("Answer to another frame");
        }
        List<byte[]> fields = new LinkedList<byte[]>();
        int start = 5;
        for (int i = 5; i < data.length - 1; i++) {
            if (data[i] == FS) {
                byte[] f = new byte[i - start];
                System.arraycopy(data, start, f, 0, f.length);
                fields.add(f);
                start = i + 1;
            }
        }
        return fields;
    }

    private int checksum(byte[] data, int from, int to) {
        int sum = 0;
        for (int i = from; i < to; i++) {
            sum += data[i] & 0xFF;
        }
        return sum & 0xFFFF;
    }

    /** Шестнадцатеричное поле в число, пустое поле -- 0. */
    public long parceHexField(String field) {
        String s = field == null ? "" : field.trim();
        return s.isEmpty() ? 0 : Long.parseLong(s, 16);
    }

    /** Шестнадцатеричная строка в байты: "0A1B" даёт {0x0A, 0x1B}. */
    public byte[] getBytesFromHexField(String field) {
        String s = field == null ? "" : field.trim();
        byte[] result = new byte[s.length() / 2];
        for (int i = 0; i < result.length; i++) {
            result[i] = (byte) Integer.parseInt(s.substring(i * 2, i * 2 + 2), 16);
        }
        return result;
    }
}
