/* Stand-in for the game class of this name: only what Walk & Reveal and the console host call. */
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {
}
