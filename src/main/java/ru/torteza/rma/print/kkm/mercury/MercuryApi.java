/*
 * Drives a fiscal cash register over a serial port. Each public operation builds a zero-separated
 * field block, sends it with the fixed password through MercuryConnection, and wraps the reply in
 * an ExResult. look opens the port, probes baud-rate sets until requestInfo answers, and closes
 * the port again; the other operations do not open the port themselves, so open must be called
 * first. Reports, info and fiscal receipts share one pattern: when the extended result is empty,
 * the cashier is registered with regKass and, if that returns "0000", the same command is sent
 * once more. getFiscalParams lays out a receipt as a list of five-field print items.
 */
package ru.torteza.rma.print.kkm.mercury;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import ru.torteza.io.serial.DataBits;
import ru.torteza.io.serial.Parity;
import ru.torteza.io.serial.SerialParams;
import ru.torteza.io.serial.SerialPort;
import ru.torteza.io.serial.StopBits;
import ru.torteza.rma.print.kkm.KkmType;
import ru.torteza.rma.print.kkm.NoSuchDeviceException;
import ru.torteza.rma.print.kkm.SerialDeviceApi;
import ru.torteza.rma.utils.SumFormatter;

public class MercuryApi implements SerialDeviceApi {

    private SerialPort serialPort;
    /**
     * Baud-rate candidates keyed by look's preferred flag. True gives 4800 and 9600; false gives
     * 19200 up to 115200 and then 2400. Every set is 8 data bits, one stop bit and no parity.
     */
    private Map<Boolean, SerialParams[]> serialParams;
    private Logger log;
    private MercuryConnection conn;
    /**
     * Four ASCII '0' bytes sent as the access password with every command;
     * MercuryConnection.sendComand rejects any length other than four.
     */
    private byte[] pass = new byte[]{'0', '0', '0', '0'};

    public MercuryApi(SerialPort port) {
        if (port == null) {
            throw new IllegalArgumentException("Need SerialPort");
        }
        serialPort = port;
        conn = new MercuryConnection(port);


        serialParams = new HashMap<Boolean, SerialParams[]>();
        serialParams.put(true, new SerialParams[]{
                    new SerialParams(4800, DataBits.Eight, StopBits.One, Parity.None),
                    new SerialParams(9600, DataBits.Eight, StopBits.One, Parity.None)
                });
        serialParams.put(false, new SerialParams[]{
                    new SerialParams(19200, DataBits.Eight, StopBits.One, Parity.None),
                    new SerialParams(38400, DataBits.Eight, StopBits.One, Parity.None),
                    new SerialParams(57600, DataBits.Eight, StopBits.One, Parity.None),
                    new SerialParams(115200, DataBits.Eight, StopBits.One, Parity.None),
                    new SerialParams(2400, DataBits.Eight, StopBits.One, Parity.None)
                });

        log = Logger.getLogger("print");
        // With additivity off, events from the shared "print" logger go only to its own appenders,
        // not to parent loggers.
        log.setAdditivity(false);
    }

    @Override
    public SerialParams[] getAvailableParameters() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Tries each parameter set in order, opening the port and asking for device info. An
     * IOException closes the port and moves on to the next set, while any other throwable closes
     * it and propagates. The first set that answers ends the search with the port closed. If none
     * answers, NoSuchDeviceException carries the port name.
     */
    @Override
    public void look(boolean preferred) throws NoSuchDeviceException {
        SerialParams[] prefParams = serialParams.get(preferred);
        for (SerialParams params : prefParams) {
            log.info("Пробую параметры");
            try {
                serialPort.putParams(params);
                this.open();
                this.requestInfo();
            } catch (IOException ex) {
                this.close();
                continue;
            }catch (Throwable e){
                this.close();
                throw e;
            }
            this.close();
            return;
        }
        throw new NoSuchDeviceException("" + serialPort.getName());
    }

    @Override
    public KkmType getKkmType() {
        return KkmType.Mercury;
    }

    @Override
    public void open() throws IOException {
        conn.open();
    }

    /**
     * Errors while closing are swallowed, so the calls in look's error paths never replace the
     * exception being handled.
     */
    @Override
    public void close() {
        try {
            conn.close();
        } catch (Exception ex) {
        }
    }

