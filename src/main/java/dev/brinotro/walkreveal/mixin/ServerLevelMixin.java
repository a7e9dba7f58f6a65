/*
 * While hidden-spawn prevention is on, refuses at the start of addFreshEntity any Mob whose block
 * column is unrevealed in this level's veil, returning false so the entity is not added.
 */
package dev.brinotro.walkreveal.mixin;

import dev.brinotro.walkreveal.VeilConfig;
import dev.brinotro.walkreveal.server.LevelVeil;
import dev.brinotro.walkreveal.server.ServerVeilManager;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Mobs cannot be added to the level in an unrevealed column. */
@Mixin(ServerLevel.class)
public abstract class ServerLevelMixin {

    @Inject(method = "addFreshEntity", at = @At("HEAD"), cancellable = true)
    private void walkreveal$refuseHiddenMob(Entity entity, CallbackInfoReturnable<Boolean> cir) {
        // Only Mob instances are checked, so players, item drops, projectiles and other non-mob
        // entities pass through this check untouched.
        if (!(entity instanceof Mob) || !VeilConfig.get().preventHiddenSpawns) return;

        LevelVeil veil = ServerVeilManager.get((ServerLevel) (Object) this);
        if (veil != null && !veil.isRevealed(entity.getBlockX(), entity.getBlockZ())) cir.setReturnValue(false);
    }
}
