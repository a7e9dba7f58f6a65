/* Stand-in for the game class of this name: only what Walk & Reveal and the console host call. */
package net.minecraft.server.network;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** A player's connection; only the host's own client carries the mod, and the other side of its connection is the client's. */
public class ServerGamePacketListenerImpl {
    private final MinecraftServer server;
    private final ServerPlayer player;
    private final ClientPacketListener client;

    public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player, ClientPacketListener client) {
        this.server = server;
        this.player = player;
        this.client = client;
    }

    /** NeoForge's question: did the client negotiate this payload channel? A client without the mod has none; the host's answers as its side does. */
    public boolean hasChannel(ResourceLocation payloadId) {
        return client != null && client.hasChannel(payloadId);
    }

    /** The player leaves on the server's next tick, once the connection has closed. */
    public void disconnect(Component reason) {
        System.out.println("[server] " + player.getName().getString() + " was disconnected: " + reason.getString());
        server.execute(() -> {
            if (client != null) Minecraft.getInstance().disconnect();
            server.getPlayerList().remove(player);
        });
    }
}
