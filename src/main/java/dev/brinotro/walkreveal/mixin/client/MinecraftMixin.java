/*
 * After picking finishes, turns a block hit whose column is hidden into a miss while masking is
 * on, so later readers of hitResult see no block target.
 */
package dev.brinotro.walkreveal.mixin.client;

import dev.brinotro.walkreveal.client.VeilRenderState;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Turns a block target on hidden ground into a miss, so hidden blocks cannot be
 * built on or broken.
 */
@Mixin(Minecraft.class)
public abstract class MinecraftMixin {

	/**
	 * TAIL runs after pick has stored its hitResult, so this rewrite is not overwritten.
	 */
	@Inject(method = "pick", at = @At("TAIL"))
	private void walkreveal$dropHiddenTarget(float partialTick, CallbackInfo ci) {
		if (!VeilRenderState.isMasking()) {
			return;
		}
		// The double cast lets the mixin reach the target instance's fields.
		Minecraft self = (Minecraft) (Object) this;
		// Existing misses are skipped; only the column's x and z are checked, so height never
		// matters.
		if (self.hitResult instanceof BlockHitResult blockHit
				&& blockHit.getType() != HitResult.Type.MISS
				&& !VeilRenderState.isRevealed(blockHit.getBlockPos().getX(), blockHit.getBlockPos().getZ())) {
			// The miss keeps the original location, face and position.
			self.hitResult = BlockHitResult.miss(blockHit.getLocation(), blockHit.getDirection(), blockHit.getBlockPos());
		}
	}
}
