/* Stand-in for the game class of this name: only what Walk & Reveal and the console host call. */
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Spawns only zombies, at a fixed grid of surface spots whatever the category, and returns a
 * count, unlike the game, which picks positions at random and draws mob types from the biome's
 * spawn list.
 */
public final class NaturalSpawner {
    private NaturalSpawner() {
    }

    /** One spawn pass: a spot on top of the ground every four columns; returns the mobs added. */
    public static int spawnCategoryForChunk(MobCategory category, ServerLevel level, ChunkPos chunk) {
        MobSpawnSettings.SpawnerData data = new MobSpawnSettings.SpawnerData("zombie");
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        int added = 0;
        for (int dx = 0; dx < 16; dx += 4) {
            for (int dz = 0; dz < 16; dz += 4) {
                int x = chunk.getMinBlockX() + dx, z = chunk.getMinBlockZ() + dz;
                pos.set(x, level.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z), z);
                if (!isValidSpawnPostitionForType(level, category, new StructureManager(), new ChunkGenerator(), data, pos, 128.0)) continue;
                Mob mob = new Mob(data.type, level);
                mob.setPos(x + 0.5, pos.getY(), z + 0.5);
                if (level.addFreshEntity(mob)) added++;
            }
        }
        return added;
    }

    private static boolean isValidSpawnPostitionForType(ServerLevel level, MobCategory category, StructureManager structures,
            ChunkGenerator generator, MobSpawnSettings.SpawnerData data, BlockPos.MutableBlockPos pos, double distanceToPlayer) {
        // Ignores the category, structures, generator, spawn data and distance; it only needs air
        // above a non-air block.
        return level.getBlockState(pos).isAir() && !level.getBlockState(pos.below()).isAir();
    }

    /** Puts a small group of animals into a freshly generated chunk. */
    public static void spawnMobsForChunkGeneration(ServerLevelAccessor level, Holder<Biome> biome, ChunkPos chunkPos, RandomSource random) {
        // The biome is ignored: this stub always places one to three sheep on a single column.
        int x = chunkPos.getMinBlockX() + random.nextInt(16), z = chunkPos.getMinBlockZ() + random.nextInt(16);
        int y = level.getLevel().getHeight(Heightmap.Types.MOTION_BLOCKING, x, z);
        List<Entity> group = new ArrayList<>();
        for (int i = 1 + random.nextInt(3); i > 0; i--) {
            Mob mob = new Mob("sheep", level.getLevel());
            mob.setPos(x + 0.5, y, z + 0.5);
            group.add(mob);
        }
        level.getLevel().addWorldGenChunkEntities(group.stream());
    }
}
