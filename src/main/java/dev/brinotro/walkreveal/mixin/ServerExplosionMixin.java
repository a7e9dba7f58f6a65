/*
 * After an explosion finishes on a server level, reveals a disc of columns centred on the blast's
 * floored x and z. The disc radius is the explosion radius times explosionRevealMultiplier, capped
 * at explosionRevealMaxRadius.
 */
package dev.brinotro.walkreveal.mixin;

import dev.brinotro.walkreveal.VeilConfig;
import dev.brinotro.walkreveal.server.LevelVeil;
import dev.brinotro.walkreveal.server.ServerVeilManager;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Explosions reveal a disc scaled to their radius. */
@Mixin(Explosion.class)
public abstract class ServerExplosionMixin {

    @Shadow @Final private Level level;

    @Inject(method = "explode", at = @At("TAIL"))
    private void walkreveal$uncoverBlast(CallbackInfo ci) {
        VeilConfig config = VeilConfig.get();
        if (!config.enabled || !config.explosionRevealsTerrain) return;

        Explosion explosion = (Explosion) (Object) this;
        if (!(level instanceof ServerLevel serverLevel)) return;

        LevelVeil veil = ServerVeilManager.get(serverLevel);
        if (veil == null || veil.revealAll) return;

        // E.g. a radius-4 blast with multiplier 1.5 and cap 8 reveals radius 6; with multiplier 3
        // it would be 12, capped to 8.
        double radius = Math.min(explosion.radius() * config.explosionRevealMultiplier, config.explosionRevealMaxRadius);
        // A zero or negative multiplier or cap yields no reveal at all.
        if (radius <= 0) return;

        Vec3 center = explosion.center();
        veil.revealDisc((int) Math.floor(center.x), (int) Math.floor(center.z), radius);
    }
}
