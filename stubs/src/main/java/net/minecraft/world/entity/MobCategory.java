/* Stand-in for the game class of this name: only what Walk & Reveal and the console host call. */
package net.minecraft.world.entity;

public enum MobCategory {
    MONSTER, CREATURE, AMBIENT, WATER_CREATURE, MISC
}
