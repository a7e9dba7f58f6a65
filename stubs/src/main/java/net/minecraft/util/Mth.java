/* Stand-in for the game class of this name: only what Walk & Reveal and the console host call. */
package net.minecraft.util;

public final class Mth {
    public static final float PI = (float) Math.PI;

    private Mth() {
    }

    public static int floor(double value) {
        return (int) Math.floor(value);
    }

    public static float clamp(float value, float min, float max) {
        return Math.min(Math.max(value, min), max);
    }

    public static float sin(float value) {
        return (float) Math.sin(value);
    }
}
