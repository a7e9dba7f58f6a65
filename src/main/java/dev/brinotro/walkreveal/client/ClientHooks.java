package dev.brinotro.walkreveal.client;

import dev.brinotro.walkreveal.net.VeilPayloads;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;

/**
 * Bridge between the common-side payload registration and the client-only
 * {@link ClientVeilManager}. Each hook forwards only when {@code FMLEnvironment.dist}
 * is {@link Dist#CLIENT}, so the dedicated server never calls into client classes.
 */
public final class ClientHooks {
    /**
     * Static hooks only, never instantiated.
     */
    private ClientHooks() {
    }

    /**
     * Checked on every call rather than cached. It is true on the client's integrated server as
     * well.
     */
    private static boolean client() {
        return FMLEnvironment.dist == Dist.CLIENT;
    }

    /**
     * Called on the game thread via enqueueWork. Off the client, the payload is silently dropped.
     */
    public static void onSession(VeilPayloads.Session payload) {
        if (client()) {
            ClientVeilManager.acceptSession(payload);
        }
    }

    public static void onMaskSync(VeilPayloads.MaskSync payload) {
        if (client()) {
            ClientVeilManager.acceptMaskSync(payload);
        }
    }

    public static void onMaskDelta(VeilPayloads.MaskDelta payload) {
        if (client()) {
            ClientVeilManager.acceptMaskDelta(payload);
        }
    }

    public static void onReset(VeilPayloads.Reset payload) {
        if (client()) {
            ClientVeilManager.acceptReset(payload);
        }
    }
}
