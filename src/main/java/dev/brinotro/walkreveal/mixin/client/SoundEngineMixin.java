/*
 * Playback is cancelled for positioned sounds over unrevealed columns. The checks run in order,
 * and each check that exempts a sound returns early: the masking and mute switches, relative
 * sounds and exempt sources, nearness to the local player, and finally the column under the sound.
 */
package dev.brinotro.walkreveal.mixin.client;

import dev.brinotro.walkreveal.client.VeilRenderState;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundEngine;
import net.minecraft.sounds.SoundSource;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mutes positioned sounds coming from columns that are not revealed.
 */
@Mixin(SoundEngine.class)
public abstract class SoundEngineMixin {

    /** Distance from the player within which sounds are never muted. */
    private static final double OWN_SOUND_RANGE = 3.0;

    /** Relative sounds and the master, music, neutral and voice sources are always played. */
    @Inject(method = "play", at = @At("HEAD"), cancellable = true)
    private void walkreveal$muteHiddenGround(SoundInstance sound, CallbackInfo callback) {
        // Both switches must be on; if either is off, every sound plays.
        if (!VeilRenderState.isMasking() || !VeilRenderState.mutesHiddenGround()) {
            return;
        }
        SoundSource source = sound.getSource();
        if (sound.isRelative() || source == SoundSource.MASTER || source == SoundSource.MUSIC
                || source == SoundSource.NEUTRAL || source == SoundSource.VOICE) {
            return;
        }
        LocalPlayer player = Minecraft.getInstance().player;
        // With no local player the range exemption is skipped, and only the column test decides.
        if (player != null) {
            // Squared distance is compared with the squared range, which avoids a square root.
            // Example: a sound 2 east and 2 up gives 4 + 0 + 4 = 8, which is at most 9, so it
            // plays whatever its column.
            double dx = sound.getX() - player.getX();
            double dy = sound.getY() - player.getY();
            double dz = sound.getZ() - player.getZ();
            if (dx * dx + dy * dy + dz * dz <= OWN_SOUND_RANGE * OWN_SOUND_RANGE) {
                return;
            }
        }
        // Flooring before the cast keeps negative coordinates in the right column: x = -0.5 floors
        // to -1, where a plain cast would give 0.
        if (!VeilRenderState.isRevealed((int) Math.floor(sound.getX()), (int) Math.floor(sound.getZ()))) {
            callback.cancel();
        }
    }
}
