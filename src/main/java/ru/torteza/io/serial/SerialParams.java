/*
 * Validated holder for serial line settings. The constructor rejects a speed of zero or below and
 * any null DataBits, StopBits or Parity. There are no setters, so every instance stays complete.
 */
package ru.torteza.io.serial;

public class SerialParams {

    private int speed;
    private DataBits dataBits;
    private StopBits stopBits;
    private Parity parity;

    public SerialParams(int speed, DataBits dataBits, StopBits stopBits, Parity parity) {
        if (speed <=0 ) {
            throw new IllegalArgumentException("Wrong Speed");
        }
        if (dataBits == null) {
            throw new IllegalArgumentException("Need DataBits");
        }
        if (stopBits == null) {
            throw new IllegalArgumentException("Need StopBits");
        }
        if (parity == null) {
            throw new IllegalArgumentException("Need Parity");
        }
        this.speed = speed;
        this.dataBits = dataBits;
        this.stopBits = stopBits;
        this.parity = parity;
    }

    public DataBits getDataBits() {
        return dataBits;
    }

    public Parity getParity() {
        return parity;
    }

    public int getSpeed() {
        return speed;
    }

    public StopBits getStopBits() {
        return stopBits;
    }

    @Override
    public String toString() {
        // Data and stop bits print by their display names, for example StopBits.OneHalf as 1.5,
        // while parity uses its own string form.
        return getClass().getSimpleName() + "[speed=" + speed + ",databits=" + dataBits.getName() + ",stopbits=" + stopBits.getName() + ",parity=" + parity + "]";
    }
    
    

}
