/* Stand-in for the game class of this name: only what Walk & Reveal and the console host call. */
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;

/** A creative player's game mode: a block breaks on the first hit; using an item places its block. */
public class ServerPlayerGameMode {
    protected final ServerPlayer player;
    protected ServerLevel level;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
        this.level = player.serverLevel();
    }

    public void handleBlockBreakAction(BlockPos pos, ServerboundPlayerActionPacket.Action action, Direction face, int maxBuildHeight, int sequence) {
        if (action == ServerboundPlayerActionPacket.Action.START_DESTROY_BLOCK && pos.getY() < maxBuildHeight) destroyBlock(pos);
    }

    public boolean destroyBlock(BlockPos pos) {
        if (level.getBlockState(pos).isAir()) return false;
        level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
        return true;
    }

    public InteractionResult useItemOn(ServerPlayer player, Level world, ItemStack stack, InteractionHand hand, BlockHitResult hitResult) {
        BlockPos target = hitResult.getBlockPos().relative(hitResult.getDirection());
        if (stack.isEmpty() || !world.getBlockState(target).isAir()) return InteractionResult.PASS;
        world.setBlock(target, stack.getBlock().defaultBlockState(), 3);
        return InteractionResult.SUCCESS;
    }
}
