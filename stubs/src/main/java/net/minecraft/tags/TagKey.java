/* Stand-in for the game class of this name: only what Walk & Reveal and the console host call. */
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;

public record TagKey<T>(ResourceLocation location) {
}
