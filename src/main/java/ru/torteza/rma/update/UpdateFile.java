package ru.torteza.rma.update;

/**
 * A file of the update list (list.xml) that is still to be downloaded.
 */
public class UpdateFile {

    private String name;
    private long size;

    public UpdateFile(String name, long size) {
        this.name = name;
        this.size = size;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    @Override
    public String toString() {
        return name + " (" + size + ")";
    }
}
