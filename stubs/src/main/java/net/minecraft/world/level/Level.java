/* Stand-in for the game class of this name: only what Walk & Reveal and the console host call. */
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.lighting.LevelLightEngine;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.phys.AABB;

/**
 * A flat world: stone below {@link #GROUND}, air from it up, with every changed block kept in a
 * map. A client level shares the map and the entities of the server level it shows.
 */
public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(
            ResourceLocation.withDefaultNamespace("dimension"), ResourceLocation.withDefaultNamespace("overworld"));
    public static final int GROUND = 64;

    private final ResourceKey<Level> dimension;
    private final Map<BlockPos, BlockState> blocks;
    protected final List<Entity> entities;
    /** The highest y any block may stand at, shared with the levels that show this one. */
    private final int[] highest;
    private final LevelData levelData;
    private final LevelLightEngine lightEngine = new LevelLightEngine(this);

    protected Level(ResourceKey<Level> dimension, long gameTime) {
        this.dimension = dimension;
        this.blocks = new HashMap<>();
        this.entities = new ArrayList<>();
        this.highest = new int[] {GROUND - 1};
        this.levelData = new LevelData(gameTime);
    }

    protected Level(Level shown) {
        this.dimension = shown.dimension;
        this.blocks = shown.blocks;
        this.entities = shown.entities;
        this.highest = shown.highest;
        this.levelData = new LevelData(shown.levelData.getGameTime());
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public LevelData getLevelData() {
        return levelData;
    }

    public long getGameTime() {
        return levelData.getGameTime();
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        if (pos.getY() < getMinBuildHeight() || pos.getY() >= getMaxBuildHeight()) return Blocks.AIR.defaultBlockState();
        BlockState changed = blocks.get(pos);
        if (changed != null) return changed;
        return (pos.getY() < GROUND ? Blocks.STONE : Blocks.AIR).defaultBlockState();
    }

    @Override
    public FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // The flags are ignored and no neighbour is updated, and a position outside the build
        // height is still stored with true returned, unlike the game, which returns false there.
        blocks.put(pos.immutable(), state);
        if (!state.isAir()) highest[0] = Math.max(highest[0], pos.getY());
        return true;
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        // Always null in this stub, unlike the game, where a block such as a chest has a block
        // entity.
        return null;
    }

    @Override
    public int getHeight() {
        return 384;
    }

    @Override
    public int getMinBuildHeight() {
        return -64;
    }

    /** The first y above the highest non-air block of the column. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        // The heightmap type is ignored, so every type gives the top non-air block, unlike the
        // game, where types such as MOTION_BLOCKING skip some blocks.
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int y = highest[0]; y >= getMinBuildHeight(); y--) {
            if (!getBlockState(pos.set(x, y, z)).isAir()) return y + 1;
        }
        return getMinBuildHeight();
    }

    public LevelChunk getChunk(int x, int z) {
        return new LevelChunk(this, new ChunkPos(x, z));
    }

    @Override
    public LevelLightEngine getLightEngine() {
        return lightEngine;
    }

    @Override
    public float getShade(Direction direction, boolean shade) {
        return 1.0F;
    }

    @Override
    public int getBlockTint(BlockPos pos, ColorResolver resolver) {
        return resolver.getColor(null, pos.getX(), pos.getZ());
    }

    public Entity getEntity(int id) {
        for (Entity entity : entities) {
            if (entity.getId() == id) return entity;
        }
        return null;
    }

    public List<Entity> getEntities() {
        return entities;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (type.isInstance(entity) && entity.getBoundingBox().intersects(area)) found.add(type.cast(entity));
        }
        return found;
    }
}
