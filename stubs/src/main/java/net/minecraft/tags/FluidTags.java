/* Stand-in for the game class of this name: only what Walk & Reveal and the console host call. */
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;

public final class FluidTags {
    public static final TagKey<Fluid> WATER = new TagKey<>(ResourceLocation.withDefaultNamespace("water"));
    public static final TagKey<Fluid> LAVA = new TagKey<>(ResourceLocation.withDefaultNamespace("lava"));

    private FluidTags() {
    }
}
