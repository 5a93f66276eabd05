/*
 * Names the two fiscal operations, sale and return, each with an integer code from getType.
 */
package ru.torteza.rma.print.kkm.mercury;

public enum Operation {
    Sale (0x30),
    Return (0x31);

    private int type;

    Operation(int type){
        this.type=type;
    }

    public int getType() {
        return type;
    }
}
