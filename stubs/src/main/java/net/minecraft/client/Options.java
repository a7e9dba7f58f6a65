/* Stand-in for the game class of this name: only what Walk & Reveal and the console host call. */
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

public class Options {
    public final List<KeyMapping> keyMappings = new ArrayList<>();

    public int getEffectiveRenderDistance() {
        return 12;
    }
}
