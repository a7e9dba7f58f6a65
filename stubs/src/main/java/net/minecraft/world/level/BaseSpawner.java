/* Stand-in for the game class of this name: only what Walk & Reveal and the console host call. */
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;

/** Counts down each tick and then adds a zombie on top of the spawner. */
public class BaseSpawner {
    private int spawnDelay = 20;
    private int spawned;

    public void serverTick(ServerLevel level, BlockPos pos) {
        if (--spawnDelay > 0) return;
        spawnDelay = 20;
        Mob mob = new Mob("zombie", level);
        mob.setPos(pos.getX() + 0.5, pos.getY() + 1, pos.getZ() + 0.5);
        if (level.addFreshEntity(mob)) spawned++;
    }

    public int getSpawnDelay() {
        return spawnDelay;
    }

    public int getSpawned() {
        return spawned;
    }
}
