/*
 * Serves as the mod's entry point: construction loads the configuration, hooks payload
 * registration onto the mod event bus, and registers the server-side manager and commands. Each
 * client-bound payload, current or legacy, is queued onto the main thread and passed to
 * ClientHooks, and legacy records are first rebuilt as the current ones so one set of handlers
 * serves both. Server-bound hello and recording payloads go to ServerVeilManager with the sending
 * player.
 */
package dev.brinotro.walkreveal;

import dev.brinotro.walkreveal.client.ClientHooks;
import dev.brinotro.walkreveal.net.LegacyPayloads;
import dev.brinotro.walkreveal.net.VeilPayloads;
import dev.brinotro.walkreveal.server.ServerVeilManager;
import dev.brinotro.walkreveal.server.VeilCommands;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod(WalkReveal.MOD_ID)
public final class WalkReveal {

    public static final String MOD_ID = "walkreveal";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /** Resource location in the mod's namespace. */
    public static ResourceLocation id(String path) {
        // Yields walkreveal:<path>; a path with characters that resource locations do not allow
        // makes this throw.
        return ResourceLocation.fromNamespaceAndPath(MOD_ID, path);
    }

    public WalkReveal(IEventBus modBus) {
        // Loading here creates or migrates walkreveal.json at startup, so later get() calls return
        // the cached instance.
        VeilConfig.get();

        modBus.addListener(WalkReveal::registerPayloads);

        ServerVeilManager.register();
        VeilCommands.register();

        LOGGER.info("Walk & Reveal ready");
    }

    private static void registerPayloads(RegisterPayloadHandlersEvent event) {
        // Optional lets a peer without these payloads still connect; the version string "1" must
        // match on both sides for the channel to be used.
        PayloadRegistrar r = event.registrar("1").optional();

        // enqueueWork moves handling off the network thread onto the main game thread before any
        // state is touched.
        r.playToClient(VeilPayloads.Session.TYPE, VeilPayloads.Session.CODEC,
                (p, ctx) -> ctx.enqueueWork(() -> ClientHooks.onSession(p)));
        r.playToClient(VeilPayloads.MaskSync.TYPE, VeilPayloads.MaskSync.CODEC,
                (p, ctx) -> ctx.enqueueWork(() -> ClientHooks.onMaskSync(p)));
        r.playToClient(VeilPayloads.MaskDelta.TYPE, VeilPayloads.MaskDelta.CODEC,
                (p, ctx) -> ctx.enqueueWork(() -> ClientHooks.onMaskDelta(p)));
        r.playToClient(VeilPayloads.Reset.TYPE, VeilPayloads.Reset.CODEC,
                (p, ctx) -> ctx.enqueueWork(() -> ClientHooks.onReset(p)));

        // Legacy payloads, translated into the current ones.
        r.playToClient(LegacyPayloads.Session.TYPE, LegacyPayloads.Session.CODEC,
                (p, ctx) -> ctx.enqueueWork(() -> ClientHooks.onSession(new VeilPayloads.Session(p.active(), p.protocol()))));
        r.playToClient(LegacyPayloads.MaskSync.TYPE, LegacyPayloads.MaskSync.CODEC,
                (p, ctx) -> ctx.enqueueWork(() -> ClientHooks.onMaskSync(new VeilPayloads.MaskSync(p.chunkKey(), p.mask()))));
        r.playToClient(LegacyPayloads.MaskDelta.TYPE, LegacyPayloads.MaskDelta.CODEC,
                (p, ctx) -> ctx.enqueueWork(() -> ClientHooks.onMaskDelta(new VeilPayloads.MaskDelta(p.chunkKey(), p.indices()))));
        r.playToClient(LegacyPayloads.Reset.TYPE, LegacyPayloads.Reset.CODEC,
                (p, ctx) -> ctx.enqueueWork(() -> ClientHooks.onReset(new VeilPayloads.Reset(p.revealAll()))));

        // ctx.player() is the player whose connection sent the payload.
        r.playToServer(VeilPayloads.Hello.TYPE, VeilPayloads.Hello.CODEC,
                (p, ctx) -> ctx.enqueueWork(() -> ServerVeilManager.onHello(ctx.player(), p)));
        r.playToServer(VeilPayloads.Recording.TYPE, VeilPayloads.Recording.CODEC,
                (p, ctx) -> ctx.enqueueWork(() -> ServerVeilManager.onRecording(ctx.player())));
    }
}
