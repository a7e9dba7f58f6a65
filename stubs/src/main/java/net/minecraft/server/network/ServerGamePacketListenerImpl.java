/* Stand-in for the game class of this name: only what Walk & Reveal and the console host call. */
package net.minecraft.server.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** A player's connection; only the host's own client carries the mod. */
public class ServerGamePacketListenerImpl {
    private final MinecraftServer server;
    private final ServerPlayer player;
    private final boolean clientMod;

    public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player, boolean clientMod) {
        this.server = server;
        this.player = player;
        this.clientMod = clientMod;
    }

    /** NeoForge's question: did the client negotiate this payload channel? Only a client with the mod has the mod's. */
    public boolean hasChannel(ResourceLocation payloadId) {
        return clientMod;
    }

    /** The player leaves on the server's next tick, once the connection has closed. */
    public void disconnect(Component reason) {
        System.out.println("[server] " + player.getName().getString() + " was disconnected: " + reason.getString());
        server.execute(() -> {
            if (clientMod) Minecraft.getInstance().disconnect();
            server.getPlayerList().remove(player);
        });
    }
}
