/* Stand-in for the game class of this name: only what Walk & Reveal and the console host call. */
package net.minecraft.world.level;

public enum LightLayer {
    SKY, BLOCK
}
