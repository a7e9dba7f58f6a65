package dev.brinotro.walkreveal.server;

import dev.brinotro.walkreveal.VeilConfig;
import dev.brinotro.walkreveal.util.ChunkKey;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.AABB;

/** What a player reveals each server tick, by the reveal settings of {@link VeilConfig}. */
public final class RevealEngine {
    private RevealEngine() {}

    public static void onEntityTick(ServerPlayer player) {
        LevelVeil veil = ServerVeilManager.get(player.serverLevel());
        if (veil == null) return;
        VeilConfig config = VeilConfig.get();
        int x = player.getBlockX();
        int z = player.getBlockZ();

        veil.revealDisc(x, z, config.playerRadius);
        if (config.touchRevealsColumns) revealTouched(veil, player.getBoundingBox().inflate(config.touchMargin));
        Entity vehicle = player.getVehicle();
        // While riding, the path is stepped with the wider radius, so a fast vehicle leaves no gaps in its band.
        revealPath(veil, player.getId(), x, z, vehicle == null ? config.playerRadius : Math.max(config.playerRadius, config.vehicleRadius), config);

        if (vehicle != null && config.vehicleRadius > 0) {
            veil.revealDisc(vehicle.getBlockX(), vehicle.getBlockZ(), config.vehicleRadius);
        }

        // Either setting at 0 turns mob reveals off.
        if (config.mobsRevealTerrain && config.mobRadius > 0 && config.mobPlayerRange > 0) {
            double range = config.mobPlayerRange;
            for (Mob mob : player.level().getEntitiesOfClass(Mob.class, player.getBoundingBox().inflate(range))) {
                if (mob.distanceToSqr(player) <= range * range) veil.revealDisc(mob.getBlockX(), mob.getBlockZ(), config.mobRadius);
            }
        }

        // Projectiles and items reveal along their flight; a radius of 0 turns each off.
        if (config.projectileRadius > 0 || config.itemRadius > 0) {
            for (Entity entity : player.serverLevel().getAllEntities()) {
                boolean itemReveals = entity instanceof ItemEntity item
                        && (!config.itemRevealRequiresThrower || item.getOwner() instanceof Player);
                double radius = entity instanceof Projectile ? config.projectileRadius : itemReveals ? config.itemRadius : 0;
                if (radius <= 0) continue;
                veil.revealDisc(entity.getBlockX(), entity.getBlockZ(), radius);
                revealPath(veil, entity.getId(), entity.getBlockX(), entity.getBlockZ(), radius, config);
            }
        }
    }

    /** Every column the box overlaps; a box ending exactly on a column's edge does not reach into it. */
    private static void revealTouched(LevelVeil veil, AABB box) {
        for (int x = Mth.floor(box.minX); x < box.maxX; x++) {
            for (int z = Mth.floor(box.minZ); z < box.maxZ; z++) {
                veil.revealDisc(x, z, 0);
            }
        }
    }

    /**
     * Reveals the columns between the one stored last tick and this one, at most maxStepsPerTick of
     * them, each with the radius; a move longer than teleportThreshold reveals no path. The current
     * column is stored for the next tick.
     */
    private static void revealPath(LevelVeil veil, int id, int x, int z, double radius, VeilConfig config) {
        if (veil.trackedEntities().containsKey(id)) {
            long last = veil.trackedEntities().get(id);
            int fromX = ChunkKey.x(last);
            int fromZ = ChunkKey.z(last);
            int dx = x - fromX;
            int dz = z - fromZ;
            int steps = Math.max(Math.abs(dx), Math.abs(dz));
            if (Math.sqrt((double) dx * dx + (double) dz * dz) <= config.teleportThreshold) {
                for (int i = 1; i < steps && i <= config.maxStepsPerTick; i++) {
                    veil.revealDisc(fromX + (int) Math.round(dx * (double) i / steps),
                            fromZ + (int) Math.round(dz * (double) i / steps), radius);
                }
            }
        }
        veil.trackedEntities().put(id, ChunkKey.of(x, z));
    }
}
