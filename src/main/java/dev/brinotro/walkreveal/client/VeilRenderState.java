package dev.brinotro.walkreveal.client;

import dev.brinotro.walkreveal.util.ChunkKey;
import dev.brinotro.walkreveal.util.ColumnMask;

import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Client-side reveal state: per-chunk column masks, entities already seen, and the
 * render options that depend on them.
 *
 * <p>All accessors are safe to call from any thread; the mask map is concurrent and the
 * per-thread lookup cache avoids re-fetching the same chunk for consecutive queries.
 */
public final class VeilRenderState {

    private VeilRenderState() {}

    private static final ConcurrentHashMap<Long, long[]> MASKS = new ConcurrentHashMap<>();

    /** Entity ids that have been marked as seen. */
    private static final Set<Integer> SEEN = ConcurrentHashMap.newKeySet();

    /**
     * Cache of one thread's last lookup. The version starts at -1 and the shared version at 0, so
     * a thread's first query always reads the map.
     */
    private static final class Lookup {
        private long key = Long.MIN_VALUE;
        private long[] mask;
        private int version = -1;
    }

    /** Per-thread cache of the last chunk mask looked up. */

    private static final ThreadLocal<Lookup> LOOKUP = ThreadLocal.withInitial(Lookup::new);

    /** Master switch; while off every column counts as revealed. */

    private static volatile boolean masking;

    /** Bumped on every state change so thread-local lookup caches invalidate. */

    private static volatile int version;

    public static final int LIGHT_VANILLA = 0;
    public static final int LIGHT_SKY = 1;
    public static final int LIGHT_FULL = 2;

    private static volatile int lightMode = LIGHT_SKY;
    private static volatile boolean hideEntities = true;
    private static volatile boolean muteGround = true;

    public static boolean isMasking() { return masking; }

    /** One of {@link #LIGHT_VANILLA} / {@link #LIGHT_SKY} / {@link #LIGHT_FULL}. */
    public static int lightMode() { return lightMode; }

    public static boolean hidesEntities() { return hideEntities; }

    public static void setHideEntities(boolean hide) { hideEntities = hide; }

    /** Whether ground sounds are muted over unrevealed terrain. */
    public static boolean mutesHiddenGround() { return muteGround; }

    public static void setMuteHiddenGround(boolean mute) { muteGround = mute; }

    public static void setLightMode(String mode) {
        int previous = lightMode;
        lightMode = switch (mode == null ? "" : mode.toUpperCase(Locale.ROOT)) {
            case "VANILLA" -> LIGHT_VANILLA;
            case "FULL" -> LIGHT_FULL;
            default -> LIGHT_SKY;
        };
        // The version is only bumped on a real change, so a repeated call doesn't throw away every
        // thread's cached lookup. Null or unknown names fall back to LIGHT_SKY.
        if (lightMode != previous) version++;
    }

    public static void setMasking(boolean value) {
        masking = value;
        version++;
    }

    /**
     * Whether block column (x, z) has been revealed. Uses a per-thread one-chunk cache
     * so repeated queries within the same chunk cost a single concurrent-map lookup.
     */

    public static boolean isRevealed(int x, int z) {
        if (!masking) return true;
        long key = ChunkKey.fromBlock(x, z);
        Lookup lookup = LOOKUP.get();
        // The cached mask is reused only for the same chunk with no state change since. Any put,
        // delta, clear or toggle forces a fresh read.
        if (lookup.key != key || lookup.version != version) {
            lookup.key = key;
            // The version is read before the map, so a mask stored meanwhile bumps it past this one.
            lookup.version = version;
            lookup.mask = MASKS.get(key);
        }
        return ColumnMask.get(lookup.mask, ColumnMask.index(x, z));
    }

    public static boolean isEntitySeen(int entityId) { return SEEN.contains(entityId); }

    public static void markEntitySeen(int entityId) { SEEN.add(entityId); }

    /**
     * Revealed if the column or any of the eight columns {@code step} blocks away
     * (including diagonals) is.
     */
    public static boolean isRevealedNear(int x, int z, int step) {
        if (isRevealed(x, z)) return true;
        // A step of zero or less checks only the column itself. For step 4 the loop tests x-4, x,
        // x+4 against z-4, z, z+4. The centre is tested again, but the thread cache makes that
        // cheap.
        if (step <= 0) return false;
        for (int dx = -step; dx <= step; dx += step)
            for (int dz = -step; dz <= step; dz += step)
                if (isRevealed(x + dx, z + dz)) return true;
        return false;
    }

    public static long[] mask(long chunkKey) { return MASKS.get(chunkKey); }

    /**
     * The array is stored as given, not copied. Changing it later reaches readers without a
     * version bump.
     */
    public static void putMask(long chunkKey, long[] cols) {
        MASKS.put(chunkKey, cols);
        version++;
    }

    /**
     * Merges packed index deltas into the chunk mask (copy-on-write so readers keep a
     * consistent old mask) and returns the changed AABB
     * {@code [minX, minZ, maxX, maxZ]} in blocks, or {@code null} if nothing changed.
     */

    public static int[] applyDelta(long chunkKey, byte[] idx) {
        long[] current = MASKS.get(chunkKey);
        // This works on a copy, so a reader holding the old array never sees a half-applied delta.
        long[] next = current != null ? ColumnMask.copy(current) : ColumnMask.empty();
        // Shifting a chunk coordinate left by 4 gives its minimum block coordinate. For example,
        // chunk -2 starts at block -32.
        int baseX = ChunkKey.x(chunkKey) << 4;
        int baseZ = ChunkKey.z(chunkKey) << 4;
        int minX = Integer.MAX_VALUE, minZ = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE, maxZ = Integer.MIN_VALUE;
        for (byte b : idx) {
            // Masking with 0xFF turns the signed byte into an index from 0 to 255, so bytes such
            // as -1 become 255.
            int i = b & 0xFF;
            // Only columns that were not already set widen the box. If every index was already
            // set, this returns null.
            if (ColumnMask.set(next, i)) {
                int x = baseX + ColumnMask.localX(i);
                int z = baseZ + ColumnMask.localZ(i);
                if (x < minX) minX = x;
                if (z < minZ) minZ = z;
                if (x > maxX) maxX = x;
                if (z > maxZ) maxZ = z;
            }
        }
        if (minX == Integer.MAX_VALUE) return null; // nothing actually changed
        MASKS.put(chunkKey, next);
        version++;
        return new int[]{minX, minZ, maxX, maxZ};
    }

    /**
     * Masking and the render options are left as they are; only the reveal data is reset.
     */
    public static void clear() {
        MASKS.clear();
        SEEN.clear();
        version++;
    }

}
