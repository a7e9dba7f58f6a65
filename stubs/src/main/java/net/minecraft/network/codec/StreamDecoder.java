/* Stand-in for the game class of this name: only what Walk & Reveal and the console host call. */
package net.minecraft.network.codec;

@FunctionalInterface
public interface StreamDecoder<I, T> {
    T decode(I buffer);
}
