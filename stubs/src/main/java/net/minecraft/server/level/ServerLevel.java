/* Stand-in for the game class of this name: only what Walk & Reveal and the console host call. */
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.FluidState;

public class ServerLevel extends Level implements ServerLevelAccessor {
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource;
    private final List<ServerPlayer> players = new ArrayList<>();
    /** Fluid blocks waiting to flow, with the game time they are due. */
    private final Map<BlockPos, Long> fluidTicks = new LinkedHashMap<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, long gameTime) {
        super(dimension, gameTime);
        this.server = server;
        this.chunkSource = new ServerChunkCache(this);
    }

    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public ServerLevel getLevel() {
        return this;
    }

    public List<ServerPlayer> players() {
        return players;
    }

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    public Iterable<Entity> getAllEntities() {
        return entities;
    }

    public boolean addFreshEntity(Entity entity) {
        addEntity(entity);
        // Always true here, unlike the game, which returns false when an entity with the same UUID
        // is already in the level.
        return true;
    }

    /** Entities a freshly generated chunk brings along; they are not fresh spawns. */
    public void addWorldGenChunkEntities(Stream<Entity> spawned) {
        spawned.forEach(this::addEntity);
    }

    public void addNewPlayer(ServerPlayer player) {
        players.add(player);
        addEntity(player);
    }

    private void addEntity(Entity entity) {
        entities.add(entity);
        chunkSource.chunkMap.addEntity(entity);
    }

    public void removePlayerImmediately(ServerPlayer player) {
        players.remove(player);
        removeEntity(player);
    }

    /** Takes the entity out of the level and out of tracking, as the game does with a discarded one. */
    public void removeEntity(Entity entity) {
        entities.remove(entity);
        chunkSource.chunkMap.removeEntity(entity);
    }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        super.setBlock(pos, state, flags);
        if (state.getFluidState().getType() instanceof FlowingFluid fluid) {
            fluidTicks.put(pos.immutable(), getGameTime() + fluid.getTickDelay());
        }
        return true;
    }

    public void tick() {
        // Only the game time, due fluid ticks and the chunk map advance here, unlike the game's
        // tick, which also runs weather, block ticks, entities and spawning.
        getLevelData().setGameTime(getGameTime() + 1);
        for (Map.Entry<BlockPos, Long> due : List.copyOf(fluidTicks.entrySet())) {
            if (due.getValue() > getGameTime()) continue;
            fluidTicks.remove(due.getKey());
            FluidState fluid = getFluidState(due.getKey());
            if (fluid.getType() instanceof FlowingFluid flowing) flowing.tick(this, due.getKey(), fluid);
        }
        chunkSource.chunkMap.tick();
    }
}
