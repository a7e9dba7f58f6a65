package dev.brinotro.walkreveal.server;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/** Access to the server's tracked entities for the server-side veil. */
public interface TrackedEntityHandle {
    /**
     * The tracked entity this handle belongs to.
     */
    Entity walkreveal$entity();

    /** Sends the entity to this player again. */
    void walkreveal$resendTo(ServerPlayer player);
}
