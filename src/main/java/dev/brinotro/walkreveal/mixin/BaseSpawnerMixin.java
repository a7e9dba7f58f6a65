/*
 * Cancels a block spawner's server tick at its start while hidden-spawn prevention is on and the
 * level's veil reports the spawner's column as unrevealed, so the whole tick is skipped until that
 * column is revealed.
 */
package dev.brinotro.walkreveal.mixin;

import dev.brinotro.walkreveal.VeilConfig;
import dev.brinotro.walkreveal.server.LevelVeil;
import dev.brinotro.walkreveal.server.ServerVeilManager;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.BaseSpawner;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Holds a hidden spawner's ticking until its column is revealed. */
@Mixin(BaseSpawner.class)
public abstract class BaseSpawnerMixin {

    @Inject(method = "serverTick", at = @At("HEAD"), cancellable = true)
    private void walkreveal$holdHiddenSpawner(ServerLevel level, BlockPos pos, CallbackInfo ci) {
        if (!VeilConfig.get().preventHiddenSpawns) return;

        LevelVeil veil = ServerVeilManager.get(level);
        // A level with no veil ticks its spawners as normal; only x and z are checked, so the
        // spawner's height never matters.
        if (veil != null && !veil.isRevealed(pos.getX(), pos.getZ())) ci.cancel();
    }
}
