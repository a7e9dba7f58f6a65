package dev.brinotro.walkreveal.server;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** Sends tracked entities to players again, so a recording that starts now contains them. */
public final class EntityResync {
    private EntityResync() {}

    /** Every entity the player's level tracks, except the player itself; returns how many. */
    public static int resendTo(ServerPlayer player) {
        ChunkMapEntities chunkMap = (ChunkMapEntities) player.serverLevel().getChunkSource().chunkMap;
        int sent = 0;
        for (Object value : chunkMap.walkreveal$entityMap().values()) {
            TrackedEntityHandle tracked = (TrackedEntityHandle) value;
            if (tracked.walkreveal$entity() == player) continue;
            tracked.walkreveal$resendTo(player);
            sent++;
        }
        return sent;
    }

    public static int resendToEveryone(MinecraftServer server) {
        int sent = 0;
        for (ServerPlayer player : server.getPlayerList().getPlayers()) sent += resendTo(player);
        return sent;
    }
}
