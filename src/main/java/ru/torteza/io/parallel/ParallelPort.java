/*
 * Parallel port whose open() passes the stored name to a native open, while reads, writes and
 * close come from BasePort. The four status queries each make a separate native call, so
 * consecutive queries may observe different port states.
 */
package ru.torteza.io.parallel;

import java.io.IOException;

import ru.torteza.io.BasePort;
import ru.torteza.io.PortType;

public class ParallelPort extends BasePort {

    public ParallelPort(String name) {
        super(name);
    }

    @Override
    public void open() throws IOException {
        openNative(name);
    }

    @Override
    public PortType getType() {
        return PortType.ParallelPort;
    }
    
    public boolean isBusy() throws IOException {
        return isBusyNative(); 
    }
    public boolean isError() throws IOException {
        return isErrorNative(); 
    }
    public boolean isSelected() throws IOException {
        return isSelectedNative(); 
    }
    public boolean isPaperOut() throws IOException {
        return isPaperOutNative(); 
    }
    
    
    private native void openNative(String portName) throws IOException;
    private native boolean isBusyNative() throws IOException;
    private native boolean isErrorNative() throws IOException;
    private native boolean isSelectedNative() throws IOException;
    private native boolean isPaperOutNative() throws IOException;

}
