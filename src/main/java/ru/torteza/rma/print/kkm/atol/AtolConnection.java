/*
 * Exchanges framed command and reply messages with a device over a serial port. sendCommand builds
 * one frame with getData (password, command byte, data, DLE escaping, STX/ETX and an XOR
 * checksum), then repeats a cycle up to attempts times. In each cycle, sendData does an ENQ/ACK
 * handshake and sends the frame, and readData waits for the device's ENQ, acknowledges it, reads
 * and checks the reply frame. unpack then strips the escaping from the reply. Every step shares
 * one port and resets its timeout before reading, so later steps do not inherit the earlier
 * values.
 */
package ru.torteza.rma.print.kkm.atol;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

import rmai18n.LocBundle;

import ru.torteza.io.serial.SerialPort;
import ru.torteza.rma.utils.ByteUtils;

public class AtolConnection {

    /**
     * Control bytes of the link protocol; DLE escapes any DLE or ETX that appears inside the
     * payload.
     */
    private final byte ENQ = 0x05;
    private final byte ACK = 0x06;
    private final byte STX = 0x02;
    private final byte ETX = 0x03;
    private final byte EOT = 0x04;
    private final byte NAK = 0x15;
    private final byte DLE = 0x10;

    /**
     * Timeouts in milliseconds: T1 governs the ENQ handshake and frame write, T2 each read of a
     * reply, T3 the wait for ACK after a frame, and T5 is the default reply wait.
     */
    private final int TIMEOUT_T1 = 1500;    // timeout 1500 ms
    private final int TIMEOUT_T2 = 2000;    // timeout 2000 ms
    private final int TIMEOUT_T3 = 500;     // timeout 500 ms
    private final int TIMEOUT_T4 = 500;     // timeout 500 ms
    private final int TIMEOUT_T5 = 10000;   // timeout 10000 ms
    private final int TIMEOUT_T6 = 500;     // timeout 500 ms
    @SuppressWarnings("unused")
	private final int TIMEOUT_T7 = 1000;    // timeout 1000 ms
    @SuppressWarnings("unused")
	private final int TIMEOUT_T8 = 1000;    // timeout 1000 ms

    private SerialPort port;
    private Logger log;
    /**
     * readAttempts bounds both the reply-read retries in readData and the frame-send retries in
     * sendData; attempts bounds whole send/receive cycles in sendCommand.
     */
    private int readAttempts = 5;
    private int attempts = 3;

    /**
     * A null port is rejected at once; the "print" logger is made non-additive so its messages do
     * not also reach parent loggers.
     */
    public AtolConnection(SerialPort port) {
        if (port == null) throw new IllegalArgumentException("Need com-port");
        this.port = port;
        log = Logger.getLogger("print");
        log.setAdditivity(false);
    }

    /**
     * Password must be exactly two bytes or empty, and only the low 8 bits of cmd are sent. A
     * reply frame [STX, 0x10, 0x03, ETX, crc] is cut to [0x10, 0x03] by dropping STX, ETX and crc,
     * and unpack then returns [0x03].
     */
    public byte[] sendCommand(int cmd, byte[] password, byte[] data, Integer timeout) throws IOException {
        if (password == null || (password.length != 2 && password.length != 0))
            throw new IllegalArgumentException(LocBundle.getMessageEx("rma.kkm.pass2bytes"));
        Exception last = null;
        // The frame is built once and resent unchanged on every attempt.
        byte[] message = getData((byte) (cmd & 255), password, data);
        for (int i = 0; i < attempts; i++) {
            try {
                // отправка данных
                sendData(message);
                byte[] answer = readData(timeout == null ? TIMEOUT_T5 : timeout);
                // убираем stx в начале, etx и crc в конце
                answer = Arrays.copyOfRange(answer, 1, answer.length - 2);
                // убираем маскировку DLE битов
                answer = unpack(answer);
                // выходим с успешно полученным ответом
                return answer;
            } catch (IOException ex) {
                // Only IOException is retried; argument errors from frame building propagate
                // directly.
                last = ex;
            }
        }
        // If attempts is zero or negative the loop never runs and this throws with a null cause.
        throw new IOException(last);
    }

