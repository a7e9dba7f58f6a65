/* Stand-in for the game class of this name: only what Walk & Reveal and the console host call. */
package net.minecraft.server.level;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.world.entity.Entity;

/** Tracks each entity of the level and sends it to the players within range that don't see it yet. */
public class ChunkMap {
    /**
     * One fixed range for every entity here; the game uses each entity type's tracking range,
     * capped by view distance.
     */
    private static final double RANGE = 80.0;

    private final ServerLevel level;
    private final Int2ObjectMap<TrackedEntity> entityMap = new Int2ObjectOpenHashMap<>();

    public ChunkMap(ServerLevel level) {
        this.level = level;
    }

    void addEntity(Entity entity) {
        if (entityMap.containsKey(entity.getId())) return;
        TrackedEntity tracked = new TrackedEntity(entity);
        entityMap.put(entity.getId(), tracked);
        tracked.updatePlayers(level.players());
    }

    void removeEntity(Entity entity) {
        // Players who saw the entity are not told it is gone, while the game sends them a removal.
        entityMap.remove(entity.getId());
        if (entity instanceof ServerPlayer player) {
            for (TrackedEntity tracked : entityMap.values()) tracked.removePlayer(player);
        }
    }

    void tick() {
        for (TrackedEntity tracked : entityMap.values()) tracked.updatePlayers(level.players());
    }

    class TrackedEntity {
        private final Entity entity;
        private final Set<ServerPlayer> seenBy = new HashSet<>();

        TrackedEntity(Entity entity) {
            this.entity = entity;
        }

        void updatePlayers(List<ServerPlayer> players) {
            for (ServerPlayer player : players) updatePlayer(player);
        }

        public void removePlayer(ServerPlayer player) {
            seenBy.remove(player);
        }

        public void updatePlayer(ServerPlayer player) {
            if (player == entity) return;
            if (player.distanceToSqr(entity) > RANGE * RANGE) {
                seenBy.remove(player);
            } else if (seenBy.add(player)) {
                System.out.println("[server] sent " + entity + " to " + player.getName().getString());
            }
        }
    }
}
