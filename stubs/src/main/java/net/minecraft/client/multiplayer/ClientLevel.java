/* Stand-in for the game class of this name: only what Walk & Reveal and the console host call. */
package net.minecraft.client.multiplayer;

import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/** Shows the integrated server's level: blocks and entities are shared, the game time is its own. */
public class ClientLevel extends Level {
    public ClientLevel(Level shown) {
        super(shown);
    }

    public void tickTime() {
        getLevelData().setGameTime(getGameTime() + 1);
    }

    public Iterable<Entity> entitiesForRendering() {
        return entities;
    }

    @Override
    public float getShade(Direction direction, boolean shade) {
        if (!shade) return 1.0F;
        return switch (direction) {
            case DOWN -> 0.5F;
            case NORTH, SOUTH -> 0.8F;
            case WEST, EAST -> 0.6F;
            default -> 1.0F;
        };
    }
}
