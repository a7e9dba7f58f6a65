/* Stand-in for the game class of this name: only what Walk & Reveal and the console host call. */
package net.minecraft.world.phys.shapes;

/** Either empty or a full block, all that a ray test here needs. */
public final class VoxelShape {
    private final boolean empty;

    VoxelShape(boolean empty) {
        this.empty = empty;
    }

    public boolean isEmpty() {
        return empty;
    }
}
