package dev.brinotro.walkreveal.mixin.client;

import dev.brinotro.walkreveal.client.VeilRenderState;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.extract.LevelExtractor;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Keeps the block outline and entities on hidden ground out of the extracted frame.
 */
@Mixin(LevelExtractor.class)
public abstract class LevelExtractorMixin {

	/** Radius, in blocks, around an entity that is searched for revealed ground. */
	private static final int TOLERANCE = 8;

	/**
	 * Skips the block outline when the targeted block lies on hidden ground.
	 */
	@Inject(method = "extractBlockOutline", at = @At("HEAD"), cancellable = true)
	private void walkreveal$hideOutlineOfHiddenBlocks(Camera camera, LevelRenderState levelState, CallbackInfo ci) {
		if (!VeilRenderState.isMasking()) {
			return;
		}
		// Only block targets are checked, and only by X and Z, since ground is revealed per
		// column; entity targets keep their outline.
		HitResult hit = Minecraft.getInstance().hitResult;
		if (hit instanceof BlockHitResult blockHit
				&& !VeilRenderState.isRevealed(blockHit.getBlockPos().getX(), blockHit.getBlockPos().getZ())) {
			ci.cancel();
		}
	}

	@Inject(method = "isEntityVisible", at = @At("HEAD"), cancellable = true)
	private void walkreveal$hideEntitiesOverHiddenGround(Entity entity, Frustum frustum,
			double camX, double camY, double camZ, CallbackInfoReturnable<Boolean> cir) {
		if (!VeilRenderState.isMasking() || !VeilRenderState.hidesEntities()) {
			return;
		}
		// Players are never hidden.
		if (entity instanceof Player) {
			return;
		}
		int id = entity.getId();
		// Once an entity has been seen near revealed ground, it stays visible.
		if (VeilRenderState.isEntitySeen(id)) {
			return;
		}
		// Math.floor keeps negative coordinates in the right block: x = -0.5 floors to -1, where a
		// plain int cast would give 0.
		if (!VeilRenderState.isRevealedNear((int) Math.floor(entity.position().x), (int) Math.floor(entity.position().z), TOLERANCE)) {
			// False skips the entity this frame; in every other case the vanilla frustum test
			// still runs.
			cir.setReturnValue(Boolean.FALSE);
		} else {
			VeilRenderState.markEntitySeen(id);
		}
	}
}
