/* Stand-in for the game class of this name: only what Walk & Reveal and the console host call. */
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class Mob extends Entity {
    public Mob(String name, Level level) {
        super(name, level);
        this.height = 1.95F;
    }
}
