/*
 * Describes each boolean and numeric setting of VeilConfig as data, so other code can find a
 * setting by its string name and read or write it through lambdas instead of naming the field.
 * Flag entries carry a getter and setter for a Boolean. Value entries add min and max bounds for a
 * Double. Both lists are built with List.of, so they cannot be modified and keep their declared
 * order. The names are the lookup keys and do not always match the field they touch:
 * "fluidRadius", for example, reads and writes fluidRevealRadius.
 */
package dev.brinotro.walkreveal.server;

import dev.brinotro.walkreveal.VeilConfig;

import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;

/**
 * Declarative description of every boolean toggle and numeric tunable in
 * {@link VeilConfig}: each entry carries its name, accessors and, for numbers,
 * the allowed range.
 */
public final class VeilOptions {
    /**
     * Holds only static tables, so no instances are ever made.
     */
    private VeilOptions() {}

    /**
     * The getter and setter pass boxed Booleans to and from the config field behind this name. The
     * setter stores the passed value as is, since toggles have no range.
     */
    public record Flag(String name,
            Function<VeilConfig, Boolean> getter,
            BiConsumer<VeilConfig, Boolean> setter) {}

    /**
     * The setters never check min or max, so the range holds only where a caller tests a value
     * before writing it. Integer fields are widened to double on read and rounded with Math.round
     * on write, so 2.5 stores 3 and 2.4 stores 2. Double fields such as touchMargin, whose bounds
     * are 0 to 1, receive the value unchanged. A few entries, such as teleportThreshold and
     * animationTicks, have a minimum of 1 rather than 0.
     */
    public record Value(String name,
            double min,
            double max,
            Function<VeilConfig, Double> getter,
            BiConsumer<VeilConfig, Double> setter) {}

    /** Boolean toggles. */
    public static final List<Flag> FLAGS = List.of(
            new Flag("enabled", c -> c.enabled, (c, v) -> c.enabled = v),
            new Flag("animation", c -> c.revealAnimation, (c, v) -> c.revealAnimation = v),
            new Flag("explosions", c -> c.explosionRevealsTerrain, (c, v) -> c.explosionRevealsTerrain = v),
            new Flag("water", c -> c.waterRevealsTerrain, (c, v) -> c.waterRevealsTerrain = v),
            new Flag("lava", c -> c.lavaRevealsTerrain, (c, v) -> c.lavaRevealsTerrain = v),
            new Flag("touch", c -> c.touchRevealsColumns, (c, v) -> c.touchRevealsColumns = v),
            new Flag("mobsReveal", c -> c.mobsRevealTerrain, (c, v) -> c.mobsRevealTerrain = v),
            new Flag("preventSpawns", c -> c.preventHiddenSpawns, (c, v) -> c.preventHiddenSpawns = v),
            new Flag("hideEntities", c -> c.hideEntitiesOnHiddenGround, (c, v) -> c.hideEntitiesOnHiddenGround = v),
            new Flag("mute", c -> c.muteHiddenGround, (c, v) -> c.muteHiddenGround = v),
            new Flag("itemsNeedThrower", c -> c.itemRevealRequiresThrower,
                    (c, v) -> c.itemRevealRequiresThrower = v),
            new Flag("journal", c -> c.writeJournal, (c, v) -> c.writeJournal = v));

    /** Numeric tunables with their allowed range; integer fields are rounded on write. */
    public static final List<Value> VALUES = List.of(
            new Value("playerRadius", 0, 64, c -> c.playerRadius,
                    (c, v) -> c.playerRadius = v),
            new Value("vehicleRadius", 0, 64, c -> c.vehicleRadius,
                    (c, v) -> c.vehicleRadius = v),
            new Value("projectileRadius", 0, 64, c -> c.projectileRadius,
                    (c, v) -> c.projectileRadius = v),
            new Value("itemRadius", 0, 64, c -> c.itemRadius, (c, v) -> c.itemRadius = v),
            new Value("mobRadius", 0, 64, c -> c.mobRadius, (c, v) -> c.mobRadius = v),
            new Value("mobPlayerRange", 0, 512, c -> c.mobPlayerRange,
                    (c, v) -> c.mobPlayerRange = v),
            new Value("mobWakeRange", 0, 512, c -> c.mobWakeRange,
                    (c, v) -> c.mobWakeRange = v),
            new Value("touchMargin", 0, 1, c -> c.touchMargin, (c, v) -> c.touchMargin = v),
            new Value("joinRadius", 0, 64, c -> c.joinRadius, (c, v) -> c.joinRadius = v),
            new Value("teleportThreshold", 1, 512, c -> c.teleportThreshold,
                    (c, v) -> c.teleportThreshold = v),
            new Value("fluidRadius", 0, 16, c -> c.fluidRevealRadius,
                    (c, v) -> c.fluidRevealRadius = v),
            new Value("explosionMultiplier", 0, 32, c -> c.explosionRevealMultiplier,
                    (c, v) -> c.explosionRevealMultiplier = v),
            new Value("explosionMaxRadius", 0, 256, c -> c.explosionRevealMaxRadius,
                    (c, v) -> c.explosionRevealMaxRadius = v),
            new Value("animationTicks", 1, 60, c -> (double) c.revealAnimationTicks,
                    (c, v) -> c.revealAnimationTicks = (int) Math.round(v)),
            new Value("animationDepth", 1, 128, c -> (double) c.revealAnimationDepth,
                    (c, v) -> c.revealAnimationDepth = (int) Math.round(v)),
            new Value("animationSettle", 0, 40, c -> (double) c.revealAnimationSettleTicks,
                    (c, v) -> c.revealAnimationSettleTicks = (int) Math.round(v)),
            new Value("animationHeight", 0, 4, c -> c.revealAnimationHeight,
                    (c, v) -> c.revealAnimationHeight = v),
            new Value("animationRipple", 0, 8, c -> c.revealAnimationRipple,
                    (c, v) -> c.revealAnimationRipple = v),
            new Value("animationRange", 0, 512, c -> c.revealAnimationRange,
                    (c, v) -> c.revealAnimationRange = v),
            new Value("animationMaxBlocks", 0, 60000, c -> (double) c.revealAnimationMaxBlocks,
                    (c, v) -> c.revealAnimationMaxBlocks = (int) Math.round(v)));
}
