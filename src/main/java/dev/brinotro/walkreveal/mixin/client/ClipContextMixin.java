/*
 * Ray clips treat blocks and fluids in hidden columns as empty shapes. Both injections run before
 * the vanilla shape lookup and share one test, walkreveal$isHidden. When that test holds, setting
 * an empty return value on the cancellable callback skips the vanilla lookup, so the ray continues
 * through that position.
 */
package dev.brinotro.walkreveal.mixin.client;

import dev.brinotro.walkreveal.client.VeilRenderState;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Lets ray clips against the client level pass through blocks and fluids in columns that are not
 * revealed while the veil is masking.
 */
@Mixin(ClipContext.class)
public abstract class ClipContextMixin {

    /**
     * Returning an empty shape here means the block contributes nothing for the clip to hit at
     * this position.
     */
    @Inject(method = "getBlockShape", at = @At("HEAD"), cancellable = true)
    private void walkreveal$seeThroughHiddenBlocks(BlockState state, BlockGetter getter, BlockPos pos, CallbackInfoReturnable<VoxelShape> callback) {
        if (walkreveal$isHidden(getter, pos)) {
            callback.setReturnValue(Shapes.empty());
        }
    }

    /**
     * This applies the same test to the fluid shape, so a clip that collides with fluids also
     * passes through hidden columns.
     */
    @Inject(method = "getFluidShape", at = @At("HEAD"), cancellable = true)
    private void walkreveal$seeThroughHiddenFluids(FluidState state, BlockGetter getter, BlockPos pos, CallbackInfoReturnable<VoxelShape> callback) {
        if (walkreveal$isHidden(getter, pos)) {
            callback.setReturnValue(Shapes.empty());
        }
    }

    /**
     * Only x and z are read, so every height in a column is hidden or shown together. The
     * instanceof check leaves clips against any other getter unchanged.
     */
    private static boolean walkreveal$isHidden(BlockGetter getter, BlockPos pos) {
        return VeilRenderState.isMasking() && (getter instanceof ClientLevel) && !VeilRenderState.isRevealed(pos.getX(), pos.getZ());
    }
}
