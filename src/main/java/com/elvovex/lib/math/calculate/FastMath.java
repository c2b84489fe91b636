/*
 * Approximates trigonometric, rounding and power functions in float arithmetic, using precomputed
 * tables and bit tricks. A static initializer fills a 720-entry sine table and a 128×128
 * arctangent grid once at class load. sin and cos index the first table; atan2 folds its arguments
 * into the first quadrant before indexing the second. floor, ceil and round add a large positive
 * offset so that the int cast, which truncates toward zero, rounds down instead; angleDifference
 * relies on floor. The rest are sign and absolute-value helpers and a shared random generator.
 */
package com.elvovex.lib.math.calculate;

import com.badlogic.gdx.utils.NumberUtils;
import com.elvovex.lib.math.random.SeededRandom;

/**
 * Faster calculate than StrictMath with slight loss of precision.
 */
public final class FastMath {

    public final static float PI = 3.1415927f;
    public final static float HALF_PI = PI / 2f;
    public final static float QUARTER_PI = PI / 4f;
    public final static float DOUBLE_PI = PI * 2f;

    public final static float DEG_TO_RAD_000 = 0f;
    public final static float DEG_TO_RAD_045 = PI / 4f;
    public final static float DEG_TO_RAD_090 = PI / 2f;
    public final static float DEG_TO_RAD_135 = PI * 3f / 4f;
    public final static float DEG_TO_RAD_180 = PI;
    public final static float DEG_TO_RAD_225 = 3.9269907f;
    public final static float DEG_TO_RAD_270 = PI * 3f / 2f;
    public final static float DEG_TO_RAD_315 = 5.497787f;
    public final static float DEG_TO_RAD_360 = PI * 2f;

    
    /**
     * The offset gives correct floor, ceil and round results only for inputs greater than -16384,
     * where the shifted value stays positive.
     */
    private static final int BIG_ENOUGH_INT = 16 * 1024;
    private static final double BIG_ENOUGH_FLOOR = BIG_ENOUGH_INT;
    private static final double BIG_ENOUGH_ROUND = BIG_ENOUGH_INT + 0.5;
    // largest double below BIG_ENOUGH_INT + 1
    private static final double BIG_ENOUGH_CEIL = NumberUtils.longBitsToDouble(NumberUtils.doubleToLongBits(BIG_ENOUGH_INT + 1.0) - 1L);

    private FastMath() {
    }

    private final static int SIN_COUNT = 720; // see index in sin() metod

    /**
     * Entry i holds sin(2πi/720), so neighbouring entries are half a degree apart.
     */
    private static final float[] SIN = new float[SIN_COUNT];

    private final static int ATAN2_BITS = 7;
    private final static int ATAN2_BITS2 = ATAN2_BITS << 1;
    /**
     * ATAN2_BITS2 is 14, so the mask is 0x3FFF and the table has 16384 entries, which form a
     * 128×128 grid.
     */
    private final static int ATAN2_MASK = ~(-1 << ATAN2_BITS2);
    private final static int ATAN2_COUNT = ATAN2_MASK + 1;
    private final static int ATAN2_DIM = (int) Math.sqrt(ATAN2_COUNT);
    private static final float ATAN2_DIM_MINUS_1 = ATAN2_DIM - 1;
    private static final float[] ATAN2 = new float[ATAN2_COUNT];

    static {
        for (int i = 0; i < SIN_COUNT; i++) {
            SIN[i] = (float) Math.sin((2 * Math.PI * i) / SIN_COUNT);
        }

        for (int i = 0; i < ATAN2_DIM; i++) {
            for (int j = 0; j < ATAN2_DIM; j++) {
                float x0 = (float) i / ATAN2_DIM;
                float y0 = (float) j / ATAN2_DIM;

                // Row j, column i holds atan2(j/128, i/128), covering the first quadrant with both
                // coordinates in [0, 1).
                ATAN2[j * ATAN2_DIM + i] = (float) Math.atan2(y0, x0);
            }
        }
    }

    public final static strictfp float sqrt(float x) {
        return (float) Math.sqrt(x);
    }

    /**
     * Table lookup with a resolution of half a degree.
     */
    public final static strictfp float sin(final float rad) {
        // The cast truncates, and a negative angle leaves a negative remainder that the next step
        // wraps; e.g. -π/2 gives -180, then 540.
        int index = (int) ((rad / DOUBLE_PI) * SIN_COUNT) % SIN_COUNT;
        if (index < 0) {
            index += SIN_COUNT;
        }

        return SIN[index];
    }

    public final static strictfp float cos(final float rad) {
        // Uses cos(x) = sin(x + π/2), so cos shares the sine table.
        return sin(HALF_PI + rad);
    }

