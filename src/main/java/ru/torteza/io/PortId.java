package ru.torteza.io;

/**
 * A port found by PortScanner: its name and its kind.
 */
public class PortId {

    private String name;
    private PortType type;

    public PortId(String name, PortType type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public PortType getType() {
        return type;
    }

    @Override
    public String toString() {
        return "PortId[name=" + name + ",type=" + type + "]";
    }
}
