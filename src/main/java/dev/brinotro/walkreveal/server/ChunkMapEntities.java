package dev.brinotro.walkreveal.server;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

/** Access to a ChunkMap's tracked entities, added to it by ChunkMapMixin. */
public interface ChunkMapEntities {
    /** Entity id to its tracked entity, each a {@link TrackedEntityHandle}. */
    Int2ObjectMap<?> walkreveal$entityMap();
}
