/*
 * STAND-IN, not part of the program: a plain cash register (KKM) for tests and runs without a device.
 * It serves one of the four serial protocols the drivers in ru.torteza.rma.print.kkm speak
 * (atol, shtrih, mercury, iskra) on a pseudo-terminal made by Debian's socat, keeps its state
 * (mode, open check, shift, counters) and answers each command from what it receives. The paper
 * it "prints" goes to standard output as "[paper] ..." lines, closed checks and reports as
 * "[check] ..." and "[report] ..." lines.
 *
 * Start: java stubs/kkm/KkmStandIn.java <atol|shtrih|mercury|iskra> <port path> [shift age in hours]
 * The program opens <port path> (the KKM port in the settings); "[ready]" is printed when it can.
 * A shift age over 24 makes every new check fail with the protocol's "close the shift" code
 * until a Z report is taken.
 */

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class KkmStandIn {

    static final Charset CP866 = Charset.forName("IBM866");
    static final Charset CP1251 = Charset.forName("windows-1251");

    // ---- line to the program ----
    static final BlockingQueue<Integer> IN = new LinkedBlockingQueue<>();
    static OutputStream out;

    static int read(long ms) throws IOException {
        try {
            Integer b = IN.poll(ms, TimeUnit.MILLISECONDS);
            if (b == null) throw new IOException("timeout");
            return b;
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    static int take() throws IOException {
        try {
            return IN.take();
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    static void write(byte[] data) throws IOException {
        out.write(data);
        out.flush();
    }

    static void write(int b) throws IOException {
        write(new byte[]{(byte) b});
    }

    // ---- state of the register ----
    static int mode;            // protocol's own mode number
    static boolean shiftOpen = true;
    static long shiftStart = System.currentTimeMillis();
    static boolean checkOpen;
    static boolean checkReturn;
    static long checkTotal;     // kopecks
    static long checkPaid;
    static int checkNo;
    static int docNo;
    static int zNo;
    static long cash;           // kopecks in the drawer

    static boolean shiftExpired() {
        return shiftOpen && System.currentTimeMillis() - shiftStart > 24L * 3600 * 1000;
    }

    static void openCheck(boolean ret) {
        if (!shiftOpen) {
            shiftOpen = true;
            shiftStart = System.currentTimeMillis();
        }
        checkOpen = true;
        checkReturn = ret;
        checkTotal = 0;
        checkPaid = 0;
    }

    static void closeCheck() {
        checkNo++;
        docNo++;
        cash += checkReturn ? -checkTotal : checkTotal;
        System.out.println("[check] " + (checkReturn ? "return" : "sale") + " #" + checkNo
                + " total " + money(checkTotal) + " paid " + money(checkPaid));
        checkOpen = false;
    }

    static void cancelCheck() {
        System.out.println("[check] cancelled");
        checkOpen = false;
    }

    static void report(boolean z) {
        docNo++;
        System.out.println("[report] " + (z ? "Z #" + (zNo + 1) : "X") + " checks " + checkNo + " cash " + money(cash));
        if (z) {
            zNo++;
            shiftOpen = false;
            cash = 0;
        }
    }

    static void paper(String line) {
        System.out.println("[paper] " + line);
    }

    static String money(long kop) {
        return (kop < 0 ? "-" : "") + Math.abs(kop) / 100 + "." + String.format("%02d", Math.abs(kop) % 100);
    }

    static long parseMoney(String s) {
        s = s.trim();
        if (s.isEmpty()) return 0;
        return Math.round(Double.parseDouble(s) * 100);
    }

    static long le(byte[] d, int off, int len) {
        long v = 0;
        for (int i = len - 1; i >= 0; i--) v = (v << 8) | (d[off + i] & 0xFF);
        return v;
    }

    static long bcd(byte[] d, int off, int len) {
        long v = 0;
        for (int i = 0; i < len; i++) v = v * 100 + ((d[off + i] >> 4) & 0xF) * 10 + (d[off + i] & 0xF);
        return v;
    }

    static String text(byte[] d, int off, int len, Charset cs) {
        return new String(d, off, Math.max(0, len), cs).replace("\0", "").trim();
    }

    // ======================================================================================
    // Atol: ENQ/ACK, STX body ETX CRC (XOR after STX up to ETX), DLE masking, EOT.
    // Request body: password(2) command data. Reply body: data, results as 'U' code 0.
    // ======================================================================================
    static class Atol {
        static final int ENQ = 5, ACK = 6, STX = 2, ETX = 3, EOT = 4, NAK = 0x15, DLE = 0x10;
        // codes of this stand-in
        static final int WRONG_MODE = 102, WRONG_CHECK = 155, SHIFT_24H = 136, BAD_PASSWORD = 140, UNKNOWN = 1;
        int submode;

        void run() throws IOException {
            while (true) {
                if (take() != ENQ) continue;
                write(ACK);
                byte[] body = receive();
                if (body == null) continue;
                byte[] answer = handle(body);
                send(answer);
            }
        }

        byte[] receive() throws IOException {
            try {
                while (true) {
                    int b = read(2000);
                    if (b == EOT) return null;
                    if (b != STX) continue;
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    int crc = 0;
                    boolean mask = false;
                    while (true) {
                        b = read(500);
                        crc ^= b;
                        if (mask) {
                            body.write(b);
                            mask = false;
                        } else if (b == DLE) {
                            mask = true;
                        } else if (b == ETX) {
                            break;
                        } else {
                            body.write(b);
                        }
                    }
                    if ((read(500) & 0xFF) != (crc & 0xFF)) {
                        write(NAK);
                        continue;
                    }
                    write(ACK);
                    while (read(2000) != EOT) { /* wait for the end of the transfer */ }
                    return body.toByteArray();
                }
            } catch (IOException timeout) {
                return null;
            }
        }

        void send(byte[] body) throws IOException {
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            frame.write(STX);
            int crc = 0;
            for (byte b : body) {
                if (b == DLE || b == ETX) {
                    frame.write(DLE);
                    crc ^= DLE;
                }
                frame.write(b);
                crc ^= b;
            }
            frame.write(ETX);
            crc ^= ETX;
            frame.write(crc);
            for (int i = 0; i < 3; i++) {
                write(ENQ);
                try {
                    if (read(1000) != ACK) continue;
                    for (int j = 0; j < 3; j++) {
                        write(frame.toByteArray());
                        if (read(1000) == ACK) break;
                    }
                    write(EOT);
                    return;
                } catch (IOException timeout) {
                    // the host did not answer: try again
                }
            }
        }

        byte[] result(int code) {
            return new byte[]{'U', (byte) code, 0};
        }

        byte[] handle(byte[] req) {
            if (req.length < 3) return result(UNKNOWN);
            int cmd = req[2] & 0xFF;
            byte[] d = Arrays.copyOfRange(req, 3, req.length);
            switch (cmd) {
                case 'E':
                    return new byte[]{'U', (byte) ((submode << 4) | mode), 0};
                case '?': {
                    byte[] a = new byte[30];
                    a[0] = 'D';
                    a[1] = 1;
                    a[2] = 1;
                    a[10] = 0x00; a[11] = 0x12; a[12] = 0x34; a[13] = 0x56;
                    a[15] = '3';
                    a[16] = '1';
                    a[17] = (byte) mode;
                    a[18] = (byte) (((checkNo / 1000 % 10) << 4) | (checkNo / 100 % 10));
                    a[19] = (byte) (((checkNo / 10 % 10) << 4) | (checkNo % 10));
                    a[22] = (byte) (checkOpen ? (checkReturn ? 2 : 1) : 0);
                    return a;
                }
                case 0xA5: {
                    byte[] name = "STAND-IN".getBytes(CP866);
                    byte[] a = new byte[11 + name.length];
                    a[0] = 0; a[1] = 1; a[2] = 1; a[3] = 30; a[4] = 0; a[5] = 1;
                    a[6] = 0x03; a[7] = 0x01; a[8] = 0x00; a[9] = 0x01;
                    System.arraycopy(name, 0, a, 11, name.length);
                    return a;
                }
                case 0x9D:
                    return new byte[]{'U', 0, 3, (byte) (d.length > 0 ? d[0] : 0), 0, 0x12, 0x34};
                case 'H':
                    if (checkOpen) return result(WRONG_MODE);
                    mode = 0;
                    submode = 0;
                    return result(0);
                case 'V':
                    if (mode != 0) return result(WRONG_MODE);
                    if (d.length < 5 || d[1] != 0 || d[2] != 0 || d[3] != 0 || d[4] != '0') return result(BAD_PASSWORD);
                    mode = d[0];
                    submode = 0;
                    return result(0);
                case 0x92:
                    if (mode != 1) return result(WRONG_MODE);
                    if (checkOpen) return result(WRONG_CHECK);
                    if (shiftExpired()) return result(SHIFT_24H);
                    openCheck(d[1] == 2);
                    submode = 4;
                    return result(0);
                case 'R':
                case 'W': {
                    if (mode != 1) return result(WRONG_MODE);
                    if (!checkOpen || checkReturn != (cmd == 'W')) return result(WRONG_CHECK);
                    checkTotal += bcd(d, 1, 5) * bcd(d, 6, 5) / 1000;
                    return result(0);
                }
                case 'J':
                    if (mode != 1) return result(WRONG_MODE);
                    if (!checkOpen) return result(WRONG_CHECK);
                    checkPaid = bcd(d, 2, 5);
                    closeCheck();
                    submode = 0;
                    return result(0);
                case 'Y':
                    if (mode != 1) return result(WRONG_MODE);
                    if (checkOpen) cancelCheck();
                    submode = 0;
                    return result(0);
                case 'L':
                    paper(text(d, 0, d.length, CP866));
                    return result(0);
                case 'u':
                    paper("----- cut -----");
                    return result(0);
                case 'g':
                    if (mode != 2) return result(WRONG_MODE);
                    report(false);
                    return result(0);
                case 'Z':
                    if (mode != 3) return result(WRONG_MODE);
                    report(true);
                    return result(0);
                default:
                    return result(UNKNOWN);
            }
        }
    }

    // ======================================================================================
    // Shtrih: host ENQ -> NAK (idle) or ACK (answer pending); STX LEN CMD [PWD4] DATA LRC,
    // LRC = XOR from LEN on. Answer STX LEN CMD ERR DATA LRC. Passwords: 30.
    // ======================================================================================
    static class Shtrih {
        static final int ENQ = 5, ACK = 6, STX = 2, NAK = 0x15;
        // codes of this stand-in
        static final int WRONG_MODE = 0x73, SHIFT_24H = 0x4E, SHIFT_OPEN = 0x16, SHIFT_CLOSED = 0x61,
                NO_DOCUMENT = 0x72, SUM_TOO_SMALL = 0x45, BAD_PASSWORD = 0x4F, UNKNOWN = 0x37;
        byte[] pending;

        void run() throws IOException {
            while (true) {
                int b = take();
                if (b == ENQ) {
                    if (pending == null) {
                        write(NAK);
                    } else {
                        write(ACK);
                        sendPending();
                    }
                } else if (b == STX) {
                    try {
                        int len = read(500);
                        byte[] body = new byte[len];
                        int lrc = len;
                        for (int i = 0; i < len; i++) {
                            body[i] = (byte) read(500);
                            lrc ^= body[i];
                        }
                        if ((read(500) & 0xFF) != (lrc & 0xFF)) {
                            write(NAK);
                            continue;
                        }
                        write(ACK);
                        byte[] data = handle(body);
                        byte[] frame = new byte[data.length + 3];
                        frame[0] = STX;
                        frame[1] = (byte) data.length;
                        System.arraycopy(data, 0, frame, 2, data.length);
                        int x = 0;
                        for (int i = 1; i < frame.length - 1; i++) x ^= frame[i];
                        frame[frame.length - 1] = (byte) x;
                        pending = frame;
                        sendPending();
                    } catch (IOException timeout) {
                        // a broken frame: wait for the next ENQ
                    }
                }
            }
        }

        void sendPending() throws IOException {
            write(pending);
            try {
                if (read(1000) == ACK) pending = null;
            } catch (IOException timeout) {
                // kept: the host asks again with ENQ
            }
        }

        int shtrihMode() {
            if (checkOpen) return 8;
            if (!shiftOpen) return 4;
            return shiftExpired() ? 3 : 2;
        }

        byte[] answer(int cmd, int err, byte... data) {
            byte[] a = new byte[2 + data.length];
            a[0] = (byte) cmd;
            a[1] = (byte) err;
            System.arraycopy(data, 0, a, 2, data.length);
            return a;
        }

        byte[] handle(byte[] body) {
            int cmd = body[0] & 0xFF;
            boolean withPassword = cmd != 0xFC && cmd != 0x16;
            if (withPassword && (body.length < 5 || le(body, 1, 4) != 30)) return answer(cmd, BAD_PASSWORD);
            byte[] d = withPassword ? Arrays.copyOfRange(body, 5, body.length) : Arrays.copyOfRange(body, 1, body.length);
            switch (cmd) {
                case 0xFC: {
                    byte[] name = "STAND-IN".getBytes(CP1251);
                    byte[] a = new byte[6 + name.length];
                    a[0] = 0; a[1] = 0; a[2] = 1; a[3] = 0; a[4] = 0; a[5] = 0;
                    System.arraycopy(name, 0, a, 6, name.length);
                    return answer(cmd, 0, a);
                }
                case 0x10: {
                    byte[] a = new byte[16];
                    a[0] = 30;
                    a[3] = (byte) shtrihMode();
                    return answer(cmd, 0, a);
                }
                case 0x11: {
                    byte[] a = new byte[48];
                    a[0] = 30;
                    a[1] = 'A'; a[2] = '1'; a[3] = 0x10; a[4] = 0x27;
                    a[9] = (byte) docNo; a[10] = (byte) (docNo >> 8);
                    a[13] = (byte) shtrihMode();
                    a[16] = 'B'; a[17] = '2'; a[18] = 0x10; a[19] = 0x27;
                    a[30] = 0x4E; a[31] = 0x61; a[32] = (byte) 0xBC; a[33] = 0;
                    a[36] = (byte) (2100 - zNo); a[37] = (byte) ((2100 - zNo) >> 8);
                    return answer(cmd, 0, a);
                }
                case 0x40:
                case 0x41:
                    if (checkOpen) return answer(cmd, WRONG_MODE);
                    if (cmd == 0x41 && !shiftOpen) return answer(cmd, SHIFT_CLOSED);
                    report(cmd == 0x41);
                    return answer(cmd, 0, (byte) 30);
                case 0xE0:
                    if (shiftOpen) return answer(cmd, SHIFT_OPEN);
                    shiftOpen = true;
                    shiftStart = System.currentTimeMillis();
                    return answer(cmd, 0, (byte) 30);
                case 0x8D:
                    if (checkOpen) return answer(cmd, WRONG_MODE);
                    if (shiftExpired()) return answer(cmd, SHIFT_24H);
                    openCheck(d[0] == 2);
                    return answer(cmd, 0, (byte) 30);
                case 0x80:
                case 0x82:
                    if (!checkOpen || checkReturn != (cmd == 0x82)) return answer(cmd, NO_DOCUMENT);
                    checkTotal += le(d, 0, 5) * le(d, 5, 5) / 1000;
                    paper(text(d, 15, d.length - 15, CP1251) + " = " + money(le(d, 0, 5) * le(d, 5, 5) / 1000));
                    return answer(cmd, 0, (byte) 30);
                case 0x85:
                    if (!checkOpen) return answer(cmd, NO_DOCUMENT);
                    checkPaid = le(d, 0, 5) + le(d, 5, 5);
                    if (!checkReturn && checkPaid < checkTotal) return answer(cmd, SUM_TOO_SMALL);
                    closeCheck();
                    return answer(cmd, 0, new byte[]{30, 0, 0, 0, 0, 0});
                case 0x88:
                    if (!checkOpen) return answer(cmd, NO_DOCUMENT);
                    cancelCheck();
                    return answer(cmd, 0, (byte) 30);
                case 0x17:
                case 0x12:
                    paper(text(d, 1, d.length - 1, CP1251));
                    return answer(cmd, 0, (byte) 30);
                case 0x25:
                    paper("----- cut -----");
                    return answer(cmd, 0, (byte) 30);
                case 0x29:
                case 0xB0:
                case 0xF1:
                    return answer(cmd, 0, (byte) 30);
                case 0x16:
                    return answer(cmd, 0);
                default:
                    return answer(cmd, UNKNOWN);
            }
        }
    }

    // ======================================================================================
    // Mercury: STX cmd pwd"0000" 00 {param 00}* crc2 ETX, crc2 = "%02X" of the byte sum of
    // cmd..data. Answer STX cmd 00 status(4) 00 result(4) 00 printer(2) 00 {param 00}* crc2 ETX.
    // After '6' the host sends raw text ended by ESC ESC and expects no answer.
    // ======================================================================================
    static class Mercury {
        static final int STX = 2, ETX = 3, ESC = 0x1B;
        // result codes of this stand-in; "0002" is the one the driver reads as "close the shift"
        static final String OK = "0000", UNKNOWN = "0001", SHIFT_24H = "0002", WRONG_STATE = "0003", BAD_PASSWORD = "0004";

        void run() throws IOException {
            while (true) {
                if (take() != STX) continue;
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try {
                    int b;
                    while ((b = read(500)) != ETX) body.write(b);
                } catch (IOException timeout) {
                    continue;
                }
                byte[] f = body.toByteArray();
                if (f.length < 7 || !crc(f, f.length - 2).equals(new String(f, f.length - 2, 2))) continue;
                byte cmd = f[0];
                List<String> params = params(Arrays.copyOfRange(f, 5, f.length - 2));
                String res = new String(f, 1, 4).equals("0000") ? OK : BAD_PASSWORD;
                List<String> out = new ArrayList<>();
                if (res.equals(OK)) res = handle(cmd, params, out);
                reply(cmd, res, out);
                if (cmd == '6' && res.equals(OK)) text();
            }
        }

        static String crc(byte[] d, int len) {
            byte s = 0;
            for (int i = 0; i < len; i++) s += d[i];
            return String.format("%02X", s & 0xFF);
        }

        /** The parameters between the zero bytes; the driver pads fields with zeros, so empty ones are dropped. */
        static List<String> params(byte[] d) {
            List<String> list = new ArrayList<>();
            for (String p : new String(d, CP866).split("\0")) {
                if (!p.isEmpty()) list.add(p);
            }
            return list;
        }

        void text() throws IOException {
            ByteArrayOutputStream t = new ByteArrayOutputStream();
            int prev = -1;
            try {
                while (true) {
                    int b = read(2000);
                    if (b == ESC && prev == ESC) break;
                    if (prev >= 0) t.write(prev);
                    prev = b;
                }
            } catch (IOException timeout) {
                // the text ends without ESC ESC
            }
            for (String line : new String(t.toByteArray(), CP866).split("\r?\n")) paper(line);
        }

        void reply(byte cmd, String res, List<String> params) throws IOException {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            b.write(cmd);
            b.write(0);
            b.write("0000".getBytes(CP866), 0, 4);
            b.write(0);
            b.write(res.getBytes(CP866), 0, 4);
            b.write(0);
            b.write('0');
            b.write('0');
            b.write(0);
            for (String p : params) {
                byte[] x = p.getBytes(CP866);
                b.write(x, 0, x.length);
                b.write(0);
            }
            byte[] body = b.toByteArray();
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            frame.write(STX);
            frame.write(body, 0, body.length);
            frame.write(crc(body, body.length).getBytes(CP866), 0, 2);
            frame.write(ETX);
            write(frame.toByteArray());
        }

        String handle(byte cmd, List<String> p, List<String> out) {
            switch (cmd) {
                case 'E':
                    out.add("00123456");
                    out.add("STAND-IN");
                    out.add("STAND-IN");
                    out.add("1.0");
                    return OK;
                case '1':
                case 'R':
                case '6':
                    return OK;
                case '_':
                    if (checkOpen) return WRONG_STATE;
                    boolean z = p.size() > 0 && p.get(0).equals("0");
                    if (z && !shiftOpen) return WRONG_STATE;
                    report(z);
                    return OK;
                case 'S': {
                    if (shiftExpired()) return SHIFT_24H;
                    // the third parameter declares the number of lines, each a type and a font
                    int lines = 0;
                    for (int i = 3; i + 1 < p.size(); i++) {
                        if (p.get(i).matches("\\d\\d") && p.get(i + 1).matches("002[02]")) lines++;
                    }
                    if (p.size() < 3 || Integer.parseInt(p.get(2)) != lines) return WRONG_STATE;
                    openCheck(p.size() > 0 && p.get(0).equals("1"));
                    // lines: type, font, [barcode], column, [text]; items (type "11", font "0022")
                    // carry number, code, count and price
                    for (int i = 3; i + 3 < p.size(); i++) {
                        if (p.get(i).equals("11") && p.get(i + 1).equals("0022") && i + 6 < p.size()) {
                            checkTotal += Math.round(parseMoney(p.get(i + 6)) * Double.parseDouble(p.get(i + 5)));
                        } else if (p.get(i).equals("99") && p.get(i + 1).equals("0020") && !p.get(i + 3).matches("\\d\\d")) {
                            paper(p.get(i + 3));
                        }
                    }
                    checkPaid = checkTotal;
                    closeCheck();
                    return OK;
                }
                default:
                    return UNKNOWN;
            }
        }
    }

    // ======================================================================================
    // Iskra: STX "AERF" id cmd(2 hex) FS [DDMMYY FS HHMM FS] {field FS}* ETX crc(4 hex, sum of the
    // bytes after STX up to ETX). Answer STX id cmd FS const FS current FS RRXX FS printer FS
    // {field FS}* ETX crc. A repeated id gets the previous answer again.
    // ======================================================================================
    static class Iskra {
        static final int STX = 2, ETX = 3, FS = 0x1C;
        // result codes of this stand-in; 0x15 (21) is the one the driver reads as "close the shift"
        static final int WRONG_STATE = 0x01, UNKNOWN = 0x02, BAD_PASSWORD = 0x03, SUM_TOO_SMALL = 0x04, SHIFT_24H = 0x15;
        static final List<Integer> WITH_DATE = Arrays.asList(0x01, 0x02, 0x03, 0x10, 0x17, 0x30, 0x31, 0x50, 0x4D);
        int lastId = -1;
        byte[] last;
        boolean textDocument;

        void run() throws IOException {
            while (true) {
                if (take() != STX) continue;
                ByteArrayOutputStream f = new ByteArrayOutputStream();
                byte[] crc = new byte[4];
                try {
                    int b;
                    while ((b = read(500)) != ETX) f.write(b);
                    f.write(ETX);
                    for (int i = 0; i < 4; i++) crc[i] = (byte) read(500);
                } catch (IOException timeout) {
                    continue;
                }
                byte[] d = f.toByteArray();
                if (d.length < 9 || sum(d) != Integer.parseInt(new String(crc), 16)) continue;
                int id = d[4] & 0xFF;
                int cmd = Integer.parseInt(new String(d, 5, 2), 16);
                if (id == lastId && last != null) {
                    write(last);
                    continue;
                }
                List<byte[]> fields = new ArrayList<>();
                int start = 8;
                for (int i = 8; i < d.length - 1; i++) {
                    if (d[i] == FS) {
                        fields.add(Arrays.copyOfRange(d, start, i));
                        start = i + 1;
                    }
                }
                if (WITH_DATE.contains(cmd) && fields.size() >= 2) fields = fields.subList(2, fields.size());
                List<String> out = new ArrayList<>();
                int res = new String(d, 0, 4).equals("AERF") ? handle(cmd, fields, out) : BAD_PASSWORD;
                last = answer(id, cmd, res, out);
                lastId = id;
                write(last);
            }
        }

        static int sum(byte[] d) {
            int s = 0;
            for (byte b : d) s += b & 0xFF;
            return s & 0xFFFF;
        }

        byte[] answer(int id, int cmd, int res, List<String> fields) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            b.write(id);
            List<String> all = new ArrayList<>();
            all.add(shiftOpen ? "0001" : "0000");
            all.add(checkOpen ? "0001" : (textDocument ? "0008" : "0000"));
            all.add(String.format("%02X00", res));
            all.add("00");
            if (res == 0) all.addAll(fields);
            byte[] code = String.format("%02X", cmd).getBytes(CP866);
            b.write(code, 0, 2);
            b.write(FS);
            for (String s : all) {
                byte[] x = s.getBytes(CP866);
                b.write(x, 0, x.length);
                b.write(FS);
            }
            b.write(ETX);
            byte[] body = b.toByteArray();
            byte[] crc = String.format("%04X", sum(body)).getBytes(CP866);
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            frame.write(STX);
            frame.write(body, 0, body.length);
            frame.write(crc, 0, 4);
            return frame.toByteArray();
        }

        static String s(List<byte[]> f, int i) {
            return i < f.size() ? new String(f.get(i), CP866).trim() : "";
        }

        int handle(int cmd, List<byte[]> f, List<String> out) {
            switch (cmd) {
                case 0x01:
                case 0x70:
                    return 0;
                case 0x02:
                    if (shiftOpen) return WRONG_STATE;
                    shiftOpen = true;
                    shiftStart = System.currentTimeMillis();
                    return 0;
                case 0x03:
                    out.add(String.format("%X", 5000 - docNo));
                    out.add(String.format("%X", 2100 - zNo));
                    out.add(String.format("%X", zNo));
                    return 0;
                case 0x35:
                    out.add(String.format("%X", docNo));
                    out.add(String.format("%X", checkNo));
                    return 0;
                case 0x96:
                    out.add("00123456");
                    return 0;
                case 0x97:
                    out.add("STAND-IN");
                    out.add("1.0");
                    out.add("00123456");
                    out.add("0000000001");
                    out.add("000000000000");
                    out.add("00654321");
                    return 0;
                case 0x10:
                    if (checkOpen || textDocument) return WRONG_STATE;
                    if (shiftExpired()) return SHIFT_24H;
                    openCheck(s(f, 0).equals("01"));
                    return 0;
                case 0x11: {
                    if (!checkOpen) return WRONG_STATE;
                    long sum = parseMoney(s(f, 2)) * Math.round(Double.parseDouble(s(f, 3).isEmpty() ? "0" : s(f, 3)) * 1000) / 1000;
                    checkTotal += sum;
                    paper(s(f, 0) + " = " + money(sum));
                    return 0;
                }
                case 0x12:
                    return checkOpen ? 0 : WRONG_STATE;
                case 0x13:
                    if (!checkOpen) return WRONG_STATE;
                    checkPaid += parseMoney(s(f, 1));
                    return 0;
                case 0x1C:
                    if (!checkOpen) return WRONG_STATE;
                    paper(s(f, 0));
                    return 0;
                case 0x14:
                    if (!checkOpen) return WRONG_STATE;
                    if (!checkReturn && checkPaid < checkTotal) return SUM_TOO_SMALL;
                    closeCheck();
                    return 0;
                case 0x17:
                    if (!checkOpen) return WRONG_STATE;
                    cancelCheck();
                    return 0;
                case 0x30:
                case 0x31:
                    if (checkOpen || textDocument) return WRONG_STATE;
                    if (cmd == 0x31 && !shiftOpen) return WRONG_STATE;
                    report(cmd == 0x31);
                    return 0;
                case 0x50:
                    if (checkOpen || textDocument) return WRONG_STATE;
                    textDocument = true;
                    return 0;
                case 0x51:
                case 0x56:
                    if (!textDocument) return WRONG_STATE;
                    for (int i = 0; i < f.size(); i++) paper(s(f, i));
                    return 0;
                case 0x52:
                    if (!textDocument) return WRONG_STATE;
                    textDocument = false;
                    docNo++;
                    paper("----- cut -----");
                    return 0;
                default:
                    return UNKNOWN;
            }
        }
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: java KkmStandIn.java <atol|shtrih|mercury|iskra> <port path> [shift age in hours]");
            System.exit(2);
        }
        String protocol = args[0];
        String link = args[1];
        if (args.length > 2) shiftStart = System.currentTimeMillis() - Long.parseLong(args[2]) * 3600 * 1000;
        File dev = new File(link + ".dev");
        new File(link).delete();
        dev.delete();
        Process socat = new ProcessBuilder("socat", "pty,rawer,echo=0,link=" + link, "pty,rawer,echo=0,link=" + dev)
                .inheritIO().start();
        Runtime.getRuntime().addShutdownHook(new Thread(socat::destroy));
        for (int i = 0; i < 100 && !(dev.exists() && new File(link).exists()); i++) Thread.sleep(50);
        final InputStream in = new FileInputStream(dev);
        out = new FileOutputStream(dev);
        Thread reader = new Thread(() -> {
            try {
                int b;
                while ((b = in.read()) >= 0) IN.add(b);
            } catch (IOException ex) {
                System.err.println("[stand-in] " + ex);
            }
            System.exit(0);
        });
        reader.setDaemon(true);
        reader.start();
        System.out.println("[ready] " + protocol + " on " + link);
        switch (protocol) {
            case "atol": new Atol().run(); break;
            case "shtrih": new Shtrih().run(); break;
            case "mercury": new Mercury().run(); break;
            case "iskra": new Iskra().run(); break;
            default: System.err.println("unknown protocol " + protocol); System.exit(2);
        }
    }
}
