/* Stand-in for the game class of this name: only what Walk & Reveal and the console host call. */
package net.minecraft.world.level.material;

import net.minecraft.tags.FluidTags;

public final class Fluids {
    public static final Fluid EMPTY = new Fluid(null);
    /** Water loses one level a block and moves every 5 ticks; lava two levels every 30 ticks. */
    public static final FlowingFluid WATER = new FlowingFluid(FluidTags.WATER, 1, 5);
    public static final FlowingFluid LAVA = new FlowingFluid(FluidTags.LAVA, 2, 30);

    private Fluids() {
    }
}
