/* Stand-in for the game class of this name: only what Walk & Reveal and the console host call. */
package net.minecraft.world.level.lighting;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;

/** Sky light is full above the column's top block and dark below; lava gives block light. */
public class LevelLightEngine {
    private final Level level;

    public LevelLightEngine(Level level) {
        this.level = level;
    }

    public LayerLightEventListener getLayerListener(LightLayer layer) {
        if (layer == LightLayer.SKY) {
            return pos -> pos.getY() >= level.getHeight(Heightmap.Types.MOTION_BLOCKING, pos.getX(), pos.getZ()) ? 15 : 0;
        }
        return pos -> level.getBlockState(pos).is(Blocks.LAVA) ? 15 : 0;
    }
}
