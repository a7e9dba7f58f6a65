package dev.brinotro.walkreveal.client;

import dev.brinotro.walkreveal.VeilConfig;
import dev.brinotro.walkreveal.WalkReveal;
import dev.brinotro.walkreveal.net.VeilPayloads;
import dev.brinotro.walkreveal.util.ChunkKey;
import dev.brinotro.walkreveal.util.ColumnMask;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * The client's mirror of the server's veil. It applies mask changes to the render state, re-renders
 * the chunks whose mask changed, records the reveal timeline to a journal during a live session and
 * plays a journal back during replays.
 *
 * <p>Every mask change funnels through {@link #onMaskDelta}, which is what makes recording them,
 * animating them or applying them out of an offline journal the same operation.
 */
public final class ClientVeilManager {

    // Dirty block areas per chunk, waiting to be re-rendered.
    private static final Long2ObjectOpenHashMap<int[]> DIRTY = new Long2ObjectOpenHashMap<>();

    /**
     * Set from the server's Session payload; while false, ticks play the reveal timeline back from
     * a loaded journal.
     */
    private static boolean liveSession;
    private static boolean fullRebuildRequested;
    private static ClientLevel lastLevel;

    private static RevealJournal.Writer writer;
    private static List<RevealJournal.Entry> playback = List.of();
    private static Path playbackFile;
    private static int playbackPointer;
    /**
     * Long.MIN_VALUE means nothing has been applied yet. Any real game time compares greater, so
     * the first playback step is never taken as a rewind.
     */
    private static long lastAppliedTime = Long.MIN_VALUE;

    /** Game time and chunk of the deltas seen during a replay, used to pick the matching journal. */
    private static final Set<Long> FINGERPRINT = new HashSet<>();
    /**
     * Game time must drop by more than this many ticks to count as a scrub or replay. Smaller
     * steps back are ignored.
     */
    private static final long SCRUB_TICKS = 20L;
    /**
     * A playback step that covers at most this many journal entries is animated. Larger ones are
     * applied at once.
     */
    private static final int ANIMATED_BURST = 64;

    private static long lastSeenGameTime = Long.MIN_VALUE;
    private static boolean replayDetected;
    private static boolean wasRecording;
    private static int timeSettleDelay;
    /**
     * Each attempt to pick a journal during a replay uses one try. The last try is flagged to
     * RevealJournal.pickFor.
     */
    private static int journalPickTries = 10;

    public enum ViewMode { REVEALED, FULL }

    private static ViewMode mode = ViewMode.REVEALED;

    // Ticks until the journal is auto-loaded after a level change; -1 when none is pending.
    private static int journalAutoLoadDelay = -1;

    private ClientVeilManager() {
    }

    /** Hooks the client tick and the client logging out. */
    public static void register() {
        NeoForge.EVENT_BUS.addListener((ClientTickEvent.Post event) -> tick(Minecraft.getInstance()));
        NeoForge.EVENT_BUS.addListener((ClientPlayerNetworkEvent.LoggingOut event) -> disconnect());
    }

    public static void acceptSession(final VeilPayloads.Session payload) {
        liveSession = payload.active();
        applyClientConfig();
        VeilRenderState.clear();
        mode = ViewMode.REVEALED;
        replayDetected = false;
        applyMode();
        PacketDistributor.sendToServer(new VeilPayloads.Hello(VeilPayloads.PROTOCOL));
        // Any journal left open from an earlier session is closed before a new one may be opened.
        closeJournal();
        // A replay never writes its own journal. Only a live session records.
        if (payload.active() && VeilConfig.get().writeJournal && !FlashbackBridge.inReplay()) {
            writer = RevealJournal.open("session");
            if (writer != null) {
                WalkReveal.LOGGER.info("Recording the reveal timeline to {}", writer.file());
            }
        }
        requestFullRebuild();
    }

    public static void acceptMaskSync(final VeilPayloads.MaskSync payload) {
        syncMaskLevel(Minecraft.getInstance().level);
        onMaskSync(payload);
    }

    public static void acceptMaskDelta(final VeilPayloads.MaskDelta payload) {
        syncMaskLevel(Minecraft.getInstance().level);
        onMaskDelta(payload.chunkKey(), payload.indices(), true, true);
    }

    public static void acceptReset(final VeilPayloads.Reset payload) {
        VeilRenderState.clear();
        if (payload.revealAll()) {
            mode = ViewMode.FULL;
        }
        applyMode();
    }

    public static void tick(final Minecraft client) {
        syncMaskLevel(client.level);
        if (client.level == null) {
            return;
        }

        // Client config is re-read once every 20 ticks rather than every tick.
        if (++clientTick % 20 == 0) {
            applyClientConfig();
        }
        RevealAnimator.tick(clientTick);

        // Loading the journal is put off a few seconds behind the level change.
        if (journalAutoLoadDelay > 0 && --journalAutoLoadDelay == 0) {
            autoLoadJournal();
        }

        if (clientTick % 20 == 0 && !replayDetected && FlashbackBridge.inReplay()) {
            enterReplay();
        }
        if (clientTick % 20 == 0) {
            watchRecording();
            // While no journal is loaded in a replay, one pick is tried per 20 ticks until the
            // tries run out.
            if (replayDetected && playbackFile == null && journalPickTries > 0) {
                loadMatchingJournal();
            }
        }
        detectReplay(client.level);
        // Playback also drives the view outside a live session, when a journal is viewed offline.
        if (replayDetected || !liveSession) {
            advancePlayback(client.level);
        }

        // This runs last, so changes made earlier in this tick are re-rendered in the same tick.
        flushDirty(client);
    }

    public static void disconnect() {
        liveSession = false;
        mode = ViewMode.REVEALED;
        closeJournal();
        VeilRenderState.clear();
        VeilRenderState.setMasking(false);
        DIRTY.clear();
        playback = List.of();
        playbackFile = null;
        playbackPointer = 0;
        lastAppliedTime = Long.MIN_VALUE;
        lastSeenGameTime = Long.MIN_VALUE;
        replayDetected = false;
        timeSettleDelay = 0;
        // Restores the initial try budget, so the next replay can search for a journal again.
        journalPickTries = 10;
        FINGERPRINT.clear();
        lastLevel = null;
        journalAutoLoadDelay = -1;
    }

    /** Closes the journal writer, if one is open. */
    private static void closeJournal() {
        if (writer != null) {
            writer.close();
            writer = null;
        }
    }

    /** Client ticks counted while a level is loaded; the animator's clock. */
    private static float clientTick;

    /** Turns a full column mask into the indices it reveals and applies them as one delta. */
    private static void onMaskSync(final VeilPayloads.MaskSync payload) {
        final byte[] indices = new byte[ColumnMask.COLUMNS];
        int count = 0;
        for (int index = 0; index < ColumnMask.COLUMNS; index++) {
            if (ColumnMask.get(payload.mask(), index)) {
                // Indices 128 to 255 become negative bytes through this cast.
                indices[count++] = (byte) index;
            }
        }
        // An empty mask reveals nothing, so no delta is made.
        if (count == 0) {
            return;
        }
        final byte[] trimmed = new byte[count];
        System.arraycopy(indices, 0, trimmed, 0, count);
        onMaskDelta(payload.chunkKey(), trimmed, true, true);
    }

    /**
     * The one funnel every mask change passes through: it records the change to the journal,
     * fingerprints it during a replay, and applies it to the render state.
     */
    private static void onMaskDelta(final long chunkKey, final byte[] indices, final boolean record, final boolean animate) {
        // Playback calls with record false, so journal entries are never written back into a
        // journal.
        if (record && writer != null) {
            final ClientLevel level = Minecraft.getInstance().level;
            if (level != null) {
                writer.write(level.getLevelData().getGameTime(), dimensionOf(level), chunkKey, indices);
            }
        }

        // Capped at 400 entries. Each key mixes game time and chunk, e.g. time 100 with chunk key
        // 5 gives 3105.
        if (replayDetected && FINGERPRINT.size() < 400) {
            final ClientLevel current = Minecraft.getInstance().level;
            if (current != null) {
                FINGERPRINT.add((current.getLevelData().getGameTime() * 31L) + chunkKey);
            }
        }

        // The animator holds back the columns it reveals gradually and returns the rest.
        final byte[] shown = animate ? RevealAnimator.intercept(chunkKey, indices, clientTick) : indices;
        // The animator may hold back every column, leaving nothing to apply now.
        if (shown.length == 0) {
            return;
        }

        final int[] area = VeilRenderState.applyDelta(chunkKey, shown);
        // A null area means the render state did not change, so nothing needs re-rendering.
        if (area != null) {
            markDirty(chunkKey, area);
        }
    }

    static void applyClientConfig() {
        VeilConfig config = VeilConfig.get();
        VeilRenderState.setLightMode(config.revealedLighting);
        VeilRenderState.setHideEntities(config.hideEntitiesOnHiddenGround);
        VeilRenderState.setMuteHiddenGround(config.muteHiddenGround);
    }

    /** The client tick clock with the partial tick added. */
    static float renderClock(final float partialTick) {
        return clientTick + partialTick;
    }

    /** Called by the animator once a column's animation is done, to apply it to the render state. */
    static void commitAnimatedColumn(final long chunkKey, final byte localIndex) {
        final int[] area = VeilRenderState.applyDelta(chunkKey, new byte[] {localIndex});
        if (area != null) {
            markDirty(chunkKey, area);
        }
    }

    /**
     * Areas are {minX, minZ, maxX, maxZ}. The first array stored for a chunk is widened in place,
     * e.g. {0,0,3,3} with {2,5,4,6} gives {0,0,4,6}.
     */
    private static void markDirty(final long key, final int[] area) {
        final int[] existing = DIRTY.get(key);
        if (existing == null) {
            DIRTY.put(key, area);
            return;
        }
        existing[0] = Math.min(existing[0], area[0]);
        existing[1] = Math.min(existing[1], area[1]);
        existing[2] = Math.max(existing[2], area[2]);
        existing[3] = Math.max(existing[3], area[3]);
    }

    private static void syncMaskLevel(final ClientLevel level) {
        // Compared by identity. A null level followed by another null is not a change.
        if (level == lastLevel) {
            return;
        }
        // A new level starts from a clean state.
        lastLevel = level;
        VeilRenderState.clear();
        DIRTY.clear();
        RevealAnimator.clear();
        playbackPointer = 0;
        lastAppliedTime = Long.MIN_VALUE;
        requestFullRebuild();
        // At 20 ticks per second this is about three seconds. Replay detection also waits 40 ticks
        // for game time to settle.
        journalAutoLoadDelay = (level == null) ? -1 : 60;
        lastSeenGameTime = Long.MIN_VALUE;
        timeSettleDelay = (level == null) ? 0 : 40;
    }

    /**
     * A dimension identifier stored in the journal.
     */
    private static int dimensionOf(final ClientLevel level) {
        // String.hashCode is fixed by the language, so the value stays the same across runs and
        // can be stored in journals.
        return level.dimension().location().toString().hashCode();
    }

    private static void autoLoadJournal() {
        // A live session gets its veil from the server, not from a journal.
        if (liveSession) {
            return;
        }
        if (playbackFile == null) {
            loadMatchingJournal();
        }
        applyMode();
    }

    private static void detectReplay(final ClientLevel level) {
        final long now = level.getLevelData().getGameTime();
        // During the settle delay, time is only tracked, so a jump right after a level change is
        // not mistaken for a replay.
        if (timeSettleDelay > 0) {
            timeSettleDelay--;
            lastSeenGameTime = now;
            return;
        }
        // With the last time at 1000, a time of 979 counts as a replay and 980 does not.
        if (!replayDetected && lastSeenGameTime != Long.MIN_VALUE && now < lastSeenGameTime - SCRUB_TICKS) {
            // Game time jumped backwards, which is taken as a replay.
            replayDetected = true;

            if (playbackFile == null) {
                loadMatchingJournal();
            }
            // Playback restarts from the start of the journal on an empty render state.
            VeilRenderState.clear();
            playbackPointer = 0;
            lastAppliedTime = Long.MIN_VALUE;
            applyMode();
        }
        lastSeenGameTime = now;
    }

    /**
     * Tells the server when a recording starts, so it can introduce the creatures again.
     */
    private static void watchRecording() {
        // A recording that runs inside a replay does not count.
        final boolean now = FlashbackBridge.isRecording() && !replayDetected;
        // Only the rising edge sends, and only while connected to a server that negotiated the channel.
        final ClientPacketListener connection = Minecraft.getInstance().getConnection();
        if (now && !wasRecording && connection != null && connection.hasChannel(VeilPayloads.Recording.TYPE.id())) {
            PacketDistributor.sendToServer(new VeilPayloads.Recording());
            WalkReveal.LOGGER.info("Recording started, asking the server to introduce the creatures again");
        }
        wasRecording = now;
    }

    private static void enterReplay() {
        replayDetected = true;
        WalkReveal.LOGGER.info("Flashback replay detected, the reveal timeline comes from the journal");

        // A journal opened before the replay was noticed would hold the replayed timeline, so it
        // is deleted rather than kept.
        if (writer != null) {
            final Path stray = writer.file();
            closeJournal();
            RevealJournal.discard(stray);
        }

        if (playbackFile == null) {
            loadMatchingJournal();
        }

        VeilRenderState.clear();

        playbackPointer = 0;
        lastAppliedTime = Long.MIN_VALUE;
        applyClientConfig();
        applyMode();

        if (playback.isEmpty()) {
            WalkReveal.LOGGER.warn(
                    "No reveal journal on this machine. The recording will play without the ground found before it started, "
                            + "and rewinding will not hide anything again. Copy the session journal from the machine that "
                            + "recorded it into {}", RevealJournal.directory());
            message(Minecraft.getInstance(), Component.translatable("walkreveal.journal.missing"));
        }
    }

    /** Feeds every journalled mask up to the current game time to the renderer, in order. */
    private static void advancePlayback(final ClientLevel level) {
        // In FULL mode playback pauses. The pointer and last time are kept, so it resumes where it
        // stopped.
        if (playback.isEmpty() || mode != ViewMode.REVEALED) {
            return;
        }
        final long now = level.getLevelData().getGameTime();
        if (now == lastAppliedTime) {
            return;
        }

        boolean rewound = false;
        if (now < lastAppliedTime) {
            // With the last time at 500, 490 is ignored and 470 rewinds. An ignored step leaves
            // lastAppliedTime unchanged.
            if (now > lastAppliedTime - SCRUB_TICKS) {
                // A small step back is not treated as a scrub.
                return;
            }
            rewound = true;
            // A scrub backwards starts over from the beginning of the journal.
            VeilRenderState.clear();
            RevealAnimator.clear();
            playbackPointer = 0;
            requestFullRebuild();
        }
        lastAppliedTime = now;

        int end = playbackPointer;
        // Entries are taken to be in game-time order. The scan stops at the first later entry.
        while (end < playback.size() && playback.get(end).gameTime() <= now) {
            end++;
        }

        // Only small forward steps are animated.
        final boolean animate = !rewound && (end - playbackPointer) <= ANIMATED_BURST;

        final int dimension = dimensionOf(level);
        int applied = 0;
        while (playbackPointer < end) {
            final RevealJournal.Entry entry = playback.get(playbackPointer++);
            // Entries from other dimensions are skipped but still consumed.
            if (entry.dimension() != dimension) {
                continue;
            }
            onMaskDelta(entry.chunkKey(), entry.indices(), false, animate);
            applied++;
        }

        // A large batch is rebuilt in one go.
        if (applied > 256) {
            requestFullRebuild();
        }
    }

    /** Marks the collected dirty areas for re-rendering and drains them. */
    private static void flushDirty(final Minecraft client) {
        // A full rebuild covers every dirty area, so they are dropped.
        if (fullRebuildRequested) {
            fullRebuildRequested = false;
            DIRTY.clear();
            rebuildEverything(client);
            return;
        }
        if (DIRTY.isEmpty() || client.level == null) {
            return;
        }
        final LevelRenderer renderer = client.levelRenderer;
        // Each area is widened by one block so the neighbouring faces are rebuilt too.
        for (final var entry : DIRTY.long2ObjectEntrySet()) {
            final int[] span = verticalSpan(client.level, ChunkKey.x(entry.getLongKey()), ChunkKey.z(entry.getLongKey()));
            // A chunk with only air has nothing to re-render.
            if (span == null) {
                continue;
            }
            final int[] b = entry.getValue();
            renderer.setBlocksDirty(b[0] - 1, span[0], b[1] - 1, b[2] + 1, span[1], b[3] + 1);
        }
        DIRTY.clear();
    }

    /**
     * The vertical extent of a chunk that actually holds blocks, in world coordinates.
     */
    private static int[] verticalSpan(final ClientLevel level, final int chunkX, final int chunkZ) {
        final LevelChunk chunk = level.getChunk(chunkX, chunkZ);
        final LevelChunkSection[] sections = chunk.getSections();
        int lowest = Integer.MAX_VALUE;
        int highest = Integer.MIN_VALUE;
        for (int i = 0; i < sections.length; i++) {
            if (sections[i].hasOnlyAir()) {
                continue;
            }
            // Sections are 16 blocks tall. With a minimum of -64, section 5 spans y 16 to 31.
            final int y = level.getMinBuildHeight() + (i << 4);
            lowest = Math.min(lowest, y);
            highest = Math.max(highest, y + 15);
        }
        return lowest == Integer.MAX_VALUE ? null : new int[] {lowest, highest};
    }

    private static void rebuildEverything(final Minecraft client) {
        final ClientLevel level = client.level;
        if (level == null || client.player == null) {
            return;
        }
        // The render distance plus two chunks around the player.
        final int radius = ((client.options.getEffectiveRenderDistance() + 2) << 4);
        final int px = client.player.getBlockX();
        final int pz = client.player.getBlockZ();
        client.levelRenderer.setBlocksDirty(
                px - radius, level.getMinBuildHeight(), pz - radius,
                px + radius, level.getMaxBuildHeight(), pz + radius
        );
    }

    public static void requestFullRebuild() {
        fullRebuildRequested = true;
    }

    public static boolean isLiveSession() {
        return liveSession;
    }

    public static ViewMode mode() {
        return mode;
    }

    public static void toggleMode() {
        mode = (mode == ViewMode.REVEALED) ? ViewMode.FULL : ViewMode.REVEALED;
        applyMode();
        message(Minecraft.getInstance(), Component.translatable(
                mode == ViewMode.REVEALED ? "walkreveal.view.masked" : "walkreveal.view.full"));
    }

    public static void cycleJournal() {
        final Minecraft client = Minecraft.getInstance();
        final List<Path> journals = RevealJournal.list();
        if (journals.isEmpty()) {
            message(client, Component.translatable("walkreveal.journal.none"));
            return;
        }
        int next = 0;
        if (playbackFile != null) {
            final int current = journals.indexOf(playbackFile);
            // A file no longer listed gives indexOf -1, so the cycle starts again at 0. It also
            // wraps after the last file.
            next = (current + 1) % journals.size();
        }
        // Setting this makes tick play the journal even during a live session.
        replayDetected = true;
        loadJournal(journals.get(next));
        applyMode();
        message(client, Component.translatable(
                "walkreveal.journal.loaded", playbackFile.getFileName().toString(), String.valueOf(playback.size())));
    }

    private static void loadMatchingJournal() {
        final Minecraft client = Minecraft.getInstance();
        final ClientLevel level = client.level;
        if (level == null) {
            return;
        }

        // A 9 × 9 chunk area around the camera entity, or the player when there is none.
        final Set<Long> nearby = new HashSet<>();
        final Entity focus = (client.getCameraEntity() != null) ? client.getCameraEntity() : client.player;
        if (focus != null) {
            final int cx = focus.getBlockX() >> 4;
            final int cz = focus.getBlockZ() >> 4;
            for (int dx = -4; dx <= 4; dx++) {
                for (int dz = -4; dz <= 4; dz++) {
                    nearby.add(ChunkKey.of(cx + dx, cz + dz));
                }
            }
        }

        final boolean lastTry = --journalPickTries <= 0;
        final Path file = RevealJournal.pickFor(level.getLevelData().getGameTime(), nearby, FINGERPRINT, lastTry);
        if (file != null) {
            loadJournal(file);
        }
    }

    private static void loadJournal(final Path file) {
        playbackFile = file;
        playback = RevealJournal.read(file);
        playbackPointer = 0;
        lastAppliedTime = Long.MIN_VALUE;
        VeilRenderState.clear();
        requestFullRebuild();
        WalkReveal.LOGGER.info("Loaded reveal journal {} with {} entries", file.getFileName(), playback.size());
    }

    private static void applyMode() {
        // Masking needs a source of reveals, either the server or a non-empty journal. Without
        // one, the world shows unveiled.
        final boolean available = liveSession || !playback.isEmpty();
        VeilRenderState.setMasking(available && (mode == ViewMode.REVEALED));
        requestFullRebuild();
    }

    private static void message(final Minecraft client, final Component text) {
        if (client.player != null) {
            // True puts the message in the action bar rather than in chat.
            client.player.displayClientMessage(text, true);
        }
    }
}
