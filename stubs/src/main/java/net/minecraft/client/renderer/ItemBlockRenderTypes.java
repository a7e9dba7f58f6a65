/* Stand-in for the game class of this name: only what Walk & Reveal and the console host call. */
package net.minecraft.client.renderer;

import net.minecraft.world.level.block.state.BlockState;

public final class ItemBlockRenderTypes {
    private ItemBlockRenderTypes() {
    }

    public static RenderType getChunkRenderType(BlockState state) {
        return state.getFluidState().isEmpty() ? RenderType.solid() : RenderType.translucent();
    }
}
