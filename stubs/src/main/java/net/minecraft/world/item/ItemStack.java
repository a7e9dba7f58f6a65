/* Stand-in for the game class of this name: only what Walk & Reveal and the console host call. */
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/** A stack of a block's item, which is all the host hands a player. */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Blocks.AIR);

    private final Block block;

    public ItemStack(Block block) {
        this.block = block;
    }

    public boolean isEmpty() {
        return this == EMPTY;
    }

    public Block getBlock() {
        return block;
    }
}
