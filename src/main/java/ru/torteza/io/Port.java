/*
 * Contract for a named, typed byte port: open, close and reopen it, set a timeout, query available
 * bytes, read blocking or non-blocking with an optional size cap, and write.
 */
package ru.torteza.io;

import java.io.IOException;

public interface Port {

    String getName();

    PortType getType();

    void open() throws IOException;

    void close();

    void reopen() throws IOException;

    boolean isOpen();

    void setTimeout(int timeout) throws IOException;

    int avaliable() throws IOException;

    byte[] tryRead() throws IOException;

    byte[] tryRead(int maxSize) throws IOException;

    byte[] read() throws IOException;

    byte[] read(int maxSize) throws IOException;

    int readByte() throws IOException;

    void write(byte[] data) throws IOException;

    void write(byte data) throws IOException;
}
