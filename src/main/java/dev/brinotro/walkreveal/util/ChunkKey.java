package dev.brinotro.walkreveal.util;

/** Packs a chunk position into one long: X in the high 32 bits, Z in the low 32. */
public final class ChunkKey {
    private ChunkKey() {}

    public static long of(int chunkX, int chunkZ) {
        return ((long) chunkX << 32) | (chunkZ & 0xFFFFFFFFL);
    }

    public static int x(long key) {
        return (int) (key >> 32);
    }

    public static int z(long key) {
        return (int) key;
    }

    /**
     * The shift rounds toward negative infinity, so block -1 lies in chunk -1, not 0.
     */
    public static long fromBlock(int blockX, int blockZ) {
        return of(blockX >> 4, blockZ >> 4);
    }
}
