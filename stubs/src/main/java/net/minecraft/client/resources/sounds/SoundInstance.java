/* Stand-in for the game class of this name: only what Walk & Reveal and the console host call. */
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

public interface SoundInstance {
    ResourceLocation getLocation();

    SoundSource getSource();

    boolean isRelative();

    double getX();

    double getY();

    double getZ();
}
