/* Stand-in for the game class of this name: only what Walk & Reveal and the console host call. */
package net.minecraft.client.multiplayer;

import net.minecraft.resources.ResourceLocation;

/** The client's connection to the server; the mod's channels are negotiated only when the server has the mod too. */
public class ClientPacketListener {
    private final boolean channels;

    public ClientPacketListener(boolean channels) {
        this.channels = channels;
    }

    /** NeoForge's question: did this connection negotiate this payload channel? */
    public boolean hasChannel(ResourceLocation payloadId) {
        return channels;
    }
}
