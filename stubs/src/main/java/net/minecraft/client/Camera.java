/* Stand-in for the game class of this name: only what Walk & Reveal and the console host call. */
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** Sits at the camera entity's eyes. */
public class Camera {
    public Vec3 getPosition() {
        Entity entity = Minecraft.getInstance().getCameraEntity();
        return entity == null ? Vec3.ZERO : entity.getEyePosition();
    }
}