    /**
     * Sends command '_' with fields "1","03","00"; reportZ differs only in its first field, "0".
     * When the extended result is empty, regKass runs and, on "0000", the report is sent once
     * more. Otherwise the registration result is returned in place of the report.
     */
    public ExResult reportX() throws IOException {
        ExResult result = new ExResult(
                conn.sendComand((byte) '_', pass,
                params2Bytes("1", "03", "00")));
        if ("".equals(result.getExresult())) {
            result = regKass();
            if ("0000".equals(result.getExresult())) {
                return new ExResult(
                        conn.sendComand((byte) '_', pass,
                        params2Bytes("1", "03", "00")));
            }
            return result;
        } else {
            return result;
        }
    }

    public ExResult reportZ() throws IOException {
        ExResult result = new ExResult(
                conn.sendComand((byte) '_', pass,
                params2Bytes("0", "03", "00")));
        if ("".equals(result.getExresult())) {
            result = regKass();
            if ("0000".equals(result.getExresult())) {
                return new ExResult(
                        conn.sendComand((byte) '_', pass,
                        params2Bytes("0", "03", "00")));
            }
            return result;
        } else {
            return result;
        }
    }

    /**
     * Registers the cashier with command '1', field "00" and the cashier name, both encoded as
     * cp866 by params2Bytes.
     */
    public ExResult regKass() throws IOException {
        return new ExResult(
                conn.sendComand((byte) '1', pass,
                params2Bytes("00", "Кассир 1")));
    }

    /**
     * Opens a non-fiscal document with command '6' and an empty field block, which is a single
     * zero byte. The raw text follows only if the extended result is "0000".
     */
    public ExResult printNotFiscal(String src) throws IOException {
        byte[] bts = src.getBytes("cp866");
        ExResult result = new ExResult(
                conn.sendComand((byte) '6', pass,
                params2Bytes()));
        if (!("0000".equals(result.getExresult()))) {
            return result;
        }
        // The text is written unframed, with no STX, checksum or ETX, and ends with CR, LF and two
        // ESC bytes.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        baos.write(bts);
        baos.write(0x0D);
        baos.write(0x0A);
        baos.write(0x1B);
        baos.write(0x1B);
        baos.close();
        conn.sendDataByte(baos.toByteArray());
        // The 500 ms pause gives the device time to send its answer before readtrash discards all
        // waiting input. The returned result is the one from command '6'.
        try {
            Thread.sleep(500);
        } catch (Exception ex) {
        }
        conn.readtrash();
        return result;
    }

