package dev.brinotro.walkreveal.server;

import dev.brinotro.walkreveal.VeilConfig;
import dev.brinotro.walkreveal.WalkReveal;
import dev.brinotro.walkreveal.net.VeilPayloads;
import dev.brinotro.walkreveal.util.ChunkKey;

import it.unimi.dsi.fastutil.bytes.ByteArrayList;
import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Owns a {@link LevelVeil} per loaded dimension, streams mask data to the
 * clients that need it, and keeps the two sides in agreement.
 */
public final class ServerVeilManager {
    private ServerVeilManager() {}

    /**
     * One veil per loaded level instance, added on level load, removed and saved on unload, and
     * cleared when the server stops.
     */
    private static final Map<ServerLevel, LevelVeil> LEVELS = new HashMap<>();
    /**
     * A view exists only for players who joined a non-replay server. Players without one get no
     * mask syncing or deltas.
     */
    private static final Map<UUID, PlayerView> VIEWS = new HashMap<>();

    private static MinecraftServer server;
    /**
     * Cache key for isReplay. It is compared by identity, so each new server is detected once.
     */
    private static MinecraftServer replayChecked;
    private static boolean replayServer;
    private static int tickCounter;

    /** What a player's client is currently holding for one dimension. */
    private static final class PlayerView {
        /**
         * Chunk keys inside the player's window at the last chunk change, whether or not a mask
         * was sent for them. Only these chunks receive deltas.
         */
        private LongOpenHashSet sent = new LongOpenHashSet();
        /**
         * Matches no real chunk, so the next tick recomputes the window and sends masks in full.
         */
        private long lastChunk = Long.MIN_VALUE;
        private ResourceKey<Level> lastDimension;
        /**
         * Stays false until a Hello with the mod's protocol arrives.
         */
        private boolean hasClientMod;
    }

    public static void register() {
        NeoForge.EVENT_BUS.addListener(ServerVeilManager::onServerStarted);
        NeoForge.EVENT_BUS.addListener(ServerVeilManager::onServerStopping);
        NeoForge.EVENT_BUS.addListener(ServerVeilManager::onLevelLoad);
        NeoForge.EVENT_BUS.addListener(ServerVeilManager::onLevelUnload);
        NeoForge.EVENT_BUS.addListener(ServerVeilManager::onPlayerJoin);
        NeoForge.EVENT_BUS.addListener(ServerVeilManager::onPlayerLeave);
        NeoForge.EVENT_BUS.addListener(ServerVeilManager::onServerTick);
    }

    private static void onServerStarted(ServerStartedEvent event) {
        server = event.getServer();
        tickCounter = 0;
    }

    private static void onServerStopping(ServerStoppingEvent event) {
        saveAll();
        LEVELS.clear();
        VIEWS.clear();
        server = null;
    }

    private static void onLevelLoad(LevelEvent.Load event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;

        server = level.getServer();
        LevelVeil veil = new LevelVeil(level);
        MaskPersistence.load(server, veil);
        LEVELS.put(level, veil);
    }

    private static void onLevelUnload(LevelEvent.Unload event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        LevelVeil veil = LEVELS.remove(level);
        if (veil != null) MaskPersistence.save(level.getServer(), veil);
    }

    private static void onPlayerJoin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Replay servers get no view and no Session payload.
        if (isReplay(player.serverLevel().getServer())) return;
        VIEWS.put(player.getUUID(), new PlayerView());

        VeilConfig config = VeilConfig.get();
        // Sent even when disabled so the client learns the state. The protocol here is the value
        // onHello accepts back.
        send(player, new VeilPayloads.Session(config.enabled, VeilPayloads.PROTOCOL));
        if (!config.enabled) return;

