/* Stand-in for the game class of this name: only what Walk & Reveal and the console host call. */
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

public class Explosion {
    private final Level level;
    private final Entity source;
    private final double x, y, z;
    private final float radius;

    public Explosion(Level level, Entity source, double x, double y, double z, float radius) {
        this.level = level;
        this.source = source;
        this.x = x;
        this.y = y;
        this.z = z;
        this.radius = radius;
    }

    /** Blows away every block whose centre lies within the radius. */
    public void explode() {
        // Every block in range goes at once, whatever its blast resistance, and entities take no
        // damage, unlike the game, whose explosions weaken through resistant blocks and hurt
        // entities.
        int reach = Mth.floor(radius) + 1;
        BlockPos centre = BlockPos.containing(x, y, z);
        for (int dx = -reach; dx <= reach; dx++) {
            for (int dy = -reach; dy <= reach; dy++) {
                for (int dz = -reach; dz <= reach; dz++) {
                    BlockPos pos = centre.offset(dx, dy, dz);
                    double ox = pos.getX() + 0.5 - x, oy = pos.getY() + 0.5 - y, oz = pos.getZ() + 0.5 - z;
                    if (ox * ox + oy * oy + oz * oz <= radius * radius && !level.getBlockState(pos).isAir()) {
                        level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
                    }
                }
            }
        }
    }

    public float radius() {
        return radius;
    }

    public Vec3 center() {
        return new Vec3(x, y, z);
    }
}
