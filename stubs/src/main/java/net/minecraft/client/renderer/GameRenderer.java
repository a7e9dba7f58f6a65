/* Stand-in for the game class of this name: only what Walk & Reveal and the console host call. */
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.Vec3;

public class GameRenderer {
    /** How far a player reaches blocks. */
    private static final double BLOCK_REACH = 4.5;

    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public Camera getMainCamera() {
        return mainCamera;
    }

    /** Clips a ray from the camera entity's eyes and stores what it hits as the crosshair target. */
    public void pick(float partialTick) {
        Entity camera = minecraft.getCameraEntity();
        if (camera == null || minecraft.level == null) return;
        Vec3 from = camera.getEyePosition();
        Vec3 to = from.add(camera.getViewVector(partialTick).scale(BLOCK_REACH));
        minecraft.hitResult = minecraft.level.clip(new ClipContext(from, to, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, camera));
    }
}