    /**
     * No validation: zero or less makes readData fail after its ACK and sendData fail before
     * writing the frame.
     */
    public void setReadAttempts(int readAttempts) {
        this.readAttempts = readAttempts;
    }

    public void setAttempts(int attempts) {
        this.attempts = attempts;
    }

    // убираем маскировку DLE битов
    private byte[] unpack(byte[] data) {
        List<Byte> unmasked = new LinkedList<>();
        for (int i = 0; i < data.length; i++) {
            // A DLE keeps only the byte after it when that byte is DLE or ETX; any other DLE,
            // including a trailing one, is kept as is. Example [0x10, 0x10, 0x05] becomes [0x10,
            // 0x05].
            if (data[i] == DLE && i < data.length - 1 && (data[i + 1] == DLE || data[i + 1] == ETX)) {
                unmasked.add(data[i + 1]);
                i++; // перескакиваем защищенный байт
            } else unmasked.add(data[i]);
        }
        byte[] result = new byte[unmasked.size()];
        for (int i = 0; i < unmasked.size(); i++)
            result[i] = unmasked.get(i);
        return result;
    }

    private byte[] readData(int timeout) throws IOException {
        Exception last = null;
        // ожидание первого enq
        log.debug(LocBundle.getMessageLog("rma.print.waitenq"));
        port.setTimeout( timeout);
        int ans = 0;
        // start is set once, so both the ENQ wait and the later STX waits count time from here
        // against the same timeout.
        long start = System.currentTimeMillis();
        // Skips up to 100 unexpected bytes while waiting for ENQ; each skipped byte is logged in
        // hex.
        for (int j = 0; j < 100; j++) {
            ans = port.readByte();
            if (ans == ENQ) {
                log.debug("<<ENQ");
                break;
            }
            log.debug(LocBundle.getMessageLog("rma.print.trash")
                    + String.format("0x%02x", ans));
            if (System.currentTimeMillis() - start > timeout) break;
        }
        if (ans != ENQ) {
            throw new IOException(LocBundle.getMessageEx("rma.kkm.noenq") + " " + ans);
        }
        log.debug(">>ACK");
        // Acknowledging the device's ENQ allows it to send its reply frame.
        port.write(ACK);
        // получить данные ответа
        for (int i = 0; i < readAttempts; i++) {
            try {
                port.setTimeout(TIMEOUT_T2);
                int cnt = 0;
                // ожидание stx
                for (int j = 0; j < 100; j++) {
                    ans = port.readByte();
                    if (ans == STX) break;
                    log.debug(LocBundle.getMessageLog("rma.print.trash")
                            + String.format("0x%02x", ans));
                    if (System.currentTimeMillis() - start > timeout) break;
                }
                if (ans != STX) {
                    throw new IOException(LocBundle.getMessageEx("rma.kkm.nostx") + " " + ans);
                }

                List<Byte> answer = new LinkedList<>();
                answer.add(STX);
                // чтение ответа до crc, стоящего за etx
                boolean mask = false;
                // At most 100 bytes follow STX; if no unescaped ETX arrives, the next byte is
                // still taken as the checksum.
                for (int j = 0; j < 100; j++) {
                    byte[] part = port.read(1);
                    answer.add(part[0]);
                    if(part[0] == ETX && !mask) break;
                    if(mask) {
                    	mask = false;
                    } else if(part[0] == DLE) mask = true;
                }
                // The checksum byte that follows ETX.
                byte[] part = port.read(1);
                answer.add(part[0]);
                log.debug("<<" + ByteUtils.toString( answer ) );
                byte[] result = new byte[answer.size()];
                for (int j = 0; j < answer.size(); j++) {
                    result[j] = answer.get(j);
                }
                // проверка переданных данных
                if (result.length < 3) {
                    port.write(NAK);
                    throw new IOException(LocBundle.getMessageEx("rma.kkm.shtans") + " " + result.length);
                }
                // The checksum is compared against the XOR that getCrc computes over every byte
                // between STX and the checksum, ETX included.
                if (result[result.length - 1] != getCrc(result)) {
                    port.write(NAK);
                    throw new IOException(LocBundle.getMessageEx("rma.kkm.wrongcrc"));
                }
                // если данные получены корректно - отсылаем ACK
                port.write(ACK);
                // читаем eot
                log.debug(LocBundle.getMessageLog("rma.print.geteot") + "(0x04)");
                part = port.read(1);
                // A byte other than EOT is only logged; the checked frame is returned either way.
                if (part[0] != EOT) {
                    log.debug("<<" + String.format("0x%02x", part[0]));
                    return result;
                }
                log.debug(LocBundle.getMessageLog("rma.print.eotsucc"));
                return result;
                
            } catch (IOException w) {
                last = w;
                log.debug(LocBundle.getMessageLog("rma.print.excherr") + " " + i, w);
            }
        }
        throw new IOException(MessageFormat.format(
                LocBundle.getMessageEx("rma.kkm.resnoreaded"), readAttempts), last);
    }


