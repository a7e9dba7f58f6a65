/*
 * Gives the server's per-entity tracker access to its tracked entity and a way to resend that
 * entity to one player. It removes the player from the tracker and then runs the regular update,
 * which can add them back afresh.
 */
package dev.brinotro.walkreveal.mixin;

import dev.brinotro.walkreveal.server.TrackedEntityHandle;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

@Mixin(targets = "net.minecraft.server.level.ChunkMap$TrackedEntity")
public abstract class TrackedEntityMixin implements TrackedEntityHandle {

    @Shadow @Final private Entity entity;

    @Shadow public abstract void removePlayer(ServerPlayer player);

    @Shadow public abstract void updatePlayer(ServerPlayer player);

    @Override
    public Entity walkreveal$entity() {
        return entity;
    }

    @Override
    public void walkreveal$resendTo(ServerPlayer player) {
        removePlayer(player);
        updatePlayer(player);
    }
}
