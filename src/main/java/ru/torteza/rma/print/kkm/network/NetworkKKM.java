/*
 * Acts as a Kkm that forwards print requests to a remote endpoint over TCP, using Java object
 * serialization rather than driving a device itself. Each of the four forwarding methods opens a
 * new socket from the address and port fields, writes one request object, reads one reply through
 * openResponseStream, and then closes everything, so no connection state outlives a call. A reply
 * is deserialized only if every class name in it passes openResponseStream's package filter.
 * Reports, reset, DocumentData printing and shift info printing fail at once, and open, close and
 * the scroll and section setters do nothing.
 */
package ru.torteza.rma.print.kkm.network;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

import org.apache.log4j.Logger;

import ru.torteza.rma.print.ShiftOperatingPrintRequest;
import ru.torteza.rma.print.kkm.CustomOperationResult;
import ru.torteza.rma.print.kkm.Kkm;
import ru.torteza.rma.print.kkm.OperationResult;
import ru.torteza.rma.print.kkm.ReportResult;
import ru.torteza.rma.print.kkm.ShiftInfoResult;
import ru.torteza.rma.print.queue.CustomData;
import ru.torteza.rma.print.queue.DocumentData;
import ru.torteza.rma.print.queue.OperationData;
import ru.torteza.rma.print.queue.RequestData;

public class NetworkKKM implements Kkm{
    Logger logger = Logger.getLogger("print");
    /**
     * The remote endpoint; both fields must be set, by constructor or setters, before any
     * forwarding method runs. A null port fails with a NullPointerException on unboxing before the
     * try block, so that failure is not wrapped in IOException.
     */
    String address;
    Integer port;

    public NetworkKKM(String address, Integer port) {
        this.address = address;
        this.port = port;
    }

    /**
     * Leaves address and port null, so the setters must be called before use.
     */
    public NetworkKKM(){}
    public String getAddress() {
        return address;
    }

