/* Stand-in for the game class of this name: only what Walk & Reveal and the console host call. */
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    private final SoundEngine soundEngine = new SoundEngine();

    public void play(SoundInstance sound) {
        soundEngine.play(sound);
    }

    public int played() {
        return soundEngine.played();
    }
}
