/*
 * Serial port that keeps a SerialParams object and applies it whenever the port opens. The default
 * is 9600 baud, eight data bits, one stop bit and no parity. setParams stores and applies at once,
 * while putParams only stores for the next open. Modem control lines are set and read through
 * individual native calls.
 */
package ru.torteza.io.serial;

import java.io.IOException;

import ru.torteza.io.BidirectionPort;
import ru.torteza.io.PortType;

public class SerialPort extends BidirectionPort {

    private SerialParams params;

    public SerialPort(String name) {
        super(name);
        params = new SerialParams(9600, DataBits.Eight, StopBits.One, Parity.None);
    }

    public SerialPort(String name, SerialParams params) {
        super(name);
        if (params == null) {
            throw new IllegalArgumentException("Need port params");
        }
        this.params = params;
    }

    @Override
    public PortType getType() {
        return PortType.SerialPort;
    }

    @Override
    public void open() throws IOException {
        // Order matters: parameters and flow are sent only after the native open, and flow is
        // reset to None on every open, dropping any earlier setFlow.
        openNative(name);
        setParams(params);
        setFlow(Flow.None);
    }

    public void setParams(SerialParams params) throws IOException {
        if (params == null) {
            throw new IllegalArgumentException("Need SerialParams");
        }
        // The field is updated before the native call, so if that call throws, getParams already
        // returns the new values.
        this.params = params;        
        // Enums are sent as their codes; StopBits.OneHalf, for instance, goes down as 15.
        setParamsNative(params.getSpeed(), params.getDataBits().getCode(), params.getStopBits().getCode(), params.getParity().getCode());
    }

    public void setFlow(Flow flow) throws IOException {
        setFlowNative(flow.getCode());
    }
    
    public void putParams(SerialParams params) {
        if (params == null) {
            throw new IllegalArgumentException("Need SerialParams");
        }
        // No native call here: the values take effect on the next open() or setParams.
        this.params = params;
    }

    public SerialParams getParams() {
        return params;
    }
    
    public void setRTS(boolean state) throws IOException {
        setRtsNative(state);
    }
    
    public void setDTR(boolean state) throws IOException {
        setDtrNative(state);
    }
    
    public boolean isCTS() throws IOException {
        return isCtsNative();
    }
    
    public boolean isRNG() throws IOException {
        return isRngNative();
    }
    
    public boolean isDSR() throws IOException {
        return isDsrNative();
    }

    private native void openNative(String portName) throws IOException;
    private native void setFlowNative(int code) throws IOException;
    private native void setParamsNative(int speed, int dataBits, int stopBits, int parity) throws IOException;
    private native void setRtsNative(boolean state) throws IOException ;
    private native void setDtrNative(boolean state) throws IOException ;
    private native boolean isCtsNative() throws IOException ;
    private native boolean isRngNative() throws IOException ;
    private native boolean isDsrNative() throws IOException ;

    @Override
    public String toString() {
        return "SerialPort[name=" + name + ",params=" + params + ']';
    }

    

}
