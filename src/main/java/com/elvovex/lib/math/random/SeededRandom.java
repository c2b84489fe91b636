package com.elvovex.lib.math.random;

/**
 * A random number generator that is replicable and deterministic (using a seed).
 */
public strictfp class SeededRandom {

    /**
     * Created a new random number generator with current
     * nanosecond time seed as starting point.
     */
    public SeededRandom() {
        this(System.nanoTime());
    }

    /**
     * Create a new random number generator with the given
     * starting seed.
     * @param seed The starting seed, only the lower 48 bits are used.
     */
    public SeededRandom(final long seed) {
        // next() works modulo 2^48, so any higher bits would be dropped anyway.
        this.seed = (seed & 0x0000FFFFFFFFFFFFL);
    }

    /**
     * Returns the current seed for this random generator.
     * @return The current seed.
     */
    public long getSeed() {
        return seed;
    }

    /**
     * Sets a specific seed for this random generator. After following a certain set of next calls,
     * the sequence of random numbers is deterministic - meaning that it is the same for any other
     * instance set/reset to the same seed and following the exact same sequence of generator calls.
     * @param seed The new seed.
     */
    public void setSeed(final long seed) {
        this.seed = seed;
    }

    /**
     * For debugging purposes you may want to report back the seed.
     */
    private long seed;

    /**
     * Returns the value for the next random calculation.
     * @return The next computed value for this random
     *   generator according to the current seed.
     */
    private long next(final int bits) {
        // This is a 48-bit linear congruential step. & binds looser than +, so the mask applies to
        // the whole sum. The result is the top `bits` bits of the new state.
        this.seed = this.seed * 0x5DEECE66DL + 0xBL & ((1L << 48) - 1);
        return this.seed >>> (48 - bits);
    }

    /**
     * Returns the next boolean calculated by this
     * random number generator (according to seed).
     */
    public boolean nextBoolean() {
        // True when the single top bit is 0.
        return this.next(1) == 0;
    }

    /**
     * Returns the next int value calculated by this
     * random number generator (according to seed).
     */
    public int nextInt() {
        // Taking 31 bits keeps the result non-negative: [0, 2^31).
        return (int) this.next(32-1);
    }

    /**
     * Returns the next [0, max) int value calculated
     * by this random number generator (according to seed).
     */
    public int nextInt(final int max) {
        // max must be positive. A max of 0 throws ArithmeticException from the long remainder.
        return (int) (this.next(32-1) % max);
    }

    /**
     * Returns the next float value calculated by this
     * random number generator (according to seed).
     */
    public float nextFloat() {
        // Divides a 31-bit value by 2^31.
        return (float) this.next(32-1) / ((float) (1L << 31));
    }
    
}
