/*
 * Blocks natural mob spawning in hidden terrain at two points while hidden-spawn prevention is on.
 * During regular spawning, each candidate position in an unrevealed column is reported invalid.
 * During chunk generation, spawning is skipped for any chunk that has no revealed column at all.
 * Both look up the level's veil through ServerVeilManager, and a level without a veil spawns as
 * normal.
 */
package dev.brinotro.walkreveal.mixin;

import dev.brinotro.walkreveal.VeilConfig;
import dev.brinotro.walkreveal.server.LevelVeil;
import dev.brinotro.walkreveal.server.ServerVeilManager;
import dev.brinotro.walkreveal.util.ChunkKey;
import dev.brinotro.walkreveal.util.ColumnMask;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.NaturalSpawner;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.chunk.ChunkGenerator;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(NaturalSpawner.class)
public abstract class NaturalSpawnerMixin {

    /**
     * Forcing false at the head makes every candidate position in a hidden column fail, while
     * positions in revealed columns of the same chunk are checked as usual.
     */
    @Inject(method = "isValidSpawnPostitionForType", at = @At("HEAD"), cancellable = true)
    private static void walkreveal$refuseHiddenPosition(ServerLevel level, MobCategory category, StructureManager structures, ChunkGenerator generator, MobSpawnSettings.SpawnerData data, BlockPos.MutableBlockPos pos, double distanceToPlayer, CallbackInfoReturnable<Boolean> cir) {
        if (!VeilConfig.get().preventHiddenSpawns) return;

        LevelVeil veil = ServerVeilManager.get(level);
        if (veil != null && !veil.isRevealed(pos.getX(), pos.getZ())) cir.setReturnValue(false);
    }

    @Inject(method = "spawnMobsForChunkGeneration", at = @At("HEAD"), cancellable = true)
    private static void walkreveal$refuseHiddenChunk(ServerLevelAccessor level, Holder<Biome> biome, ChunkPos chunkPos, RandomSource random, CallbackInfo ci) {
        if (!VeilConfig.get().preventHiddenSpawns) return;

        LevelVeil veil = ServerVeilManager.get(level.getLevel());
        if (veil == null || veil.revealAll) return;

        // A chunk with no stored mask, or a mask with no bit set, counts as wholly hidden and its
        // generation spawns are cancelled; a single revealed column anywhere in the chunk lets
        // generation spawning run for that chunk.
        long[] columns = veil.maskAt(ChunkKey.of(chunkPos.x, chunkPos.z));
        if (columns == null || ColumnMask.isEmpty(columns)) ci.cancel();
    }
}