    /**
     * Table lookup approximation of Math.atan2.
     */
    public final static strictfp float atan2(float y, float x) {
        // tan(x) = y/x
        float add, mul;

        // Mirrors (x, y) into the first quadrant and records the sign (mul) and offset (add)
        // applied to the value from the table.
        if (x < 0) {
            if (y < 0) {
                y = -y;
                x = -x;
                mul = 1f;
            } else {
                x = -x;
                mul = -1f;
            }

            add = -PI;
        } else {
            if (y < 0) {
                y = -y;
                mul = -1;
            } else {
                mul = 1;
            }

            add = 0;
        }

        // Scales so the larger coordinate maps to 127, the last grid index; e.g. x=2, y=1 gives
        // invDiv 63.5, xi 127, yi 63. If both are zero, 0 × infinity is NaN, which casts to index
        // 0.
        float invDiv = ATAN2_DIM_MINUS_1 / ((x < y) ? y : x);

        int xi = (int) (x * invDiv);
        int yi = (int) (y * invDiv);

        return (ATAN2[yi * ATAN2_DIM + xi] + add) * mul;
    }

    /**
     * Difference between angles, always on the short end.
     */
    public final static strictfp float angleDifference(float source,
            float target) {
        // Shifts by π, keeps the fractional turn via floor, then shifts back into [-π, π); e.g.
        // 350° and 10°: 520/360 leaves 0.444, then 160° − 180° = −20°.
        float result = source - target + PI;
        result /= DOUBLE_PI;
        return ((result - FastMath.floor(result)) * DOUBLE_PI) - PI;
    }

    /**
     * Fast power approximation working on the upper bits of the double representation.
     */
    public static strictfp double pow(final double a, final double b) {
        // Scales the high 32 bits of a by b around a fixed constant and rebuilds a double whose
        // low word is zero.
        final int x = (int) (Double.doubleToLongBits(a) >> 32);
        final int y = (int) (b * (x - 1072632447) + 1072632447);
        return Double.longBitsToDouble(((long) y) << 32);
    }

    /**
     * Fast and fast enough :)
     */
    public static strictfp int floor(float a) {
        // e.g. -1.5 + 16384 = 16382.5, which casts to 16382, giving -2.
        return (int) (a + BIG_ENOUGH_FLOOR) - BIG_ENOUGH_INT;
    }

    public static strictfp int ceil(float a) {
        // e.g. 1.2 + 16384.99… truncates to 16386, giving 2, while an exact 2.0 stays 2.
        return (int) (a + BIG_ENOUGH_CEIL) - BIG_ENOUGH_INT;
    }

    public static strictfp int round(float a) {
        // e.g. -2.5 + 16384.5 = 16382, giving -2, so halves round upward.
        return (int) (a + BIG_ENOUGH_ROUND) - BIG_ENOUGH_INT;
    }

    /**
     * Fast enough.
     */
    private static final SeededRandom RANDOM = new SeededRandom();

    /**
     * Values lie in [0, 1), and the generator is seeded from System.nanoTime at class load.
     */
    public static strictfp float random() {
        return RANDOM.nextFloat();
    }

    /*
     * Quick(er?) implementations of Math functions...
     */

    public static strictfp float abs(float a) {
        // -0.0f passes the >= test and is returned unchanged.
        return (a >= 0) ? a : -a;
    }

    public static strictfp double abs(double a) {
        return (a >= 0) ? a : -a;
    }

    public static strictfp byte abs(byte a) {
        // -128 negates to 128, which the byte cast wraps back to -128.
        return (a < 0) ? (byte) -a : a;
    }

    public static strictfp short abs(short a) {
        return (a < 0) ? (short) -a : a;
    }

    public static strictfp int abs(int a) {
        // Integer.MIN_VALUE negates to itself, so it stays negative.
        return (a < 0) ? -a : a;
    }

    public static strictfp long abs(long a) {
        return (a < 0) ? -a : a;
    }

    public static strictfp float signum(float f) {
        // NaN fails both comparisons and yields -1.0f.
        return (f == 0.0f) ? 0.0f : ((f > 0.0f) ? +1.0f : -1.0f);
    }

    public static strictfp double signum(double d) {
        return (d == 0.0) ? 0.0 : ((d > 0.0) ? +1.0 : -1.0);
    }

    public static strictfp byte signum(byte b) {
        return (b == 0) ? 0 : ((b > 0) ? (byte) 1 : (byte) -1);
    }

    public static strictfp short signum(short s) {
        return (s == 0) ? 0 : ((s > 0) ? (short) 1 : (short) -1);
    }

    public static strictfp int signum(int i) {
        return (i == 0) ? 0 : ((i > 0) ? +1 : -1);
    }

    public static strictfp long signum(long l) {
        return (l == 0L) ? 0L : ((l > 0L) ? +1L : -1L);
    }

}
