package com.elvovex.lib.math.crypto;

/**
 * Quick and simple hashing of integers and 2d coordinates.
 */
public final class HashUtil {

    private HashUtil() {
        // noop
    }

    public final static int hashX(int x) {
        x = (x ^ 61) ^ (x >> 16);
        x = x + (x << 3);
        x = x ^ (x >> 4);
        x = x * 0x27d4eb2d;
        x = x ^ (x >> 15);

        return x;
    }

    public final static int hashXY(int x, int y) {
        // x is multiplied before the XOR, so swapped coordinates usually feed hashX different
        // values.
        return hashX((0x1F1F1F1F * x) ^ y);
    }

}