        // Reveal the area around the joining player right away.
        LevelVeil veil = get(player.serverLevel());
        if (veil != null) {
            veil.revealDisc(player.getBlockX(), player.getBlockZ(), config.joinRadius);
        }
    }

    private static void onPlayerLeave(PlayerEvent.PlayerLoggedOutEvent event) {
        VIEWS.remove(event.getEntity().getUUID());
    }

    private static void onServerTick(ServerTickEvent.Post event) {
        onEndTick(event.getServer());
    }

    public static void onHello(Player sender, VeilPayloads.Hello payload) {
        PlayerView view = VIEWS.get(sender.getUUID());
        // Any other protocol counts as missing the client mod.
        if (view != null) view.hasClientMod = payload.protocol() == VeilPayloads.PROTOCOL;
    }

    /**
     * A client started recording; it gets every entity again so the
     * recording contains them.
     */
    public static void onRecording(Player sender) {
        if (sender instanceof ServerPlayer player) EntityResync.resendTo(player);
    }

    public static LevelVeil get(ServerLevel level) {
        // Returns null on a replay server or for a dimension with no loaded veil, so callers must
        // handle null.
        return isReplayServer(level) ? null : LEVELS.get(level);
    }

    private static boolean isReplayServer(ServerLevel level) {
        return isReplay(level.getServer());
    }

    /**
     * Detects a Flashback replay server by its class name; the result is
     * cached for the last server asked about.
     */
    static boolean isReplay(MinecraftServer owner) {
        if (owner == replayChecked) return replayServer;
        replayChecked = owner;
        replayServer = owner.getClass().getName().startsWith("com.moulberry.flashback");
        if (replayServer) WalkReveal.LOGGER.info("Replay server detected, the veil rules stay out of it");
        return replayServer;
    }

    public static Iterable<LevelVeil> all() {
        // A live view of the map, not a copy. Loading or unloading a level during iteration would
        // disturb it.
        return LEVELS.values();
    }

    private static void onEndTick(MinecraftServer ticking) {
        // Checked before assigning server, so a replay server never becomes the stored one.
        if (isReplay(ticking)) return;

        server = ticking;
        VeilConfig config = VeilConfig.get();
        if (!config.enabled) return;

        // Only advances while enabled, so pruning, client checks and autosave pause while
        // disabled.
        tickCounter++;

        // Everyone is moved before any mask is streamed out.
        for (LevelVeil veil : LEVELS.values()) {
            for (ServerPlayer player : veil.level.players()) {
                RevealEngine.onEntityTick(player);
            }
        }

        // Sync runs before flush, so a chunk that just entered view gets both its full mask and
        // this tick's delta.
        for (LevelVeil veil : LEVELS.values()) {
            syncTrackedChunks(veil);
            flushDeltas(veil);
        }

        // 600 ticks is 30 seconds at 20 ticks per second.
        if (tickCounter % 600 == 0) {
            pruneEntities();
            checkClientMods(config);
        }
        // An interval of zero or less turns autosave off.
        if (config.autoSaveInterval > 0 && tickCounter % config.autoSaveInterval == 0) {
            saveAll();
        }
    }

    /** Sends full masks for chunks that entered a player's view since the last chunk change. */
    private static void syncTrackedChunks(LevelVeil veil) {
        // One chunk more than the view distance, so nothing pops in at the border.
        int viewDistance = server.getPlayerList().getViewDistance() + 1;

        for (ServerPlayer player : veil.level.players()) {
            PlayerView view = VIEWS.get(player.getUUID());
            if (view == null) continue;

            ResourceKey<Level> dimension = veil.level.dimension();
            // A dimension change drops everything sent, so the new dimension is synced from
            // scratch.
            if (view.lastDimension != dimension) {
                view.lastDimension = dimension;
                view.sent.clear();
                view.lastChunk = Long.MIN_VALUE;
            }

            int centerX = player.chunkPosition().x;
            int centerZ = player.chunkPosition().z;
            long chunk = ChunkKey.of(centerX, centerZ);
            // A player staying in the same chunk costs nothing here.
            if (chunk == view.lastChunk) continue;
            view.lastChunk = chunk;

            LongOpenHashSet wanted = new LongOpenHashSet();
            for (int dx = -viewDistance; dx <= viewDistance; dx++) {
                for (int dz = -viewDistance; dz <= viewDistance; dz++) {
                    long key = ChunkKey.of(centerX + dx, centerZ + dz);
                    wanted.add(key);
                    if (!view.sent.contains(key)) {
                        // Chunks without a mask have nothing to send.
                        long[] mask = veil.maskAt(key);
                        if (mask != null) {
                            send(player, new VeilPayloads.MaskSync(key, mask));
                        }
                    }
                }
            }
            // Chunks that left the window drop out here and get a full mask again if they come
            // back.
            view.sent = wanted;
        }
    }

    private static void flushDeltas(LevelVeil veil) {
        if (veil.pending().isEmpty()) return;

        for (var entry : veil.pending().long2ObjectEntrySet()) {
            long key = entry.getLongKey();
            ByteArrayList indices = entry.getValue();
            // Large changes are sent as one full mask instead.
            boolean tooBig = indices.size() > VeilPayloads.MAX_DELTA;

            for (ServerPlayer player : veil.level.players()) {
                PlayerView view = VIEWS.get(player.getUUID());
                // Players not viewing this chunk skip it. They get the current full mask when it
                // enters their window.
                if (view == null || !view.sent.contains(key)) continue;

                if (tooBig) {
                    send(player, new VeilPayloads.MaskSync(key, veil.maskAt(key)));
                } else {
                    send(player, new VeilPayloads.MaskDelta(key, indices.toByteArray()));
                }
            }
        }
        // Cleared after every player is served. Changes for chunks nobody views are covered by the
        // full mask sent later.
        veil.pending().clear();
    }

    private static void pruneEntities() {
        for (LevelVeil veil : LEVELS.values()) {
            // Ids are collected first and forgotten afterwards, so the tracked map is not changed
            // while it is iterated.
            IntArrayList gone = new IntArrayList();
            for (var entry : veil.trackedEntities().int2LongEntrySet()) {
                if (veil.level.getEntity(entry.getIntKey()) == null) gone.add(entry.getIntKey());
            }
            for (int id : gone) veil.forgetEntity(id);
        }
    }

    private static void checkClientMods(VeilConfig config) {
        if (!config.warnMissingClient && !config.requireClientMod) return;
        for (var entry : VIEWS.entrySet()) {
            if (entry.getValue().hasClientMod) continue;
            ServerPlayer player = server.getPlayerList().getPlayer(entry.getKey());
            if (player == null) continue;
            if (config.requireClientMod) {
                player.connection.disconnect(Component.literal("Walk & Reveal is required to join this server."));
            } else {
                // Repeats every 600 ticks for as long as the player stays without the mod.
                WalkReveal.LOGGER.warn("{} joined without Walk & Reveal installed and sees the whole world.",
                        player.getName().getString());
            }
        }
    }

    /** Forgets what the clients know and lets them start again from nothing. */
    public static void resendEverything() {
        // Players in every loaded dimension get the Reset with their own dimension's reveal all,
        // including those without a view.
        for (LevelVeil veil : LEVELS.values()) {
            for (ServerPlayer player : veil.level.players()) {
                send(player, new VeilPayloads.Reset(veil.revealAll));
                PlayerView view = VIEWS.get(player.getUUID());
                if (view != null) {
                    view.sent.clear();
                    // With sent and lastChunk cleared, the next tick sends full masks for the
                    // whole window again.
                    view.lastChunk = Long.MIN_VALUE;
                }
            }
        }
    }

    /** Only over a channel the client negotiated: NeoForge refuses the rest, every one for a client without the mod. */
    private static void send(ServerPlayer player, CustomPacketPayload payload) {
        if (player.connection.hasChannel(payload.type().id())) PacketDistributor.sendToPlayer(player, payload);
    }

    public static void saveAll() {
        // Does nothing before start or after stopping. onServerStopping saves before clearing
        // server.
        if (server == null) return;
        for (LevelVeil veil : LEVELS.values()) {
            // Only dirty veils are written.
            if (veil.isDirty()) MaskPersistence.save(server, veil);
        }
    }

    public static MinecraftServer server() {
        return server;
    }
}
