/*
 * After vanilla pick has stored the crosshair target in the client's hitResult, this code rewrites
 * that field in place. It does so only while masking is on and only for block hits in unrevealed
 * columns.
 */
package dev.brinotro.walkreveal.mixin.client;

import dev.brinotro.walkreveal.client.VeilRenderState;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Turns the crosshair block target into a miss when it lies in a column that is not revealed.
 */
@Mixin(GameRenderer.class)
public abstract class GameRendererMixin {

    @Inject(method = "pick(F)V", at = @At("TAIL"))
    private void walkreveal$dropHiddenTarget(float partialTick, CallbackInfo callback) {
        if (!VeilRenderState.isMasking()) {
            return;
        }
        Minecraft client = Minecraft.getInstance();
        // Entity hits and existing misses pass through unchanged. The replacement miss keeps the
        // hit's location, direction and block position, so readers of those values get the same
        // numbers, now typed as a miss.
        if (client.hitResult instanceof BlockHitResult hit
                && hit.getType() != HitResult.Type.MISS
                && !VeilRenderState.isRevealed(hit.getBlockPos().getX(), hit.getBlockPos().getZ())) {
            client.hitResult = BlockHitResult.miss(hit.getLocation(), hit.getDirection(), hit.getBlockPos());
        }
    }
}