    /**
     * Runs two phases, an ENQ handshake and then the frame send, each waiting for ACK. EOT is
     * written in the finally block whether the send succeeded or failed.
     */
    private void sendData(byte[] data) throws IOException {
        Exception last = null;
        try {
            boolean flag = false;
            long t = System.currentTimeMillis();
            for (int i = 0; i < 100; i++) {
                try {
                    // подготовка к отправке запроса
                    port.setTimeout( TIMEOUT_T1);
                    // отсылка enq
                    port.write(ENQ);
                    log.debug(">>ENQ");
                    // чтение ответа
                    int ans = port.readByte();
                    // When the device answers ENQ with ENQ, this waits 1000 ms (2 × T3) before the
                    // next handshake try.
                    if (ans == ENQ) {
                        log.debug("<<ENQ");
                        Thread.sleep(TIMEOUT_T3 * 2); // остановиться на несколько приемов
                        throw new IOException(LocBundle.getMessageEx("rma.kkm.enqnoack"));
                    }
                    if (ans == NAK) {
                        log.debug("<<NAK");
                        // After a NAK, this waits T1 (1500 ms) before retrying.
                        Thread.sleep(TIMEOUT_T1 ); // остановиться на несколько приемов
                        throw new IOException(LocBundle.getMessageEx("rma.kkm.naknoack"));
                    }
                    if (ans != ACK) {
                        log.debug("<<" + String.format("0x%02x", ans));
                        throw new IOException(LocBundle.getMessageEx("rma.kkm.noack") + " " + ans);
                    }
                    log.debug("<<ASC");
                    flag = true;
                    break;
                } catch (IOException w) {
                    // Input is drained under a 3 ms timeout so stale bytes are not taken as the
                    // answer to the next ENQ.
                    port.setTimeout(3);
                    port.tryRead(100);
                    last = w;
                    log.error(LocBundle.getMessageLog("rma.print.excherrrg"), w);
                    // The handshake stops after 3000 ms even if fewer than 100 tries were made.
                    // With 1500 ms pauses after NAK, that leaves room for only about two tries.
                    if (System.currentTimeMillis() - t > 3000L)
                        break;
                }
            }
            if (!flag) {
                log.error(MessageFormat.format(
                        LocBundle.getMessageLog("rma.print.askcomerr"), readAttempts));
                throw new IOException(MessageFormat.format(
                        LocBundle.getMessageEx("rma.kkm.asknosended"), readAttempts), last);
            }
            // The flag is reused to mark success of the frame-send phase.
            flag = false;
            for (int i = 0; i < readAttempts; i++) {
                // отсылка данных
                try {
                    port.setTimeout( TIMEOUT_T1);
                    log.debug(">>" + ByteUtils.toString( data ));
                    port.write(data);
                    
                    // After writing the frame, ACK must arrive within T3 (500 ms).
                    port.setTimeout( TIMEOUT_T3);
                    int ans = port.readByte();
                    if (ans == ENQ) {
                        log.debug("<<ENQ");
                        throw new IOException(LocBundle.getMessageEx("rma.kkm.enqnoack"));
                    }
                    if (ans == NAK) {
                        log.debug("<<NAK");
                        throw new IOException(LocBundle.getMessageEx("rma.kkm.naknoack"));
                    }
                    if (ans != ACK) {
                        log.debug("<<" + String.format("0x%02x", ans));
                        throw new IOException(LocBundle.getMessageEx("rma.kkm.noack") + " " + ans);
                    }
                    log.debug("<<ASK");
                    flag = true;
                    break;
                } catch (IOException w) {
                    last = w;
                    log.error(LocBundle.getMessageLog("rma.print.excherrwc"), w);
                }
            }
            if (!flag) {
                log.error(MessageFormat.format(
                        LocBundle.getMessageLog("rma.print.excherrsnd"), readAttempts));
                throw new IOException(MessageFormat.format(
                        LocBundle.getMessageEx("rma.kkm.datanosended"), readAttempts), last);
            }
        } catch (InterruptedException e) {
            // Restores the interrupt status cleared by sleep before reporting the failure as
            // IOException.
            Thread.currentThread().interrupt();
            throw new IOException(e);
        } finally {
            // отсылаем eot после успешной или неуспешной передачи
            log.debug(">>EOT");
            // A failure to write EOT is only logged, so it does not replace the exception already
            // in flight.
            try {
                port.write(EOT);
            } catch (IOException ioe) {
                log.error(LocBundle.getMessageLog("rma.print.errwreot"), ioe);
            }
        }
    }

