/*
 * Adds an accessor to the server chunk map that returns its own tracked-entity map, not a copy, so
 * server code can cast the chunk map to ChunkMapEntities to reach tracked entities.
 */
package dev.brinotro.walkreveal.mixin;

import dev.brinotro.walkreveal.server.ChunkMapEntities;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

import net.minecraft.server.level.ChunkMap;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

/** Exposes the chunk map's tracked entity map. */
@Mixin(ChunkMap.class)
public abstract class ChunkMapMixin implements ChunkMapEntities {

    @Shadow @Final private Int2ObjectMap<?> entityMap;

    @Override
    public Int2ObjectMap<?> walkreveal$entityMap() {
        return entityMap;
    }
}