    /**
     * Builds the field block: a leading zero byte, then each string in cp866 followed by a zero
     * byte. For example, ("1","03","00") gives 00 31 00 30 33 00 30 30 00, nine bytes; no
     * arguments give a single zero byte.
     */
    public byte[] params2Bytes(String... params) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        baos.write(0x00);
        for (String s : params) {
            baos.write(s.getBytes("cp866"));
            baos.write(0x00);
        }
        baos.close();
        return baos.toByteArray();
    }

    /**
     * List form of the same encoding, used by printFiscal for the receipt item list.
     */
    public byte[] params2Bytes(List<String> params) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        baos.write(0x00);
        for (String s : params) {
            baos.write(s.getBytes("cp866"));
            baos.write(0x00);
        }
        baos.close();
        return baos.toByteArray();
    }

    /**
     * Command 'E' with field "0", using the same register-and-retry path as the reports. look
     * treats its return without IOException as proof that a device answers at the current
     * settings.
     */
    public ExResult requestInfo() throws IOException {
        ExResult result = new ExResult(
                conn.sendComand((byte) 'E', pass,
                params2Bytes("0")));
        if ("".equals(result.getExresult())) {
            result = regKass();
            if ("0000".equals(result.getExresult())) {
                return new ExResult(
                        conn.sendComand((byte) 'E', pass,
                        params2Bytes("0")));
            }
            return result;
        } else {
            return result;
        }
    }
    
    /**
     * Printable characters per line. Half of it, 20, goes into the third field of the "10" and
     * "08" items.
     */
    int getPrintWidth()
    {
        return 40;
    }

    /**
     * Sends command 'R' with fields "03" and "01".
     */
    ExResult feedCheck(int lines) throws IOException {
        return new ExResult(new ExResult(conn.sendComand((byte) 'R', pass, params2Bytes("03", "01"))));
    }

    /**
     * Encodes the item list from getFiscalParams once and reuses the same bytes if command 'S' has
     * to be resent after registering the cashier.
     */
    ExResult printFiscal(Operation operation, String text, int sum, int itemCount, int priceScale, String comm, int commsum, int is, String prefText, String postText) throws IOException{
        byte[] data =  params2Bytes(getFiscalParams(operation, text, sum, itemCount, priceScale, comm, commsum, is, prefText, postText));
        ExResult result = new ExResult((new ExResult(conn.sendComand((byte) 'S', pass, data))));
        if ("".equals(result.getExresult())) {
            result = regKass();
            if ("0000".equals(result.getExresult())) {
                return new ExResult((new ExResult(conn.sendComand((byte) 'S', pass, data))));
            }
            return result;
        } else {
            return result;
        }
    }

    /**
     * The list starts with the operation type as one character, "14", and the item count padded to
     * three characters. Every item then adds five strings: type code; font ("0020", or "0022" for
     * "11" amount lines); a third field that is empty except for the offset on "10" and "08"; the
     * column padded to three; and the text, mostly five NULs plus 40 padded characters.
     */
    List<String> getFiscalParams(Operation operation, String text, int sum, int itemCount, int priceScale, String comm, int commsum, int is, String prefText, String postText){
        List<String> list = new LinkedList<String>();

        list.add(""+((char)operation.getType()));
        list.add("14");
        
        // Column numbers start at 0 for the first prefText line and rise by one per printed row.
        int col = 0;
        String[] prefStringsText = prefText.split("\n");
        String[] postStringsText = postText.split("\n");

        // Fixed items number 14 (01-04, empty 99, 00, 10, 05, 07, 08, 06, text 99, 11, 12). A sale
        // adds 13 and 14, and a commission adds a 99 and an 11. For example, a sale without
        // commission, with prefText "A\nB" and an empty postText, gives 16 + 2 + 1 = 19, since
        // splitting an empty string yields one element.
        int icount = (operation == Operation.Sale? 16 : 14) + (comm != null ? 2 : 0);

        list.add(formatToLen(""+(icount+prefStringsText.length+postStringsText.length), 3));

        for(String s: prefStringsText){
            list.add("99"); //тип текста
            list.add("0020"); //номер шрифта
            list.add(""); //штрих-код, если не надо, то пустая строка
            list.add(formatToLen(""+col, 3)); //номер колонки
            list.add(""+(char)0+(char)0+(char)0+(char)0+(char)0+formatToLen(s, 40)); //строка до 40 символов
            col++;
        }
        list.add("01"); list.add("0020"); list.add(""); list.add(formatToLen(""+col, 3)); list.add(""+(char)0+(char)0+(char)0+(char)0+(char)0+formatToLen("", 40));
        col++;
        list.add("02"); list.add("0020"); list.add(""); list.add(formatToLen(""+col, 3)); list.add(""+(char)0+(char)0+(char)0+(char)0+(char)0+formatToLen("", 40));col++;
        list.add("03"); list.add("0020"); list.add(""); list.add(formatToLen(""+col, 3)); list.add(""+(char)0+(char)0+(char)0+(char)0+(char)0+formatToLen("", 40));col++;
        list.add("04"); list.add("0020"); list.add(""); list.add(formatToLen(""+col, 3)); list.add(""+(char)0+(char)0+(char)0+(char)0+(char)0+formatToLen("", 40));col++;
        list.add("99"); list.add("0020"); list.add(""); list.add(formatToLen(""+col, 3)); list.add("");col++;
        // "00" и "10" печатаются в одной колонке
        list.add("00"); list.add("0020"); list.add(""); list.add(formatToLen(""+col, 3)); list.add(""+(char)0+(char)0+(char)0+(char)0+(char)0+formatToLen("", 40));
        list.add("10"); list.add("0020"); list.add(formatToLen(""+(getPrintWidth()/2), 2)); list.add(formatToLen(""+col, 3)); list.add(""+(char)0+(char)0+(char)0+(char)0+(char)0+formatToLen("", 40));col++;
        list.add("05"); list.add("0020"); list.add(""); list.add(formatToLen(""+col, 3)); list.add(""+(char)0+(char)0+(char)0+(char)0+(char)0+formatToLen("", 40));col++;
        // "07" и "08" печатаются в одной колонке
        list.add("07"); list.add("0020"); list.add(""); list.add(formatToLen(""+col, 3)); list.add(""+(char)0+(char)0+(char)0+(char)0+(char)0+formatToLen("", 40));
        list.add("08"); list.add("0020"); list.add(formatToLen(""+(getPrintWidth()/2), 2)); list.add(formatToLen(""+col, 3)); list.add("");col++;
        list.add("06"); list.add("0020"); list.add(""); list.add(formatToLen(""+col, 3)); list.add(""+(char)0+(char)0+(char)0+(char)0+(char)0+formatToLen("", 40));col++;
        list.add("99"); list.add("0020"); list.add(""); list.add(formatToLen(""+col, 3)); list.add(""+(char)0+(char)0+(char)0+(char)0+(char)0+formatToLen(text, 40));col++;
        list.add("11"); list.add("0022"); list.add(""); list.add(formatToLen(""+col, 3));
        // The amount line text is 45 characters (3+13+12+12+5) and, unlike the text items, has no
        // five-NUL prefix.
        list.add(
            formatToLen(""+priceScale, 3)//number
            +formatToLen("0", 13)//kod tovara
            +formatToLen("1.00", 12)//kol-vo
            +formatToLen(SumFormatter.format(sum), 12)//price
            +formatToLen("", 5)
           );
        col++;
        if(comm!=null){
            list.add("99"); list.add("0020"); list.add(""); list.add(formatToLen(""+col, 3)); list.add(""+(char)0+(char)0+(char)0+(char)0+(char)0+formatToLen(comm, 40));col++;
            list.add("11"); list.add("0022"); list.add(""); list.add(formatToLen(""+col, 3));
            // The commission line puts is in the first field, itemCount as the quantity and
            // commsum as the amount.
            list.add(
            formatToLen(""+is, 3)//number
            +formatToLen("0", 13)//kod tovara
            +formatToLen(SumFormatter.format((double) itemCount), 12)//kol-vo
            +formatToLen(SumFormatter.format(commsum), 12)//sum
            +formatToLen("", 5)
           );
           col++;
        }

        list.add("12"); list.add("0020"); list.add(""); list.add(formatToLen(""+col, 3)); list.add(""+(char)0+(char)0+(char)0+(char)0+(char)0+formatToLen("", 40));col++;
        if(operation == Operation.Sale){
            // The total item shows sum + commsum, and commsum is added even when comm is null.
            list.add("13"); list.add("0020"); list.add(""); list.add(formatToLen(""+col, 3)); list.add(""+(char)0+(char)0+(char)0+(char)0+(char)0+formatToLen(SumFormatter.format(sum+commsum), 40));col++;
            list.add("14"); list.add("0020"); list.add(""); list.add(formatToLen(""+col, 3)); list.add(""+(char)0+(char)0+(char)0+(char)0+(char)0+formatToLen("", 40));col++;
        }

        for(String s: postStringsText){
            list.add("99"); list.add("0020"); list.add(""); list.add(formatToLen(""+col, 3)); list.add(""+(char)0+(char)0+(char)0+(char)0+(char)0+formatToLen(s, 40));col++;
        }
	return list;
    }

    /**
     * Cuts s to len characters or right-pads it with NUL characters: ("7", 3) gives "7" plus two
     * NULs, and ("12345", 3) gives "123". The padding is built as spaces by String.format, which
     * are then replaced with NULs.
     */
    String formatToLen(String s, int len){
        if(s.length()>=len){
            return s.substring(0, len);
        }else{
            return s+String.format("%1$"+(len-s.length())+"s", " ").replace(' ', (char)0);
        }
    }
}
