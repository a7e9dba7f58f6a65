/*
 * Runs before each fluid spread step on a server level and reveals a disc of columns around the
 * block the fluid is spreading into. It only does so when the option for that fluid type is on and
 * the block the fluid came from is already in a revealed column, so flows chain outward from
 * explored ground but never start from hidden terrain.
 */
package dev.brinotro.walkreveal.mixin;

import dev.brinotro.walkreveal.VeilConfig;
import dev.brinotro.walkreveal.server.LevelVeil;
import dev.brinotro.walkreveal.server.ServerVeilManager;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.FluidState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Water or lava spreading out of a revealed column reveals the terrain it flows into. */
@Mixin(FlowingFluid.class)
public abstract class FlowingFluidMixin {

    @Inject(method = "spreadTo", at = @At("HEAD"))
    private void walkreveal$uncoverAlongFlow(LevelAccessor level, BlockPos pos, BlockState state, Direction direction, FluidState displacedState, CallbackInfo ci) {
        if (!(level instanceof ServerLevel serverLevel)) return;

        VeilConfig config = VeilConfig.get();
        if (!config.enabled) return;

        // The fluid type is read from the displaced state; anything not tagged as lava falls under
        // the water option.
        boolean lava = displacedState.is(FluidTags.LAVA);
        if (lava ? !config.lavaRevealsTerrain : !config.waterRevealsTerrain) return;

        LevelVeil veil = ServerVeilManager.get(serverLevel);
        if (veil == null || veil.revealAll) return;

        // Only carry the rule forward along an already explored corridor.
        BlockPos origin = pos.relative(direction.getOpposite());
        // The origin is one step back against the spread direction; e.g. a flow heading east into
        // (10, 5) checks column (9, 5).
        if (!veil.isRevealed(origin.getX(), origin.getZ())) return;

        veil.revealDisc(pos.getX(), pos.getZ(), config.fluidRevealRadius);
    }
}
