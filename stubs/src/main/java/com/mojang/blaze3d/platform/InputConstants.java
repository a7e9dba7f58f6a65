/* Stand-in for the game class of this name: only what Walk & Reveal and the console host call. */
package com.mojang.blaze3d.platform;

public final class InputConstants {
    private InputConstants() {
    }

    public record Key(Type type, int value) {
    }

    public enum Type {
        KEYSYM, SCANCODE, MOUSE;

        public Key getOrCreate(int code) {
            return new Key(this, code);
        }
    }
}
