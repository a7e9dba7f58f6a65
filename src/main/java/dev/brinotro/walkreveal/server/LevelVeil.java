package dev.brinotro.walkreveal.server;

import dev.brinotro.walkreveal.util.ChunkKey;
import dev.brinotro.walkreveal.util.ColumnMask;

import it.unimi.dsi.fastutil.bytes.ByteArrayList;
import it.unimi.dsi.fastutil.ints.Int2LongMap;
import it.unimi.dsi.fastutil.ints.Int2LongOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import net.minecraft.server.level.ServerLevel;

/** One dimension's reveal state: a column mask per chunk, the columns not yet sent, and the entities followed. */
public final class LevelVeil {
    public final ServerLevel level;
    /** Everything counts as revealed while this is set. */
    public boolean revealAll;

    private final Long2ObjectMap<long[]> masks = new Long2ObjectOpenHashMap<>();
    private final Long2ObjectMap<ByteArrayList> pending = new Long2ObjectOpenHashMap<>();
    private final Int2LongMap trackedEntities = new Int2LongOpenHashMap();
    private boolean dirty;
    /** The revealAll value as last saved, so changing it alone also needs a save. */
    private boolean savedRevealAll;

    public LevelVeil(ServerLevel level) {
        this.level = level;
    }

    /** Chunk key to its column mask. Chunks with nothing revealed have no entry. */
    public Long2ObjectMap<long[]> masks() {
        return masks;
    }

    public long[] maskAt(long key) {
        return masks.get(key);
    }

    public boolean isRevealed(int blockX, int blockZ) {
        return revealAll || ColumnMask.get(masks.get(ChunkKey.fromBlock(blockX, blockZ)), ColumnMask.index(blockX, blockZ));
    }

    /**
     * Sets every column whose centre lies within the radius of the centre column's; radius 0 sets
     * that column alone. Each newly set column is queued in pending and makes the veil dirty.
     */
    public void revealDisc(int blockX, int blockZ, double radius) {
        int reach = (int) Math.floor(radius);
        double limit = radius * radius;
        for (int dx = -reach; dx <= reach; dx++) {
            for (int dz = -reach; dz <= reach; dz++) {
                if (dx * dx + dz * dz <= limit) reveal(blockX + dx, blockZ + dz);
            }
        }
    }

    private void reveal(int x, int z) {
        long key = ChunkKey.fromBlock(x, z);
        int index = ColumnMask.index(x, z);
        if (ColumnMask.set(masks.computeIfAbsent(key, k -> ColumnMask.empty()), index)) {
            pending.computeIfAbsent(key, k -> new ByteArrayList()).add((byte) index);
            dirty = true;
        }
    }

    /** Chunk key to the column indices set since the last flush. */
    public Long2ObjectMap<ByteArrayList> pending() {
        return pending;
    }

    /** Entity id to the last column it was seen in, packed as ChunkKey.of(blockX, blockZ). */
    public Int2LongMap trackedEntities() {
        return trackedEntities;
    }

    public void forgetEntity(int id) {
        trackedEntities.remove(id);
    }

    /** Drops everything; with the saved file deleted too, there is nothing left to save. */
    public void clear() {
        masks.clear();
        pending.clear();
        trackedEntities.clear();
        dirty = false;
        savedRevealAll = false;
    }

    public boolean isDirty() {
        return dirty || revealAll != savedRevealAll;
    }

    /** Called by MaskPersistence once the state on disk matches this one. */
    void markSaved() {
        dirty = false;
        savedRevealAll = revealAll;
    }
}