    /**
     * Builds the frame [pw0, pw1, cmd, data...], escapes it, and wraps it as STX + payload + ETX +
     * crc. Example: password {0, 0}, cmd 0x03, no data gives payload [00, 00, 10, 03] and frame
     * [02, 00, 00, 10, 03, 03, 10], since 0x03 equals ETX and the checksum XOR is 0x10.
     */
    private byte[] getData(byte cmd, byte[] password, byte[] data) {
        byte[] unmasked = new byte[1 + password.length + (data == null ? 0 : data.length)];
        if (password.length > 0) {
            unmasked[0] = password[0];
            unmasked[1] = password[1];
        }
        // The command goes at index password.length, so an empty password puts it first.
        unmasked[password.length] = cmd;
        if (data != null) System.arraycopy(data, 0, unmasked, password.length + 1, data.length);
        // заменяем в данных маскируемые байты
        List<Byte> masked = new LinkedList<>();
        for (byte b : unmasked) {
            if (b == DLE || b == ETX) {
                masked.add(DLE);
                masked.add(b);
            } else masked.add(b);
        }
        // добавляем к данным stx и etx и crc
        byte[] result = new byte[masked.size() + 3];
        result[0] = STX;
        for (int i = 0; i < masked.size(); i++)
            result[1 + i] = masked.get(i);
        result[result.length - 2] = ETX;
        // The checksum slot is still 0 here, but getCrc skips the last byte, so that value does
        // not matter.
        result[result.length - 1] = getCrc(result);
        return result;
    }

    /**
     * XORs all bytes except the first (STX) and the last (checksum slot). The same method both
     * builds outgoing frames and verifies incoming ones.
     */
    private byte getCrc(byte[] message) {
        if (message == null || message.length < 2) {
            throw new IllegalArgumentException(LocBundle.getMessageEx("rma.kkm.wrongdtfcrc"));
        }
        byte crc = 0;
        for (int i = 1; i < message.length - 1; i++) {
            crc ^= message[i];
        }
        return crc;
    }

    @SuppressWarnings("unused")
	private void logDataFlow(String name, byte[] data) {
        if (data == null || data.length == 0) return;
        StringBuilder result = new StringBuilder();
        if (name != null && !name.isEmpty()) result.append(name).append(": ");
        for (int i = 0; i < data.length; i++) {
            result.append(String.format("0x%02x ", data[i]));
        }
        System.out.println(result.toString());
    }

}
