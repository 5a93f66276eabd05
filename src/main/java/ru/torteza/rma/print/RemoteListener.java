/*
 * Accepts TCP connections, reads one serialized print job from each and hands it to the shared
 * PrinterQueue, keeping the client socket open on the job. run registers an inner queue listener
 * first. When the queue reports a result or exception for a request, operation or custom job, that
 * listener takes the stored socket, writes the outcome as one serialized object and closes the
 * connection. Report, reset, info and shift callbacks are only logged. The port can be changed
 * while the loop runs, and a negative port closes the server socket and idles.
 */
package ru.torteza.rma.print;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;

import org.apache.log4j.Logger;

import ru.torteza.rma.RmaPaymentJob;
import ru.torteza.rma.print.kkm.CustomOperationResult;
import ru.torteza.rma.print.kkm.OperationResult;
import ru.torteza.rma.print.kkm.ReportResult;
import ru.torteza.rma.print.queue.CustomData;
import ru.torteza.rma.print.queue.OperationData;
import ru.torteza.rma.print.queue.PrinterQueue;
import ru.torteza.rma.print.queue.PrinterQueueListener;
import ru.torteza.rma.print.queue.RequestData;
import ru.torteza.rma.utils.SocketUtil;
import ru.torteza.rma.utils.ThreadUtil;

public class RemoteListener implements Runnable {
    public static final int DEFAULT_PORT = 39999;
    /**
     * Read on every loop pass, so setPort takes effect without restarting run: a different value
     * rebinds the server socket, and a negative one stops listening.
     */
    private int port;

    public RemoteListener(int port) {
        this.port = port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getPort() {
        return port;
    }


    Logger logger = Logger.getLogger("print");

    @Override
    public void run() {
        // The queue listener is added each time run starts, before any socket is opened, so jobs
        // queued below have a handler that writes replies to their sockets.
        PrinterQueue printerQueue = PrinterQueue.getInstance();
        printerQueue.addRemoteListener(new RemotePrinterListener());
        ServerSocket sock = null;

        while (!Thread.interrupted()) {
            try {
                // A negative port means listening is off: any open server socket is dropped and
                // the loop polls again after ThreadUtil.sleep(3000) until a valid port is set.
                if (port < 0) {
                    if (sock != null) {
                        SocketUtil.close(sock);
                        sock = null;
                    }
                    ThreadUtil.sleep(3000);
                    continue;
                }
                // Port changed since binding, e.g. from 39999 to 40000: the old socket is closed
                // so the next step binds the new port. With port 0 the system picks a free port,
                // which never equals 0, so the socket is rebound on every pass.
                if (sock != null && sock.getLocalPort() != port) {
                    SocketUtil.close(sock);
                    sock = null;
                }
                if (sock == null) {
                    // The 5000 ms accept timeout makes accept return regularly, letting the loop
                    // notice interruption or a port change.
                    sock = new ServerSocket(port);
                    sock.setSoTimeout(5000);
                }
                Socket accept = null;
                try {
                    accept = sock.accept();
                } catch (Exception e) {
                    ThreadUtil.sleep(3000);
                    continue;
                }
                // Tracks who owns the client socket: once a job is queued, the queue listener
                // closes it after replying; otherwise the finally block below closes it.
                boolean queued = false;
                try {
                    // A 60000 ms read timeout stops a silent client from holding this single
                    // accept loop indefinitely.
                    accept.setSoTimeout(60000);
                    logger.info("Входящее соединение");
                    InputStream inputStream = accept.getInputStream();
                    logger.info("Создаю поток объектов");
                    ObjectInputStream ois = new ObjectInputStream(inputStream);
                    // Only classes under ru.torteza packages and directly in java.lang, java.util,
                    // java.math and java.sql pass; any other class makes readObject throw, which
                    // is logged below and the connection closed.
                    ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter("ru.torteza.**;java.lang.*;java.util.*;java.math.*;java.sql.*;!*"));
                    logger.info("Поток объектов создан");
                    logger.info("Читаю объект");
                    // One object is read per connection, and its type selects the queue method. An
                    // object of any other type is not queued, so the connection is closed without
                    // a reply; a null getJob() throws, is logged and also closes it.
                    Object obj = ois.readObject();
                    if (obj instanceof RequestData) {
                        RequestData data = (RequestData) obj;
                        // For requests and operations the socket goes on the job, for custom data
                        // on the data itself, matching where the listener callbacks look for it.
                        data.getJob().setSocket(accept);
                        logger.info("Добавляю в очередь " + data);
                        printerQueue.addRequest(data);
                        queued = true;
                    } else if (obj instanceof OperationData) {
                        OperationData data = (OperationData) obj;
                        data.getJob().setSocket(accept);
                        logger.info("Добавляю в очередь " + data);
                        printerQueue.addOperation(data);
                        queued = true;
                    } else if (obj instanceof CustomData) {
                        CustomData data = (CustomData) obj;
                        data.setSocket(accept);
                        logger.info("Добавляю в очередь " + data);
                        printerQueue.addCustom(data);
                        queued = true;
                    }

                } catch (Exception ex) {
                    logger.error(ex, ex);
                } finally {
                    // Closes the client unless ownership passed to the queue; accept is non-null
                    // here because a failed accept continued above.
                    if (!queued) {
                        try {
                            accept.close();
                        } catch (Exception ex) {

                        }
                    }
                }
            } catch (IOException ex) {
                // Reached mainly when binding the server socket fails, e.g. the port is in use;
                // sock stays null, so the next pass tries to bind again.
                logger.error(ex, ex);
            }
            // Pause after each handled connection or bind failure, so connections are accepted one
            // at a time with a delay between them.
            ThreadUtil.sleep(1000);
        }
        // Reached once the thread is interrupted; closes whatever server socket is still open.
        SocketUtil.close(sock);
    }

