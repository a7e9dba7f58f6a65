package dev.brinotro.walkreveal.server;

import dev.brinotro.walkreveal.VeilConfig;
import dev.brinotro.walkreveal.util.ChunkKey;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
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
        revealPath(veil, player.getId(), x, z, config);

        Entity vehicle = player.getVehicle();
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
    }

    /** Every column the box overlaps; touching a column's edge counts. */
    private static void revealTouched(LevelVeil veil, AABB box) {
        for (int x = Mth.floor(box.minX); x < box.maxX; x++) {
            for (int z = Mth.floor(box.minZ); z < box.maxZ; z++) {
                veil.revealDisc(x, z, 0);
            }
        }
    }

    /**
     * Reveals the columns between the one stored last tick and this one, at most maxStepsPerTick of
     * them; a move longer than teleportThreshold reveals no path. The current column is stored for
     * the next tick.
     */
    private static void revealPath(LevelVeil veil, int id, int x, int z, VeilConfig config) {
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
                            fromZ + (int) Math.round(dz * (double) i / steps), config.playerRadius);
                }
            }
        }
        veil.trackedEntities().put(id, ChunkKey.of(x, z));
    }
}
