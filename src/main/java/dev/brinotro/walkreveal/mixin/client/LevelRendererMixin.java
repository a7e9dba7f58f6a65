package dev.brinotro.walkreveal.mixin.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.brinotro.walkreveal.client.VeilRenderState;

import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Hides non-player entities standing over ground that is not revealed. */
@Mixin(LevelRenderer.class)
public abstract class LevelRendererMixin {

    /** Radius around an entity's column within which some revealed column makes it visible. */
    private static final int TOLERANCE = 8;

    /**
     * Skips rendering an entity unless a column near it is revealed; once shown, an entity is
     * remembered as seen and is not hidden again.
     */
    @Inject(method = "renderEntity", at = @At("HEAD"), cancellable = true)
    private void walkreveal$hideEntitiesOverHiddenGround(Entity entity, double camX, double camY, double camZ, float partialTick, PoseStack poseStack, MultiBufferSource buffers, CallbackInfo callback) {
        // Players are never hidden, and nothing is hidden unless both masking and entity hiding
        // are on.
        if (!VeilRenderState.isMasking() || !VeilRenderState.hidesEntities() || entity instanceof Player) {
            return;
        }
        int id = entity.getId();
        // Once an entity has been seen it skips the check, so it stays visible even if it walks
        // over hidden ground.
        if (VeilRenderState.isEntitySeen(id)) {
            return;
        }
        // Floor rather than a plain cast, so negative positions land in the right column: x = -0.5
        // gives -1, where a cast alone gives 0.
        int columnX = (int) Math.floor(entity.position().x);
        int columnZ = (int) Math.floor(entity.position().z);
        // With TOLERANCE 8, the entity shows if a revealed column lies within 8 of its own.
        // Showing it also records it as seen.
        if (!VeilRenderState.isRevealedNear(columnX, columnZ, TOLERANCE)) {
            callback.cancel();
        } else {
            VeilRenderState.markEntitySeen(id);
        }
    }
}