    /**
     * Queue callback that returns outcomes to remote clients. Result and exception callbacks for
     * requests, operations and custom jobs share one pattern: take the socket, clear it on its
     * owner, write one serialized object, then close stream and socket. The remaining callbacks
     * only log that the remote feature is unsupported.
     */
    private class RemotePrinterListener implements PrinterQueueListener {
        Logger logger = Logger.getLogger("print");

        @Override
        public void onReportResult(ReportResult reportResult) {
            // Reports are not served remotely; nothing is sent to any client.
            logger.info("Удаленное снятие отчетов не поддерживается");
        }

        @Override
        public void onReportException(Exception exception) {
            logger.info("Удаленное снятие отчетов не поддерживается");
        }

        @Override
        public void onOperationResult(OperationResult operationResult) {
            // A result without a job has no socket owner, so it is only logged.
            if (operationResult.getJob() == null) {
                logger.info("Была печать произвольного документа.Результат: " + operationResult);
            } else {
                Socket socket = operationResult.getJob().getSocket();
                // Cleared before writing, so a later callback for the same job finds no socket and
                // logs instead of replying twice.
                operationResult.getJob().setSocket(null);
                // A missing socket or one already closed on this side is only logged.
                if (socket != null && !socket.isClosed()) {
                    ObjectOutputStream oos = null;
                    try {
                        // Each reply opens a new ObjectOutputStream, which writes its stream
                        // header before the single result object.
                        oos = new ObjectOutputStream(socket.getOutputStream());
                        oos.writeObject(operationResult);
                        oos.flush();
                        logger.info("Отправляю результат");
                    } catch (IOException ex) {
                        logger.error(ex, ex);
                    } finally {
                        try {
                            // If getOutputStream threw, oos is still null and this close throws,
                            // which the empty catch absorbs; the socket is closed next either way.
                            oos.close();
                        } catch (Exception ex) {

                        }
                        try {
                            socket.close();
                        } catch (Exception ex) {

                        }
                    }
                } else {
                    logger.error("нет сокета");
                }
            }
        }

        @Override
        public void onOperationException(Exception ex, RmaPaymentJob job) {
            if (job == null) {
                logger.error("Была печать произвольного документа." + ex, ex);
            } else {
                Socket socket = job.getSocket();
                job.setSocket(null);
                if (socket != null && !socket.isClosed()) {
                    ObjectOutputStream oos = null;
                    try {
                        oos = new ObjectOutputStream(socket.getOutputStream());
                        // The exception itself is serialized as the reply, so the client receives
                        // the failure instead of an OperationResult.
                        oos.writeObject(ex);
                        oos.flush();
                        logger.info("Отправляю результат");
                    } catch (IOException exx) {
                        logger.error(exx, exx);
                    } finally {
                        try {
                            oos.close();
                        } catch (Exception exx) {

                        }
                        try {
                            socket.close();
                        } catch (Exception exx) {

                        }
                    }
                } else {
                    logger.error("нет сокета");
                }
            }
        }

