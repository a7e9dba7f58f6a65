/* Stand-in for the game class of this name: only what Walk & Reveal and the console host call. */
package net.minecraft.world.level.material;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Fluid here only falls into air or spreads sideways into air and never forms new sources, unlike
 * the game, which also seeks slopes and washes away non-solid blocks.
 */
public class FlowingFluid extends Fluid {
    private final int dropOff;
    private final int tickDelay;

    public FlowingFluid(TagKey<Fluid> tag, int dropOff, int tickDelay) {
        super(tag);
        this.dropOff = dropOff;
        this.tickDelay = tickDelay;
    }

    public FluidState getSource() {
        return new FluidState(this, 8, true);
    }

    public FluidState getFlowing(int amount) {
        return new FluidState(this, amount, false);
    }

    public int getTickDelay() {
        return tickDelay;
    }

    /** Falls into air below, else spreads sideways into air with less fluid. */
    public void tick(Level level, BlockPos pos, FluidState state) {
        BlockPos below = pos.below();
        if (level.getBlockState(below).isAir()) {
            spreadTo(level, below, level.getBlockState(below), Direction.DOWN, getFlowing(8));
            return;
        }
        int amount = state.getAmount() - dropOff;
        if (amount <= 0) return;
        for (Direction direction : Direction.HORIZONTAL) {
            BlockPos next = pos.relative(direction);
            BlockState there = level.getBlockState(next);
            if (there.isAir()) spreadTo(level, next, there, direction, getFlowing(amount));
        }
    }

    protected void spreadTo(LevelAccessor level, BlockPos pos, BlockState blockState, Direction direction, FluidState fluidState) {
        level.setBlock(pos, fluidState.createLegacyBlock(), 3);
    }
}
