/*
 * Builds an options screen whose toggles and sliders write straight into fields of the shared
 * VeilConfig object as the player changes them. Fractional settings are edited as integer sliders
 * scaled by 10 or 100 and divided back in the setter. The lighting mode is stored as a string but
 * edited as an index into LIGHT_MODES. On removal the config is saved, then ClientVeilManager
 * applies it and rebuilds, and only then does the parent's removal run.
 */
package dev.brinotro.walkreveal.client;

import dev.brinotro.walkreveal.VeilConfig;

import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.OptionInstance;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.OptionsSubScreen;
import net.minecraft.network.chat.Component;

/**
 * The mod's options screen. Settings persist when the screen closes.
 */
public class VeilOptionsScreen extends OptionsSubScreen {
    /**
     * Order matters: lightMode maps FULL to 1 and VANILLA to 2, and the slider's selection indexes
     * this array, so reordering it breaks both the reading and the writing direction.
     */
    private static final String[] LIGHT_MODES = {"SKY", "FULL", "VANILLA"};

    public VeilOptionsScreen(final Screen lastScreen) {
        super(lastScreen, Minecraft.getInstance().options, Component.translatable("walkreveal.options.title"));
    }

    @Override
    protected void addOptions() {
        VeilConfig config = VeilConfig.get();
        // Each addSmall call puts two options side by side in one row. Values are read from the
        // config once, when the screen builds its options.
        this.list.addSmall(
                toggle("walkreveal.options.enabled", config.enabled, value -> config.enabled = value),
                toggle("walkreveal.options.animation", config.revealAnimation,
                        value -> config.revealAnimation = value)
        );
        this.list.addSmall(
                slider("walkreveal.options.animation_ticks", 2, 30,
                        config.revealAnimationTicks, value -> config.revealAnimationTicks = value),
                slider("walkreveal.options.animation_depth", 1, 64,
                        config.revealAnimationDepth, value -> config.revealAnimationDepth = value)
        );
        // Ripple is shown in tenths and height in hundredths: a ripple of 0.37 shows as 4 on the
        // slider, and touching the slider stores 0.4. The 0 to 30 range caps ripple at 3.0 and
        // height at 1.0.
        this.list.addSmall(
                slider("walkreveal.options.animation_ripple", 0, 30,
                        (int) Math.round(config.revealAnimationRipple * 10), value -> config.revealAnimationRipple = value / 10.0),
                slider("walkreveal.options.animation_height", 0, 100,
                        (int) Math.round(config.revealAnimationHeight * 100), value -> config.revealAnimationHeight = value / 100.0)
        );
        // Range is held as a double but edited as a whole number from 16 to 192, so a fractional
        // value is rounded when shown and becomes whole once moved.
        this.list.addSmall(
                slider("walkreveal.options.animation_range", 16, 192,
                        (int) Math.round(config.revealAnimationRange), value -> config.revealAnimationRange = value),
                slider("walkreveal.options.animation_settle", 0, 20,
                        config.revealAnimationSettleTicks, value -> config.revealAnimationSettleTicks = value)
        );
        this.list.addSmall(
                toggle("walkreveal.options.mute", config.muteHiddenGround, value -> config.muteHiddenGround = value),
                lightMode(config)
        );
        this.list.addSmall(
                toggle("walkreveal.options.explosion", config.explosionRevealsTerrain,
                        value -> config.explosionRevealsTerrain = value),
                toggle("walkreveal.options.hide_entities", config.hideEntitiesOnHiddenGround,
                        value -> config.hideEntitiesOnHiddenGround = value)
        );
        // The multiplier and maximum radius are also doubles edited as rounded integers, so they
        // only take whole values from this screen.
        this.list.addSmall(
                slider("walkreveal.options.explosion_multiplier", 1, 12,
                        (int) Math.round(config.explosionRevealMultiplier), value -> config.explosionRevealMultiplier = value),
                slider("walkreveal.options.explosion_max", 4, 96,
                        (int) Math.round(config.explosionRevealMaxRadius), value -> config.explosionRevealMaxRadius = value)
        );
        this.list.addSmall(
                toggle("walkreveal.options.touch", config.touchRevealsColumns,
                        value -> config.touchRevealsColumns = value),
                toggle("walkreveal.options.mobs_reveal", config.mobsRevealTerrain,
                        value -> config.mobsRevealTerrain = value)
        );
        this.list.addSmall(
                toggle("walkreveal.options.prevent_spawns", config.preventHiddenSpawns,
                        value -> config.preventHiddenSpawns = value),
                toggle("walkreveal.options.journal", config.writeJournal,
                        value -> config.writeJournal = value)
        );
    }

    @Override
    public void removed() {
        // Saving comes before the manager calls, so what is persisted matches what is then applied
        // and rebuilt.
        VeilConfig.get().save();
        ClientVeilManager.applyClientConfig();
        ClientVeilManager.requestFullRebuild();
        super.removed();
    }

    private static OptionInstance<Boolean> toggle(final String key, final boolean value, final Consumer<Boolean> setter) {
        return OptionInstance.createBoolean(key, value, setter::accept);
    }

    private static OptionInstance<Integer> slider(final String key, final int min, final int max, final int value, final Consumer<Integer> setter) {
        // The caption shows the raw integer after a colon, and IntRange keeps the selection within
        // min to max inclusive.
        return new OptionInstance<>(key, OptionInstance.noTooltip(),
                (caption, selection) -> Component.literal(caption.getString() + ": " + selection),
                new OptionInstance.IntRange(min, max), value, setter::accept);
    }

    private static OptionInstance<Integer> lightMode(final VeilConfig config) {
        // Case is ignored, so "full" selects 1. Null or any unrecognised string shows as SKY
        // (index 0), and moving the slider writes the uppercase name back.
        int current = switch (config.revealedLighting == null ? "SKY" : config.revealedLighting.toUpperCase(Locale.ROOT)) {
            case "FULL" -> 1;
            case "VANILLA" -> 2;
            default -> 0;
        };
        return new OptionInstance<>("walkreveal.options.lighting", OptionInstance.noTooltip(),
                (caption, selection) -> Component.literal(caption.getString() + ": " + LIGHT_MODES[selection]),
                new OptionInstance.IntRange(0, LIGHT_MODES.length - 1), current,
                value -> config.revealedLighting = LIGHT_MODES[value]);
    }
}
