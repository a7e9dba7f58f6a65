/*
 * Defines the channel identifiers shared by both sides and wires the server end of the protocol.
 * Incoming HELLO and RECORDING packets are handed to ServerVeilManager on the server thread, while
 * sendTo picks the channel and codec for an outgoing message from its payload type.
 * VeilNetworkClient uses these same identifiers, so both directions depend on them matching.
 */
package dev.brinotro.walkreveal.net;

import dev.brinotro.walkreveal.WalkReveal;
import dev.brinotro.walkreveal.server.ServerVeilManager;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

/**
 * Server-side networking: channel identifiers, registration, and send helpers.
 */
public final class VeilNetwork {
    public static final class_2960 SESSION = WalkReveal.id("session");
    public static final class_2960 MASK_SYNC = WalkReveal.id("mask_sync");
    public static final class_2960 MASK_DELTA = WalkReveal.id("mask_delta");
    public static final class_2960 RESET = WalkReveal.id("reset");
    public static final class_2960 HELLO = WalkReveal.id("hello");
    public static final class_2960 RECORDING = WalkReveal.id("recording");

    private VeilNetwork() {}

    public static void register() {
        ServerPlayNetworking.registerGlobalReceiver(HELLO, (server, player, handler, buf, responseSender) -> {
            // The buffer is decoded inside the receiver, and only the decoded record crosses into
            // the task queued by server.execute, which runs the manager call on the server thread
            // rather than the network thread.
            VeilPayloads.Hello message = VeilPayloads.Hello.CODEC.decode(buf);
            server.execute(() -> ServerVeilManager.onHello(player, message));
        });
        // RECORDING carries no body; the buffer is never read and only the sending player is
        // passed on.
        ServerPlayNetworking.registerGlobalReceiver(RECORDING, (server, player, handler, buf, responseSender) ->
                server.execute(() -> ServerVeilManager.onRecording(player)));
    }

    /**
     * Dispatch is by runtime type across four payload records; a null message matches no branch
     * and fails with NullPointerException at getClass, and any other type throws
     * IllegalArgumentException.
     */
    public static void sendTo(class_3222 player, Object message) {
        class_2540 buf = PacketByteBufs.create();
        if (message instanceof VeilPayloads.Session s) {
            VeilPayloads.Session.CODEC.encode(buf, s);
            ServerPlayNetworking.send(player, SESSION, buf);
        } else if (message instanceof VeilPayloads.MaskSync s) {
            VeilPayloads.MaskSync.CODEC.encode(buf, s);
            ServerPlayNetworking.send(player, MASK_SYNC, buf);
        } else if (message instanceof VeilPayloads.MaskDelta s) {
            VeilPayloads.MaskDelta.CODEC.encode(buf, s);
            ServerPlayNetworking.send(player, MASK_DELTA, buf);
        } else if (message instanceof VeilPayloads.Reset s) {
            VeilPayloads.Reset.CODEC.encode(buf, s);
            ServerPlayNetworking.send(player, RESET, buf);
        } else {
            throw new IllegalArgumentException("no channel for " + message.getClass().getName());
        }
    }
}