    public Integer getPort() {
        return port;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setPort(Integer port) {
        this.port = port;
    }

    @Override
    public String getInfo() throws IOException {
        // Only formats the configured fields and never contacts the remote side.
        return "Удаленная ККМ\nIP: "+this.address+"\nПорт: "+port;
    }

    @Override
    public OperationResult printDocument(DocumentData data) throws IOException {
        // These unsupported operations fail with a checked IOException, so callers handle them the
        // same way as transport failures.
        throw new IOException("Операция не поддерживается");
    }

    @Override
    public ReportResult formReportX() throws IOException {
        throw new IOException("Операция не поддерживается");
    }

    @Override
    public ReportResult formReportZ() throws IOException {
        throw new IOException("Операция не поддерживается");
    }

    @Override
    public ReportResult reset() throws IOException {
        throw new IOException("Операция не поддерживается");
    }

    @Override
    public void open() throws IOException {

    }

    @Override
    public void close() {

    }

    @Override
    public void setScroll(int value) {

    }

    @Override
    public void setPurchaseSection(int section) {

    }

    @Override
    public void setInterestSection(int section) {

    }

    @Override
    public OperationResult printRequest(RequestData data) throws IOException {
        SocketAddress addr = new InetSocketAddress(address, port);
        Socket sock = new Socket();
        ObjectInputStream ois = null;
        ObjectOutputStream oos = null;
        try {
            logger.info("Устанавливаю соединение");
            // Allows 5000 ms to connect and 60000 ms per blocking read. A server that stays silent
            // for a minute causes a SocketTimeoutException, which is wrapped below.
            sock.connect(addr, 5000);
            sock.setSoTimeout(60000);
            logger.info("Открываю потоки");
            // The output stream is created and the request flushed before the input stream is
            // built. The ObjectInputStream constructor blocks until the server's stream header
            // arrives, and the server only replies after reading the request.
            oos = new ObjectOutputStream(sock.getOutputStream());
            logger.info("Отправляю запрос");
            oos.writeObject(data);
            oos.flush();
            logger.info("Читаю ответ");
            ois = openResponseStream(sock.getInputStream());
            Object obj = ois.readObject();
            // Any reply other than an OperationResult is treated as an exception sent by the
            // server. A reply of another type makes the cast throw ClassCastException, and a null
            // reply yields an IOException with no cause. Both cases are caught below.
            if (!(obj instanceof OperationResult)) {
                throw new IOException((IOException)obj);
            } else {
                return (OperationResult)obj;
            }

        } catch (Exception ex){
            // Every failure, including the rethrown server exception, is logged and wrapped once
            // more, so callers only ever see IOException.
            logger.error(ex ,ex);
            throw new IOException(ex);
        } finally {
            // ois and oos are still null if connect or stream setup failed. The resulting
            // NullPointerException is swallowed like any other close error.
            try { ois.close(); } catch (Exception noop) { }
            try { oos.close(); } catch (Exception noop) { }
            try { sock.close(); } catch (Exception noop) { }
        }

    }

    @Override
    public OperationResult printDocument(OperationData data)throws IOException {
        // Same exchange as printRequest, with an OperationData payload.
        SocketAddress addr = new InetSocketAddress(address, port);
        Socket sock = new Socket();
        ObjectInputStream ois = null;
        ObjectOutputStream oos = null;
        try {
            logger.info("Устанавливаю соединение");
            sock.connect(addr, 5000);
            sock.setSoTimeout(60000);
            logger.info("Открываю потоки");
            oos = new ObjectOutputStream(sock.getOutputStream());
            logger.info("Отправляю запрос");
            oos.writeObject(data);
            oos.flush();
            logger.info("Читаю ответ");
            ois = openResponseStream(sock.getInputStream());
            Object obj = ois.readObject();
            if (!(obj instanceof OperationResult)) {
                throw new IOException((IOException)obj);
            } else {
                return (OperationResult)obj;
            }

        } catch (Exception ex){
            logger.error(ex ,ex);
            throw new IOException(ex);
        } finally {
            try { ois.close(); } catch (Exception noop) { }
            try { oos.close(); } catch (Exception noop) { }
            try { sock.close(); } catch (Exception noop) { }
        }
    }

    @Override
    public OperationResult printDocumentNotFiscalMode(OperationData data) throws IOException {
        // Same exchange as printDocument, with the same OperationData payload type.
        SocketAddress addr = new InetSocketAddress(address, port);
        Socket sock = new Socket();
        ObjectInputStream ois = null;
        ObjectOutputStream oos = null;
        try {
            logger.info("Устанавливаю соединение");
            sock.connect(addr, 5000);
            sock.setSoTimeout(60000);
            logger.info("Открываю потоки");
            oos = new ObjectOutputStream(sock.getOutputStream());
            logger.info("Отправляю запрос");
            oos.writeObject(data);
            oos.flush();
            logger.info("Читаю ответ");
            ois = openResponseStream(sock.getInputStream());
            Object obj = ois.readObject();
            if (!(obj instanceof OperationResult)) {
                throw new IOException((IOException)obj);
            } else {
                return (OperationResult)obj;
            }

        } catch (Exception ex){
            logger.error(ex ,ex);
            throw new IOException(ex);
        } finally {
            try { ois.close(); } catch (Exception noop) { }
            try { oos.close(); } catch (Exception noop) { }
            try { sock.close(); } catch (Exception noop) { }
        }
    }

    @Override
    public CustomOperationResult printCustomNotFiscalMode(CustomData data) throws IOException {
        SocketAddress addr = new InetSocketAddress(address, port);
        Socket sock = new Socket();
        ObjectInputStream ois = null;
        ObjectOutputStream oos = null;

        try {
            logger.info("Устанавливаю соединение");
            sock.connect(addr, 5000);
            sock.setSoTimeout(60000);
            logger.info("Открываю потоки");
            oos = new ObjectOutputStream(sock.getOutputStream());
            logger.info("Отправляю запрос");
            oos.writeObject(data);
            oos.flush();
            logger.info("Читаю ответ");
            ois = openResponseStream(sock.getInputStream());
            Object obj = ois.readObject();
            // The reply must be a CustomOperationResult here, not an OperationResult.
            if (!(obj instanceof CustomOperationResult)) {
                throw new IOException((IOException)obj);
            } else {
                return (CustomOperationResult)obj;
            }

        } catch (Exception ex){
            logger.error(ex ,ex);
            throw new IOException(ex);
        } finally {
            try { ois.close(); } catch (Exception noop) { }
            try { oos.close(); } catch (Exception noop) { }
            try { sock.close(); } catch (Exception noop) { }
        }
    }

    @Override
    public ShiftInfoResult printShiftInfoResult(ShiftOperatingPrintRequest req) throws IOException {
        // Unlike the other unsupported operations, this one throws an unchecked
        // IllegalStateException after logging, and the declared IOException does not cover it.
        logger.error("Печать результатов смены через удалённый принтер не поддерживается");
        throw new IllegalStateException("Печать результатов смены через удалённый принтер не поддерживается");
    }

    /**
     * Wraps the socket stream so that the name of each class in the reply is checked before the
     * class is loaded.
     */
    private static ObjectInputStream openResponseStream(InputStream in) throws IOException {
        return new ObjectInputStream(in) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                // Strips array prefixes to get the element type. For example,
                // "[[Lru.torteza.x.Foo;" becomes "ru.torteza.x.Foo;" and "[I" becomes "I".
                // Non-array names pass through unchanged.
                String name = desc.getName().replaceFirst("^\\[+L?", "");
                // A primitive array leaves a one-letter type code after stripping, such as "[B"
                // leaving "B". These are accepted without a package check.
                boolean primitiveArray = desc.getName().startsWith("[") && name.length() == 1;
                // Allowed classes are those under ru.torteza, plus any class whose name begins
                // with one of the listed java packages; the trailing ";" of an array name is
                // matched by ".*". Everything else aborts deserialization with
                // InvalidClassException, which is wrapped into IOException by the caller.
                if (!primitiveArray && !name.startsWith("ru.torteza.")
                        && !name.matches("java\\.(lang|util|math|io|net|sql|time|text)\\..*")) {
                    throw new InvalidClassException(desc.getName(), "Недопустимый класс в ответе");
                }
                // Classes that pass the filter are loaded the normal way.
                return super.resolveClass(desc);
            }
        };
    }
}
