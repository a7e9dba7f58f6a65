/*
 * Replaces what Sodium's WorldSlice reports for columns that VeilRenderState does not report as
 * revealed, by intercepting its lookups before the original method runs. Block-state and
 * fluid-state lookups in a hidden column return a fixed default state, and light lookups there are
 * rewritten according to VeilRenderState.lightMode(). Each hook decides only from isRevealed and
 * leaves revealed columns to the original code.
 */
package dev.brinotro.walkreveal.mixin.client.sodium;

import dev.brinotro.walkreveal.client.VeilRenderState;

import me.jellysquid.mods.sodium.client.world.WorldSlice;

import net.minecraft.class_1944;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3610;
import net.minecraft.class_3612;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * The class targets Sodium's own names, so remapping is off here and turned back on only for hooks
 * whose targets use names of the form method_NNNN.
 */
@Mixin(value = WorldSlice.class, remap = false)
public abstract class WorldSliceMixin {

    @Inject(method = "getBlockState", at = @At("HEAD"), cancellable = true)
    private void walkreveal$hideBlockStateAt(int x, int y, int z, CallbackInfoReturnable<class_2680> callback) {
        // The check uses x and z only, so every y in a hidden column is replaced; setting the
        // return value cancels the call, and when nothing is set the original lookup runs.
        if (!VeilRenderState.isRevealed(x, z)) {
            callback.setReturnValue(class_2246.field_10124.method_9564());
        }
    }

    @Inject(method = "method_8320", at = @At("HEAD"), cancellable = true, remap = true)
    private void walkreveal$hideBlockState(class_2338 pos, CallbackInfoReturnable<class_2680> callback) {
        if (!VeilRenderState.isRevealed(pos.method_10263(), pos.method_10260())) {
            callback.setReturnValue(class_2246.field_10124.method_9564());
        }
    }

    /**
     * Fluids get the same column test, so a hidden column reports the default state of
     * class_3612.field_15906 instead of its real fluid.
     */
    @Inject(method = "method_8316", at = @At("HEAD"), cancellable = true, remap = true)
    private void walkreveal$hideFluidState(class_2338 pos, CallbackInfoReturnable<class_3610> callback) {
        if (!VeilRenderState.isRevealed(pos.method_10263(), pos.method_10260())) {
            callback.setReturnValue(class_3612.field_15906.method_15785());
        }
    }

    @Inject(method = "method_8314", at = @At("HEAD"), cancellable = true, remap = true)
    private void walkreveal$lightAsOpenSky(class_1944 layer, class_2338 pos, CallbackInfoReturnable<Integer> callback) {
        int mode = VeilRenderState.lightMode();
        // LIGHT_VANILLA leaves lighting alone, as do revealed columns.
        if (mode == VeilRenderState.LIGHT_VANILLA || VeilRenderState.isRevealed(pos.method_10263(), pos.method_10260())) {
            return;
        }
        // Hidden columns get full light on layer field_9284, or on every layer in LIGHT_FULL.
        // Otherwise they get 0, so LIGHT_SKY gives 15 on that layer and 0 on the rest.
        callback.setReturnValue(layer == class_1944.field_9284 || mode == VeilRenderState.LIGHT_FULL ? 15 : 0);
    }
}