        @Override
        public void onRequestResult(OperationResult operationResult) {
            // Requires a non-null job: unlike onOperationResult the socket is read from it without
            // a check.
            Socket socket = operationResult.getJob().getSocket();
            operationResult.getJob().setSocket(null);
            if (socket != null && !socket.isClosed()) {
                ObjectOutputStream oos = null;
                try {
                    oos = new ObjectOutputStream(socket.getOutputStream());
                    oos.writeObject(operationResult);
                    oos.flush();

                    logger.info("Отправляю результат");
                } catch (IOException ex) {
                    logger.error(ex, ex);
                } finally {
                    try {
                        oos.close();
                    } catch (Exception ex) {

                    }
                    try {
                        socket.close();
                    } catch (Exception ex) {

                    }
                }
            } else {
                logger.error("нет сокета");
            }
        }

        @Override
        public void onRequestException(Exception ex, RmaPaymentJob job) {
            // As in onRequestResult, the job must be non-null here.
            Socket socket = job.getSocket();
            job.setSocket(null);
            if (socket != null && !socket.isClosed()) {
                ObjectOutputStream oos = null;
                try {
                    oos = new ObjectOutputStream(socket.getOutputStream());
                    oos.writeObject(ex);
                    oos.flush();
                    logger.info("Отправляю результат");
                } catch (IOException exx) {
                    logger.error(exx, exx);
                } finally {
                    try {
                        oos.close();
                    } catch (Exception exx) {

                    }
                    try {
                        socket.close();
                    } catch (Exception exx) {

                    }
                }
            } else {
                logger.error("нет сокета");
            }
        }

        @Override
        public void onInfoResult(String info) {
            // Info requests are not served remotely; the string is dropped after logging.
            logger.info("Удаленный запрос информации не поддерживается");
        }

        @Override
        public void onInfoException(Exception ex) {
            logger.info("Удаленный запрос информации не поддерживается");
        }

        @Override
        public void onResetResult(ReportResult reportResult) {
            // Resets are not served remotely; nothing is sent to any client.
            logger.info("Удаленный сброс не поддерживается");
        }

        @Override
        public void onResetException(Exception ex) {
            logger.info("Удаленный сброс не поддерживается");
        }

        @Override
        public void onCustomResult(CustomOperationResult operationResult) {
            // Custom jobs keep the socket on the CustomData reached through getData(), where run
            // stored it.
            Socket socket = operationResult.getData().getSocket();
            operationResult.getData().setSocket(null);
            if (socket != null && !socket.isClosed()) {
                ObjectOutputStream oos = null;
                try {
                    oos = new ObjectOutputStream(socket.getOutputStream());
                    oos.writeObject(operationResult);
                    oos.flush();
                    logger.info("Отправляю результат");
                } catch (IOException ex) {
                    logger.error(ex, ex);
                } finally {
                    try {
                        oos.close();
                    } catch (Exception ex) {

                    }
                    try {
                        socket.close();
                    } catch (Exception ex) {

                    }
                }
            } else {
                logger.error("нет сокета");
            }

        }

        @Override
        public void onCustomException(Exception ex, CustomData operation) {
            Socket socket = operation.getSocket();
            // Cleared on the CustomData itself so a repeated callback cannot write to the same
            // connection.
            operation.setSocket(null);
            if (socket != null && !socket.isClosed()) {
                ObjectOutputStream oos = null;
                try {
                    oos = new ObjectOutputStream(socket.getOutputStream());
                    oos.writeObject(ex);
                    oos.flush();
                    logger.info("Отправляю результат");
                } catch (IOException exx) {
                    logger.error(exx, exx);
                } finally {
                    try {
                        oos.close();
                    } catch (Exception exx) {

                    }
                    try {
                        socket.close();
                    } catch (Exception exx) {

                    }
                }
            } else {
                logger.error("нет сокета");
            }
        }

        @Override
        public void onShiftReportResult(String result) {
            // Shift results are not sent remotely; both shift callbacks only log.
            logger.info("Удалённая печать результатов смен не поддерживается");
        }

        @Override
        public void onShiftException(Exception ex, String result) {
            logger.info("Удалённая печать результатов смен не поддерживается");
        }
    }
}
