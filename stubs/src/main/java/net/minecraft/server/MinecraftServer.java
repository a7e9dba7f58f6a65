/* Stand-in for the game class of this name: only what Walk & Reveal and the console host call. */
package net.minecraft.server;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/** An integrated server with one flat overworld; the world folder keeps only the game time. */
public class MinecraftServer {
    private final Path worldPath;
    private final PlayerList playerList = new PlayerList(this);
    private final List<ServerLevel> levels = new ArrayList<>();
    private final Commands commands = new Commands();
    private final Queue<Runnable> tasks = new ArrayDeque<>();

    public MinecraftServer(Path worldPath) {
        this.worldPath = worldPath;
    }

    public void start() throws IOException {
        Path time = worldPath.resolve("level.dat");
        // Keeps only the game time as plain text in level.dat, where the game's level.dat holds
        // compressed NBT level data.
        long gameTime = Files.exists(time) ? Long.parseLong(Files.readString(time).trim()) : 0L;
        ServerLevel overworld = new ServerLevel(this, Level.OVERWORLD, gameTime);
        levels.add(overworld);
        NeoForge.EVENT_BUS.post(new LevelEvent.Load(overworld));
        // The game registers commands while loading data packs, before any level loads.
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(this));
    }

    public void stop() throws IOException {
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent(this));
        for (ServerPlayer player : List.copyOf(playerList.getPlayers())) playerList.remove(player);
        for (ServerLevel level : levels) NeoForge.EVENT_BUS.post(new LevelEvent.Unload(level));
        Files.createDirectories(worldPath);
        Files.writeString(worldPath.resolve("level.dat"), Long.toString(overworld().getGameTime()));
        levels.clear();
    }

    /** Runs the work handed over since the last tick, then ticks every level. */
    public void tickServer() {
        while (!tasks.isEmpty()) tasks.poll().run();
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(this));
        for (ServerLevel level : levels) level.tick();
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }

    public void execute(Runnable task) {
        // Always waits for the next tick here; the game's server runs a task at once when called
        // on its own thread outside another task.
        tasks.add(task);
    }

    public Path getWorldPath(LevelResource resource) {
        return worldPath.resolve(resource.getId()).normalize();
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public ServerLevel overworld() {
        return levels.getFirst();
    }

    public Commands getCommands() {
        return commands;
    }
}
