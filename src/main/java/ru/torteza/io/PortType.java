package ru.torteza.io;

public enum PortType {

    SerialPort, ParallelPort, UsbPort
}
