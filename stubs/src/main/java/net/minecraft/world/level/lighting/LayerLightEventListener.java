/* Stand-in for the game class of this name: only what Walk & Reveal and the console host call. */
package net.minecraft.world.level.lighting;

import net.minecraft.core.BlockPos;

@FunctionalInterface
public interface LayerLightEventListener {
    int getLightValue(BlockPos pos);
}
