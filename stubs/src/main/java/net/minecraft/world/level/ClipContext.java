/* Stand-in for the game class of this name: only what Walk & Reveal and the console host call. */
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class ClipContext {
    private final Vec3 from;
    private final Vec3 to;
    private final Block block;
    private final Fluid fluid;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        this.from = from;
        this.to = to;
        this.block = block;
        this.fluid = fluid;
    }

    public Vec3 getFrom() {
        return from;
    }

    public Vec3 getTo() {
        return to;
    }

    /** Solid blocks are full cubes; air and liquids have no outline. */
    public VoxelShape getBlockShape(BlockState state, BlockGetter level, BlockPos pos) {
        // The Block mode is ignored and every solid block is a full cube, unlike the game, which
        // asks each block for its own shape.
        return state.isAir() || !state.getFluidState().isEmpty() ? Shapes.empty() : Shapes.block();
    }

    public VoxelShape getFluidShape(FluidState state, BlockGetter level, BlockPos pos) {
        boolean counts = fluid == Fluid.ANY || fluid == Fluid.SOURCE_ONLY && state.isSource();
        return counts && !state.isEmpty() ? Shapes.block() : Shapes.empty();
    }

    public enum Block {
        COLLIDER, OUTLINE, VISUAL
    }

    public enum Fluid {
        NONE, SOURCE_ONLY, ANY
    }
}
