/*
 * Stores one bit per column of a 16x16 chunk in four longs, addressed by an index built from local
 * X and Z. A null mask reads as all clear in get.
 */
package dev.brinotro.walkreveal.util;

/** 256-bit packed column mask helpers. One bit per column of a 16x16 chunk. */
public final class ColumnMask {
    public static final int WORDS = 4;
    public static final int COLUMNS = 256;

    private ColumnMask() {}

    public static long[] empty() {
        return new long[WORDS];
    }

    public static int index(int localX, int localZ) {
        // X fills the high four bits and Z the low four, and any out-of-range coordinate is
        // masked. For example, x=3 and z=5 give index 53, which is bit 53 of word 0.
        return ((localX & 15) << 4) | (localZ & 15);
    }

    public static int localX(int index) {
        return (index >> 4) & 15;
    }

    public static int localZ(int index) {
        return index & 15;
    }

    public static boolean get(long[] mask, int index) {
        return mask != null && (mask[index >>> 6] & (1L << (index & 63))) != 0L;
    }

    /**
     * Returns true only when the bit was clear before, so callers can tell when a column is marked
     * for the first time.
     */
    public static boolean set(long[] mask, int index) {
        int word = index >>> 6;
        long bit = 1L << (index & 63);
        if ((mask[word] & bit) != 0L) {
            return false;
        }
        mask[word] |= bit;
        return true;
    }

    public static boolean isEmpty(long[] mask) {
        for (long word : mask) {
            if (word != 0L) {
                return false;
            }
        }
        return true;
    }

    public static long[] copy(long[] mask) {
        // Copies exactly WORDS entries, so the mask must hold at least four.
        return new long[] {mask[0], mask[1], mask[2], mask[3]};
    }
}
