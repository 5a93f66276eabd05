/*
 * Sends commands to a fiscal register (FR) over a serial port and returns its reply as a Result
 * holding an error code and a payload. sendCommand frames the request with formMessage, and
 * _sendCommand probes the device with ENQ. A NAK reply means the device is idle, so the frame is
 * written; an ACK reply means an earlier reply is still pending and is drained first; any other
 * byte is flushed. readMessage finds STX, reads the length-prefixed body, checks the LRC and the
 * echoed command, then acknowledges. The port timeout is shared state that each step resets, and
 * nothing here synchronises access to the port.
 */
package ru.torteza.rma.print.kkm.shtrih;

import java.io.IOException;

import org.apache.log4j.Logger;

import rmai18n.LocBundle;

import ru.torteza.io.serial.SerialPort;
import ru.torteza.rma.utils.ByteUtils;

/**
 *
 * Logic of interaction with kkm Shtrih
 */
public class ShtrihConnection {
    /**
     * Handshake bytes: ENQ asks the device for its state, and the device answers NAK when idle or
     * ACK when it holds an unread reply.
     */
    private final byte ENQ = 0x05;
    private final byte STX = 0x02;

    private final byte ACK = 0x06;
    private final byte NAK = 0x15;
    
    private SerialPort port;
    
    private Logger log;

    /**
     * Number of ENQ handshake tries that _sendCommand makes for one command; setAttempts keeps it
     * between 1 and 20.
     */
    private int attempts = 5;
    
    public ShtrihConnection(SerialPort port) {
        this.port = port;
        this.log = Logger.getLogger("print");
    }
    
    public void setAttempts(int attempts) {
        if ((attempts < 1) || (attempts > 20)) {
            throw new IllegalArgumentException("Number of attempts should be in the range from 1 to 20");
        }
        this.attempts = attempts;
    }
    
    /**
     * Sends a command to the FR over the serial port with the default timeout.
     *
     * @param cmd command code
     * @param password password
     * @param data command data
     * @return Result object
     * @throws IOException 
     */
    public Result sendCommand(int cmd, byte[] password, byte[] data) throws IOException {
        // Uses 1500 as the default timeout.
        return sendCommand(cmd, password, data, 1500);
    }
    
    /**
     * Makes up to 20 full exchanges. Code 0x50 (the previous command is still running) sleeps 250
     * ms and resends; code 0x58 (waiting for continue-printing) sends command 0xB0 and resends.
     * Any other code is returned at once. If all 20 exchanges report one of these two codes, the
     * last such Result is returned, so callers can still receive 0x50 or 0x58.
     */
    public Result sendCommand(int cmd, byte[] password, byte[] data, int timeout) throws IOException {
        Result last = null;
        for (int i = 0; i < 20; i++) {
            Result res = _sendCommand(cmd, password, data, timeout);
            switch (res.getCode()) {
                case 0x50: log.info("Выполняется предыдущая команда. Ожидаю завершения..."); 
                    try {
                        Thread.sleep(250);
                    } catch (InterruptedException ex) {
                        // Restores the interrupt flag; the loop still goes on to the next
                        // exchange.
                        Thread.currentThread().interrupt();
                    }
                    break;
                case 0x58: log.info("Ожидается команда продолжения печати");
                    // The reply to the continue command is discarded; the original command is sent
                    // again on the next pass.
                    _sendCommand(0x0b0, password, null, timeout); //continue printing
                    break;
                default: return res;
            }
            last = res;
        }
        return last;
    }

    /**
     * The frame is built once and reused on every try. An IOException counts as a failed try. The
     * ACK and junk branches also use up a try without sending the command. After all tries, the
     * thrown exception wraps the last IOException, which is null if no try actually failed with
     * one.
     */
    private Result _sendCommand(int cmd, byte[] password, byte[] data, int timeout) throws IOException {
            
        IOException last = null;
        byte[] message = formMessage(cmd, password, data);
        
        for (int i = 0; i < attempts; i++) {
            try {
                log.debug("Выясняем состояние ФР");
                port.setTimeout(timeout);
                log.debug(">> " + "ENQ");

                port.write(ENQ);
                int res = port.readByte();

                switch (res) {
                    case ACK: {
                        log.debug("<< " + "ACK");
                        log.info("Performs the previous command");
                        // Passing a null cmd makes readMessage accept and acknowledge a stale
                        // reply to any command; the next pass then sends ENQ again.
                        readMessage(null, timeout);
                        break;
                    }
                    case NAK: {
                        log.debug("<< " + "NAK");
                        log.debug("Готов к работе, записываю комманду");
                        log.debug(">> " + ByteUtils.toString(message));
                        port.write(message);
                        log.debug("Комманда записана, читаю байт подтверждения");
                        int ans = port.readByte();
                        log.debug("<< " + String.format("%02x", ans));
                        // The device must acknowledge the frame with ACK. Any other byte becomes
                        // an IOException, and the try is repeated.
                        if(ans != ACK) {
                            throw new IOException("FR failing to take command");
                        }
                        return readMessage(cmd, timeout);
                    }
                    default: {
                        log.debug("<< " + String.format("0x%02X", res) + ", cleaning trash");
                        // A very short timeout lets tryRead take only the bytes already waiting,
                        // so the next ENQ starts clean.
                        port.setTimeout(3);
                        log.debug("<< Trash=" + ByteUtils.toString(port.tryRead()));
                    }
                }
            } catch(IOException ex) {
                last = ex;
                log.error("Error when working with FR, an attempt " + (i + 1), ex);
            }
        }

        throw new IOException(LocBundle.getMessageEx("rma.print.cntsndpacket"), last);
    }

