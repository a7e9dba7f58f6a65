package dev.brinotro.walkreveal;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.neoforged.fml.loading.FMLPaths;

/** Persistent configuration. */
public final class VeilConfig {

    /**
     * Pretty printing keeps the file readable for hand edits. Gson skips static fields, so only
     * the instance settings below are written.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Created lazily by get() and replaced by reload(). Access is not synchronized.
     */
    private static VeilConfig instance;

    public boolean enabled = true;

    // Default reveal radii per reveal source (cells)
    /** Default 0: a player only sees the ground it has walked on. */
    public double playerRadius = 0.0;
    /** Vehicle reveal. Default 1; 0 = vehicles reveal nothing. */
    public double vehicleRadius = 1.0;
    /** Default 0: flying projectiles do not reveal. */
    public double projectileRadius = 0.0;
    public double itemRadius = 0.0;
    /** true = only what a player has thrown reveals. */
    public boolean itemRevealRequiresThrower = true;
    /** Default 0: animals do not reveal. */
    public double mobRadius = 0.0;
    /** Mobs around a player also reveal that player's terrain. Default 0: they do not. */
    public double mobPlayerRange = 0.0;
    public boolean mobsRevealTerrain = true;
    /** Mobs reaching this range of a player are woken. */
    public double mobWakeRange = 16.0;

    // Touch
    public boolean touchRevealsColumns = true;
    public double touchMargin = 0.05;

    // Lifecycle
    public double joinRadius = 0.0;
    public double teleportThreshold = 24.0;

    // Performance
    public int maxStepsPerTick = 1024;
    public int autoSaveInterval = 2400;

    public boolean warnMissingClient = true;
    public boolean requireClientMod = false;
    public boolean writeJournal = true;
    /** Silently discard non-revealed entity/BE spawns. Default ON. */
    public boolean preventHiddenSpawns = true;

    /** Lighting for revealed terrain. */
    public String revealedLighting = "SKY";

    /** Entities standing only on hidden ground are hidden. */
    public boolean hideEntitiesOnHiddenGround = true;
    /** Hidden ground muffles sounds from moving entities standing on it. */
    public boolean muteHiddenGround = true;

    /** Fluid blocks also reveal their terrain. */
    public boolean waterRevealsTerrain = true;
    public boolean lavaRevealsTerrain = true;
    public double fluidRevealRadius = 1.0;

    /** Explosions reveal the terrain around. */
    public boolean explosionRevealsTerrain = true;
    public double explosionRevealMultiplier = 3.0;
    public double explosionRevealMaxRadius = 24.0;

    // Reveal animation on the client
    public boolean revealAnimation = true;
    /** Typical time window for a reveal to become visible on screen, in ticks. */
    public int revealAnimationTicks = 5;
    /** Hard cap for the propagation depth (levels) of a single reveal. */
    public int revealAnimationDepth = 24;
    public double revealAnimationRipple = 0.35;
    public double revealAnimationHeight = 0.2;
    public int revealAnimationSettleTicks = 4;
    /** At most this many new blocks become visible per tick. */
    public int revealAnimationMaxBlocks = 2500;
    /** Reveals near the camera are animated; farther ones appear at once. */
    public double revealAnimationRange = 96.0;

    /**
     * The first call loads from disk, and later calls return the same object until reload().
     */
    public static VeilConfig get() {
        if (instance == null) instance = load();
        return instance;
    }

    /**
     * Callers that kept the previous instance still see the old values.
     */
    public static void reload() {
        instance = load();
    }

    /**
     * This moves the legacy worldveil.json once, only if walkreveal.json does not exist yet. If
     * the move fails, the new path is still returned, so load() writes defaults there and the old
     * file stays.
     */
    private static Path path() {
        var p = FMLPaths.CONFIGDIR.get().resolve("walkreveal.json");
        var old = FMLPaths.CONFIGDIR.get().resolve("worldveil.json");
        if (!Files.exists(p) && Files.exists(old)) {
            try {
                Files.move(old, p);
                WalkReveal.LOGGER.info("Moved the configuration from worldveil.json to walkreveal.json");
            } catch (IOException e) {
                WalkReveal.LOGGER.error("Could not move worldveil.json to walkreveal.json", e);
            }
        }
        return p;
    }

    /**
     * Gson uses the implicit no-arg constructor, so fields absent from the file keep their
     * initializer defaults. An empty file parses to null and falls through to defaults.
     */
    private static VeilConfig load() {
        var p = path();
        if (Files.exists(p)) {
            try {
                var cfg = GSON.fromJson(Files.readString(p), VeilConfig.class);
                if (cfg != null) {
                    cfg.save(); // add fields that were missing in older versions
                    return cfg;
                }
            } catch (IOException | RuntimeException e) {
                WalkReveal.LOGGER.error("Could not read walkreveal.json, falling back to defaults", e);
                // The unreadable file is left as it is, so a hand edit can be fixed and reloaded.
                return new VeilConfig();
            }
        }
        var fresh = new VeilConfig();
        fresh.save();
        return fresh;
    }

    /**
     * Write failures are only logged, and the in-memory values stay in effect.
     */
    public void save() {
        try {
            var p = path();
            Files.createDirectories(p.getParent());
            Files.writeString(p, GSON.toJson(this));
        } catch (IOException e) {
            WalkReveal.LOGGER.error("Could not write walkreveal.json", e);
        }
    }
}
