/*
 * Closes a socket or server socket while swallowing any exception, including the
 * NullPointerException from a null argument, so it can be called in cleanup code without a try
 * block.
 */
package ru.torteza.rma.utils;

import java.net.ServerSocket;
import java.net.Socket;

public class SocketUtil {

    public static void close(Socket socket) {
        try {
            socket.close();
        } catch (Exception ignored) {
        }
    }

    public static void close(ServerSocket socket) {
        try {
            socket.close();
        } catch (Exception ignored) {
        }
    }
}
