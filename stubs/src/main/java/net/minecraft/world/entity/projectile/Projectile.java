/* Stand-in for the game class of this name: only what Walk & Reveal and the console host call. */
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/** Something in flight, such as an arrow; the host moves it. */
public class Projectile extends Entity {
    public Projectile(String name, Level level) {
        super(name, level);
    }
}
