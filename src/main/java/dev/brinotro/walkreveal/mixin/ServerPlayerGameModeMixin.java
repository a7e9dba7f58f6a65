/*
 * Stops a player's block interactions in hidden columns on the server. The break-action handler is
 * cancelled, destroyBlock reports failure and useItemOn returns FAIL whenever the targeted column
 * is unrevealed. All three share one check, which needs the mod enabled, a level set on this game
 * mode and a veil for that level; if any of these is missing, the action proceeds.
 */
package dev.brinotro.walkreveal.mixin;

import dev.brinotro.walkreveal.VeilConfig;
import dev.brinotro.walkreveal.server.LevelVeil;
import dev.brinotro.walkreveal.server.ServerVeilManager;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Players cannot break or use blocks in unrevealed columns. */
@Mixin(ServerPlayerGameMode.class)
public abstract class ServerPlayerGameModeMixin {

    @Shadow protected ServerLevel level;

    private boolean walkreveal$isHidden(BlockPos pos) {
        if (!VeilConfig.get().enabled || level == null) return false;

        LevelVeil veil = ServerVeilManager.get(level);
        return veil != null && !veil.isRevealed(pos.getX(), pos.getZ());
    }

    @Inject(method = "handleBlockBreakAction", at = @At("HEAD"), cancellable = true)
    private void walkreveal$refuseHiddenBreak(BlockPos pos, ServerboundPlayerActionPacket.Action action, Direction face, int maxBuildHeight, int sequence, CallbackInfo ci) {
        // The action type is not examined, so start, stop and abort actions are all dropped alike
        // for a hidden block.
        if (walkreveal$isHidden(pos)) ci.cancel();
    }

    @Inject(method = "destroyBlock", at = @At("HEAD"), cancellable = true)
    private void walkreveal$refuseHiddenDestroy(BlockPos pos, CallbackInfoReturnable<Boolean> cir) {
        if (walkreveal$isHidden(pos)) cir.setReturnValue(false);
    }

    @Inject(method = "useItemOn", at = @At("HEAD"), cancellable = true)
    private void walkreveal$refuseHiddenUse(ServerPlayer player, Level world, ItemStack stack, InteractionHand hand, BlockHitResult hitResult, CallbackInfoReturnable<InteractionResult> cir) {
        // The check uses the clicked block from the hit result, not the neighbouring spot where a
        // placed block would land, so placing against a revealed block into a hidden column is not
        // stopped here.
        if (walkreveal$isHidden(hitResult.getBlockPos())) cir.setReturnValue(InteractionResult.FAIL);
    }
}
