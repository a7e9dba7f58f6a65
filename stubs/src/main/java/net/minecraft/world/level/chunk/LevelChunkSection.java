/* Stand-in for the game class of this name: only what Walk & Reveal and the console host call. */
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

/**
 * Holds no blocks of its own: hasOnlyAir rescans 4096 level positions on every call, where the
 * game keeps a count.
 */
public class LevelChunkSection {
    private final Level level;
    private final ChunkPos chunk;
    private final int bottomY;

    LevelChunkSection(Level level, ChunkPos chunk, int bottomY) {
        this.level = level;
        this.chunk = chunk;
        this.bottomY = bottomY;
    }

    public boolean hasOnlyAir() {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int y = bottomY; y < bottomY + 16; y++) {
            for (int x = 0; x < 16; x++) {
                for (int z = 0; z < 16; z++) {
                    if (!level.getBlockState(pos.set(chunk.getMinBlockX() + x, y, chunk.getMinBlockZ() + z)).isAir()) return false;
                }
            }
        }
        return true;
    }
}
