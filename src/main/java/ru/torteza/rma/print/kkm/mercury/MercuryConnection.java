/*
 * Frames commands for the cash register and exchanges them over the serial port. sendComand builds
 * a frame with getMessage (STX, command, 4-byte password, data, two hex checksum characters, ETX),
 * writes it, and reads the reply through readData. readData checks the checksum with verifyData
 * and then the echoed command byte, and failed exchanges are retried up to readAttempts times.
 * sendDataByte and readtrash write raw bytes and drain input outside this framing.
 */
package ru.torteza.rma.print.kkm.mercury;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.apache.log4j.Logger;

import ru.torteza.io.serial.SerialPort;
import ru.torteza.rma.utils.ByteUtils;

public class MercuryConnection {
    private final byte STX = 0x02;
    private final byte ETX = 0x03;
    private final int TIMEOUT_T1 = 1500;
    private final int TIMEOUT_T3 = 500;
    private final int MAX_LEN = 2048;
    
    private int readAttempts = 5;
    private int attempts = 3;
    private SerialPort port;
    private Logger log;

    public MercuryConnection(SerialPort port){
        if(port == null){
            throw new IllegalArgumentException("Need com-port");
        }
        this.port = port;
        log = Logger.getLogger("print");
        log.setAdditivity(false);
    }

    public void open() throws IOException{
        port.open();
    }

    public void close() throws IOException{
        port.close();
    }

    /**
     * Each of the five attempts resends the whole frame. A reply marked ERROR is turned into an
     * IOException, so it is retried like a write failure, and the last exception is thrown after
     * the final attempt.
     */
    public Result sendComand(byte com, byte[] pass, byte[] data) throws IOException{
        if ((pass == null) ||pass.length != 4){
            throw new IllegalArgumentException("Password incorrect");
        }
        
        IOException last = null;
        byte[] message = getMessage(com, pass, data);
        for(int i=0; i<readAttempts;i++){
            try{
                port.setTimeout(TIMEOUT_T1);
                log.debug(">>" + ByteUtils.toString(message));
                port.write(message);
                Result res = readData(com);
                if(res.getResult() == Result.ERROR){
                    throw new IOException("Ошибочный ответ ККМ: "+res);
                }
                return res;
            }catch(IOException ex){
                log.error(ex, ex);
                last = ex;
            }
        }
        throw last;
    }

    /**
     * The last two bytes must be the uppercase hex form of the 8-bit sum of all bytes before them.
     * On a match the body is returned without them; if the input is shorter than three bytes or
     * the checksum differs, null is returned.
     */
    private byte[] verifyData(byte[] src){
        log.info(""+Arrays.toString(src));
        if(src == null || src.length<3)
            return null;
        byte b = 0;
        for(int i=0; i< src.length-2; i++)
            b += src[i];
        String crc = String.format("%2X", b).replace(' ', '0');
        crc = crc.substring(crc.length()-2);
        if(crc.charAt(0) == src[src.length-2] &&
                crc.charAt(1) == src[src.length-1]){
            return Arrays.copyOf(src, src.length-2);
        } else {
            log.error("CRC incorrect. In Mess: "+src[src.length-2]+" "+src[src.length-1]+". Must be:  " + (byte)crc.charAt(0) + " " +(byte)crc.charAt(1));
        }
        return null;
    }

    /**
     * Skips bytes until STX, then collects bytes until ETX. One counter spans both loops, so at
     * most MAX_LEN bytes are read in all. Any IOException is logged and returned as an ERROR
     * result rather than thrown.
     */
    private Result readData(byte command){
        try {
            /** Читаем сообщения **/
            port.setTimeout(TIMEOUT_T3);
            int rb, count = 0;
            while( (rb = port.readByte()) != STX && count<MAX_LEN){
                count++;
            }
            if(rb!=STX)
                throw new IOException("STX not readed");
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            while( (rb = port.readByte()) != ETX && count<MAX_LEN){
                count++;
                baos.write(rb);
            }
            baos.close();
            if(rb!=ETX)
                throw new IOException("ETX not readed");
            byte[] data = verifyData(baos.toByteArray());
            if(data == null || data.length < 2){
                throw new IOException("Error response");
            }
            // Byte 0 of the verified body must echo the command that was sent.
            if(data[0] != command){
                throw new IOException("Error command response"+Arrays.toString(data));
            }
            return new Result(Result.SUCCESS, data);
        } catch (IOException ex) {
            log.error(ex, ex);
            return new Result(Result.ERROR);
        }
    }

    /**
     * The frame is 9 bytes plus the data length. The checksum sums the bytes from the command to
     * the end of the data, wrapping at 8 bits. For command 'E', password "0000" and data 00 30 00:
     * 0x45 + 4*0x30 + 0x30 = 0x135, which wraps to 0x35 and is sent as '3' and '5'.
     */
    private byte[] getMessage(byte cmd, byte[] pass, byte[] data) {
        int size = 9;
        if(data!=null)
            size+=data.length;
        byte[] mess = new byte[size];
        mess[0] = STX;
        mess[1] = cmd;
        System.arraycopy(pass, 0, mess, 2, pass.length);
        if(data!=null)
            System.arraycopy(data, 0, mess, 6, data.length);
        byte b = 0;
        for(int i=1; i< size-3; i++)
            b += mess[i];
        // %X prints the byte as its unsigned value, and replacing the space pad with '0' keeps a
        // single digit at two characters, so 5 becomes "05".
        String crc = String.format("%2X", b).replace(' ', '0');
        crc = crc.substring(crc.length()-2);
        log.info(""+crc);
        mess[size-3]=(byte)crc.charAt(0);
        mess[size-2]=(byte)crc.charAt(1);
        mess[size-1]=ETX;
        log.info("Mess: "+Arrays.toString(mess));
        return mess;
    }

    void sendDataByte(byte[] data) throws IOException {
        port.write(data);
    }

    /**
     * Discards waiting input, reading at most MAX_LEN bytes, and throws if input is still waiting
     * afterwards.
     */
    void readtrash() throws IOException {
        int count = 0;
        while(port.avaliable() > 0 && count++<MAX_LEN){
            port.read();
        }
        if(port.avaliable() > 0)
            throw new IOException("Max limit");
    }
}
