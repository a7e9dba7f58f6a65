/* Stand-in for the game class of this name: only what Walk & Reveal and the console host call. */
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public interface BlockGetter extends LevelHeightAccessor {
    BlockEntity getBlockEntity(BlockPos pos);

    BlockState getBlockState(BlockPos pos);

    FluidState getFluidState(BlockPos pos);

    /**
     * Walks the ray block by block and stops at the first block whose shape, asked of the context,
     * is not empty; a miss when there is none up to the end.
     */
    default BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom();
        Vec3 delta = context.getTo().subtract(from);
        int x = Mth.floor(from.x), y = Mth.floor(from.y), z = Mth.floor(from.z);
        int stepX = (int) Math.signum(delta.x), stepY = (int) Math.signum(delta.y), stepZ = (int) Math.signum(delta.z);
        double spanX = stepX == 0 ? Double.MAX_VALUE : stepX / delta.x;
        double spanY = stepY == 0 ? Double.MAX_VALUE : stepY / delta.y;
        double spanZ = stepZ == 0 ? Double.MAX_VALUE : stepZ / delta.z;
        double nextX = stepX == 0 ? Double.MAX_VALUE : spanX * (stepX > 0 ? x + 1 - from.x : from.x - x);
        double nextY = stepY == 0 ? Double.MAX_VALUE : spanY * (stepY > 0 ? y + 1 - from.y : from.y - y);
        double nextZ = stepZ == 0 ? Double.MAX_VALUE : spanZ * (stepZ > 0 ? z + 1 - from.z : from.z - z);
        double travelled = 0;
        Direction face = Direction.getNearest(-delta.x, -delta.y, -delta.z);
        while (travelled <= 1) {
            BlockPos pos = new BlockPos(x, y, z);
            // Any non-empty shape counts as a hit where the ray enters its block, unlike the game,
            // which clips the ray against the shape itself, so the ray can pass a partial block
            // such as a slab.
            if (!context.getBlockShape(getBlockState(pos), this, pos).isEmpty()
                    || !context.getFluidShape(getFluidState(pos), this, pos).isEmpty()) {
                return new BlockHitResult(from.add(delta.scale(travelled)), face, pos, false);
            }
            if (nextX <= nextY && nextX <= nextZ) {
                travelled = nextX;
                nextX += spanX;
                x += stepX;
                face = stepX > 0 ? Direction.WEST : Direction.EAST;
            } else if (nextY <= nextZ) {
                travelled = nextY;
                nextY += spanY;
                y += stepY;
                face = stepY > 0 ? Direction.DOWN : Direction.UP;
            } else {
                travelled = nextZ;
                nextZ += spanZ;
                z += stepZ;
                face = stepZ > 0 ? Direction.NORTH : Direction.SOUTH;
            }
        }
        Vec3 to = context.getTo();
        return BlockHitResult.miss(to, Direction.getNearest(delta.x, delta.y, delta.z), BlockPos.containing(to.x, to.y, to.z));
    }
}
