package com.elvovex.lib.base.type;

/**
 * A group of up to 32 flags held in an int.
 */
public class BitGroup {

    private int bits;

    public BitGroup(int bits) {
        this.bits = bits;
    }

    public int getBits() {
        return bits;
    }

}
