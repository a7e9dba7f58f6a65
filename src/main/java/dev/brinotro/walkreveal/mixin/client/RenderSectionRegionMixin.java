package dev.brinotro.walkreveal.mixin.client;

import dev.brinotro.walkreveal.client.VeilRenderState;

import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.client.renderer.chunk.RenderSectionRegion;
import net.minecraft.core.BlockPos;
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
 * Makes hidden columns read as empty air and no fluid, with their light adjusted by the
 * configured light mode.
 */
@Mixin(RenderSectionRegion.class)
public abstract class RenderSectionRegionMixin implements BlockAndTintGetter {

	/**
	 * Only X and Z are tested, so a hidden column reads as air from bottom to top.
	 */
	@Inject(method = "getBlockState", at = @At("HEAD"), cancellable = true)
	private void walkreveal$hideBlockState(BlockPos pos, CallbackInfoReturnable<BlockState> cir) {
		if (!VeilRenderState.isRevealed(pos.getX(), pos.getZ())) {
			cir.setReturnValue(Blocks.AIR.defaultBlockState());
		}
	}

	@Inject(method = "getFluidState", at = @At("HEAD"), cancellable = true)
	private void walkreveal$hideFluidState(BlockPos pos, CallbackInfoReturnable<FluidState> cir) {
		if (!VeilRenderState.isRevealed(pos.getX(), pos.getZ())) {
			cir.setReturnValue(Fluids.EMPTY.defaultFluidState());
		}
	}

	/**
	 * LIGHT_VANILLA leaves light untouched. Otherwise hidden ground reports full sky light,
	 * and block light is 0, or full in LIGHT_FULL.
	 */
	@Override
	public int getBrightness(LightLayer layer, BlockPos pos) {
		int mode = VeilRenderState.lightMode();
		if (mode == VeilRenderState.LIGHT_VANILLA || VeilRenderState.isRevealed(pos.getX(), pos.getZ())) {
			// LIGHT_VANILLA and revealed columns read the real light for that layer from the light
			// engine.
			return this.getLightEngine().getLayerListener(layer).getLightValue(pos);
		}
		// 15 is full light. LIGHT_SKY gives sky 15 and block 0; LIGHT_FULL gives 15 for both. Any
		// other mode but LIGHT_VANILLA behaves like LIGHT_SKY.
		return layer == LightLayer.SKY || mode == VeilRenderState.LIGHT_FULL ? 15 : 0;
	}
}
