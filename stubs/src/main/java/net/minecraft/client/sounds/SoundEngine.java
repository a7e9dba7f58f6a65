/* Stand-in for the game class of this name: only what Walk & Reveal and the console host call. */
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;

/** Prints each sound it plays. */
public class SoundEngine {
    private int played;

    public void play(SoundInstance sound) {
        played++;
        System.out.printf("[sound] %s (%s) at %.1f %.1f %.1f%n", sound.getLocation(), sound.getSource(), sound.getX(), sound.getY(), sound.getZ());
    }

    public int played() {
        return played;
    }
}
