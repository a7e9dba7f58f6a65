package dev.brinotro.walkreveal.mixin.client;

import dev.brinotro.walkreveal.client.VeilRenderState;

import net.minecraft.client.renderer.chunk.RenderChunkRegion;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Chunk meshing reads: columns that are not revealed answer as air with no fluid, and their light
 * follows the veil's light mode.
 */
@Mixin(RenderChunkRegion.class)
public abstract class RenderChunkRegionMixin implements BlockAndTintGetter {

    /**
     * This check does not test isMasking, so meshing hides any unrevealed column whenever it runs.
     */
    @Inject(method = "getBlockState", at = @At("HEAD"), cancellable = true)
    private void walkreveal$hideBlockState(BlockPos pos, CallbackInfoReturnable<BlockState> callback) {
        if (!VeilRenderState.isRevealed(pos.getX(), pos.getZ())) {
            callback.setReturnValue(Blocks.AIR.defaultBlockState());
        }
    }

    /**
     * Fluids are hidden separately, so a waterlogged block in a hidden column yields neither block
     * nor fluid.
     */
    @Inject(method = "getFluidState", at = @At("HEAD"), cancellable = true)
    private void walkreveal$hideFluidState(BlockPos pos, CallbackInfoReturnable<FluidState> callback) {
        if (!VeilRenderState.isRevealed(pos.getX(), pos.getZ())) {
            callback.setReturnValue(Fluids.EMPTY.defaultFluidState());
        }
    }

    /**
     * Light for a hidden column: LIGHT_VANILLA uses the real light, LIGHT_FULL gives full light on
     * every layer, any other mode gives full sky light and no block light. Revealed columns use the
     * real light.
     */
    @Override
    public int getBrightness(LightLayer layer, BlockPos pos) {
        int mode = VeilRenderState.lightMode();
        // LIGHT_VANILLA skips the column lookup and always uses the real light.
        if (mode != VeilRenderState.LIGHT_VANILLA && !VeilRenderState.isRevealed(pos.getX(), pos.getZ())) {
            // Example: in LIGHT_SKY, a hidden column gives sky 15 and block 0. In LIGHT_FULL it
            // gives 15 on both layers.
            if (layer != LightLayer.SKY && mode != VeilRenderState.LIGHT_FULL) {
                return 0;
            }
            return 15;
        }
        // Revealed columns, and every column in LIGHT_VANILLA, read light straight from the light
        // engine's listener for that layer.
        return getLightEngine().getLayerListener(layer).getLightValue(pos);
    }
}
