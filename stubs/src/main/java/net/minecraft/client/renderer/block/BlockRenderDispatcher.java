/* Stand-in for the game class of this name: only what Walk & Reveal and the console host call. */
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.state.BlockState;

/** Records each block it is asked to draw, with the pose it is drawn at. */
public class BlockRenderDispatcher {
    public final List<String> drawn = new ArrayList<>();

    public void renderBatched(BlockState state, BlockPos pos, BlockAndTintGetter level, PoseStack poseStack,
            VertexConsumer consumer, boolean checkSides, RandomSource random) {
        PoseStack.Pose pose = poseStack.last();
        drawn.add(String.format("%s at %s, offset (%.2f, %.2f, %.2f), scale (%.2f, %.2f, %.2f)", state, pos,
                pose.x, pose.y, pose.z, pose.scaleX, pose.scaleY, pose.scaleZ));
    }
}