    /**
     * Waits for STX and reads the answer frame.
     * 
     * Frame layout: STX, data length, command code, error code,
     * data bytes, LRC.
     * @return Result obj
     */
    private Result readMessage(Integer cmd, int timeout) throws IOException {
                
        log.debug("Reading answer:");

        port.setTimeout(timeout);
        int cnt = 0;
        int start = port.readByte();

        //skip bytes until STX
        while(start != STX) {
            log.debug("<< " + String.format("%02x", start));
            cnt++;
            // Gives up after 150 consecutive bytes that are not STX.
            if (cnt == 150) {
                throw new IOException("too long");
            }
            start = port.readByte();
        }
        log.debug("<< " + "STX");
        int len = port.readByte();
        log.debug("<< " + "LEN = " + len);
        // The frame is STX, the length, len body bytes (command, error code, data), then the LRC.
        // For example, len 3 gives 6 bytes, and the 4 bytes after the length are read into offset
        // 2.
        byte[] answer = new byte[len + 3];
        answer[0] = STX;
        answer[1] = (byte) len;

        //read the rest of the frame, the timeout grows with its length
        port.setTimeout(len * 25 + 500);
        byte[] oth = port.read(len + 1);

        log.debug("<< " + ByteUtils.toString(oth));
        System.arraycopy(oth, 0, answer, 2, oth.length);
        port.setTimeout(200);

        if(answer.length < 4) {
            log.debug(">> " + "NAK");
            port.write(NAK);
            throw new IOException("Answer length must be at least 4 bytes");
        }
        //check CRC
        if(answer[answer.length - 1] != getLrc(answer)) {
            log.debug(">> " + "NAK");
            port.write(NAK);
            throw new IOException("Wrong CRC of answer");
        }
        //check that the answer is for the requested command (not checked when cmd is null)
        if ((cmd != null) && ((answer[2] & 0xFF) != cmd)) {
            log.debug(">> " + "NAK");
            port.write(NAK);
            throw new IOException("Response from the other command");
        }
        
        //send reply
        log.debug(">> " + "ACK");
        port.write(ACK);
        //return response
        byte[] result = null;
        // The payload is the bytes between the error code and the LRC, which is len minus 2 bytes.
        // Len 2 gives an empty array; only a 4-byte answer gives null.
        if(answer.length > 4) {
            result = new byte[answer.length - 5];
            for(int i = 0; i < answer.length - 5; i++) {
                result[i] = answer[i + 4];
            }
        }
        return new Result(answer[3] & 0xFF, result);
    }
    
    /**
     * form message for device
     * @param cmd shtrih command code
     * @param password kkm password
     * @return byte array
     */
    private byte[] formMessage(int cmd, byte[] password, byte[] data) {
        
        // A password may be absent, but if given it must be exactly 4 bytes.
        if (password != null && password.length != 4) {
            throw new IllegalArgumentException("Wrong FR password");
        }
        
        // The frame holds STX, the length, the command, the optional password, the optional data
        // and the LRC.
        byte[] message = new byte[1 + 1 + 1
                + (password == null ? 0 : password.length)
                + (data == null ? 0 : data.length)
                + 1];
        
        message[0] = STX;               //STX
        // The length counts command, password and data only. Example: a 4-byte password and no
        // data make an 8-byte frame with length 5.
        message[1] = (byte) (message.length - 3); //message length
        message[2] = (byte) cmd;        //command code
        // After the password loop, i equals the password length (0 without one), so the data
        // starts right after the password.
        int i = 0;

        if (password != null) {
            for (i = 0; i < password.length; i++) {
                message[1 + 1 + 1 + i] = password[i]; //password
            }
        }

        if ((data != null) && (data.length > 0)) {
            for (int j = 0; j < data.length; j++) {
                message[1 + 1 + 1 + i + j] = data[j]; //data
            }
        }

        // The last byte is still zero here and getLrc skips it anyway.
        message[message.length - 1] = getLrc(message);
        return message;        
    }
    
    /**
     * calculate LRC (Longitudinal Redundancy Code)
     * @param data data bufer
     * @return control character
     */
    private byte getLrc(byte[] data) {
        byte result = 0;
        // XORs every byte from index 1 up to the second-to-last, leaving out STX and the check
        // byte itself. Arrays shorter than 2 are rejected, and a 2-byte array gives 0.
        if ((data == null) || (data.length < 2)) {
            throw new IllegalArgumentException("Wrong data for LRC");
        }
        for (int i = 1; i < data.length - 1; i++) {
            result ^= data[i];
        }
        return result;
    }

    /**
     * Depict data stream between the computer and fr. Used for debugging.
     * @param name bytes receiving side
     * @param data bytes data
     */
    private void logDataFlow(String name, byte[] data) {
        // Writes each byte as 0x-prefixed hex, after an optional side label; null or empty data
        // logs nothing.
        if ((data == null) || (data.length == 0)) {
            return;
        }
        StringBuilder result = new StringBuilder();
        if ((name != null) && (!name.isEmpty())) {
            result.append(name).append(": ");
        }
        for (int i = 0; i < data.length; i++) {
            result.append(String.format("0x%02x ", data[i]));
        }
        log.debug(result.toString());        
    }
    
}
