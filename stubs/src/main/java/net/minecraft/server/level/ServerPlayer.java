/* Stand-in for the game class of this name: only what Walk & Reveal and the console host call. */
package net.minecraft.server.level;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final ServerGamePacketListenerImpl connection;
    public final ServerPlayerGameMode gameMode;
    private final MinecraftServer server;
    private int permissionLevel;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name, ClientPacketListener client, int permissionLevel) {
        super(level, name);
        this.server = server;
        this.connection = new ServerGamePacketListenerImpl(server, this, client);
        this.gameMode = new ServerPlayerGameMode(this);
        this.permissionLevel = permissionLevel;
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level;
    }

    public void setPermissionLevel(int permissionLevel) {
        this.permissionLevel = permissionLevel;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(server, serverLevel(), position(), permissionLevel, this);
    }

    public void sendSystemMessage(Component message) {
        System.out.println("[chat to " + getName().getString() + "] " + message.getString());
    }

    @Override
    public void displayClientMessage(Component message, boolean overlay) {
        // The overlay flag is ignored, so action-bar text is printed like chat, unlike the game,
        // which shows it above the hotbar.
        sendSystemMessage(message);
    }
}
