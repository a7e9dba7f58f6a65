/* Stand-in for the game class of this name: only what Walk & Reveal and the console host call. */
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/** An item lying in the world, with the entity that threw it, if any. */
public class ItemEntity extends Entity {
    private Entity thrower;

    public ItemEntity(Level level, double x, double y, double z) {
        super("item", level);
        setPos(x, y, z);
    }

    public void setThrower(Entity thrower) {
        this.thrower = thrower;
    }

    public Entity getOwner() {
        return thrower;
    }
}
