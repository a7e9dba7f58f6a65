/* Stand-in for the game class of this name: only what Walk & Reveal and the console host call. */
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

/** A block with its liquid level (0 is a source; 1 to 7 flowing, 8 and up falling). */
public final class BlockState {
    private final Block block;
    private final int level;

    public BlockState(Block block, int level) {
        this.block = block;
        this.level = level;
    }

    public Block getBlock() {
        return block;
    }

    public boolean is(Block other) {
        return block == other;
    }

    public boolean isAir() {
        return block == Blocks.AIR;
    }

    public FluidState getFluidState() {
        FlowingFluid fluid = block == Blocks.WATER ? Fluids.WATER : block == Blocks.LAVA ? Fluids.LAVA : null;
        if (fluid == null) return Fluids.EMPTY.defaultFluidState();
        return level == 0 ? fluid.getSource() : fluid.getFlowing(level >= 8 ? 8 : 8 - level);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof BlockState state && state.block == block && state.level == level;
    }

    @Override
    public int hashCode() {
        return block.hashCode() * 31 + level;
    }

    @Override
    public String toString() {
        return block.getName() + (level == 0 ? "" : "[level=" + level + "]");
    }
}
