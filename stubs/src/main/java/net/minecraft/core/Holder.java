/* Stand-in for the game class of this name: only what Walk & Reveal and the console host call. */
package net.minecraft.core;

public interface Holder<T> {
    T value();

    static <T> Holder<T> direct(T value) {
        return () -> value;
    }
}
