/*
 * Client counterpart of VeilNetwork: decodes SESSION, MASK_SYNC, MASK_DELTA and RESET packets and
 * passes each record to the matching ClientVeilManager method on the client thread. It also sends
 * HELLO with the protocol constant and the empty RECORDING packet used as the re-sync request.
 */
package dev.brinotro.walkreveal.net;

import dev.brinotro.walkreveal.client.ClientVeilManager;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_2540;

/** Client-side networking: receiver dispatch and helpers for the hello / re-sync handshake. */
public final class VeilNetworkClient {
    private VeilNetworkClient() {}

    public static void register() {
        ClientPlayNetworking.registerGlobalReceiver(VeilNetwork.SESSION, (client, handler, buf, responseSender) -> {
            // Each packet is decoded before client.execute, so the queued task holds only the
            // decoded record and not the buffer.
            VeilPayloads.Session message = VeilPayloads.Session.CODEC.decode(buf);
            client.execute(() -> ClientVeilManager.acceptSession(message));
        });
        ClientPlayNetworking.registerGlobalReceiver(VeilNetwork.MASK_SYNC, (client, handler, buf, responseSender) -> {
            VeilPayloads.MaskSync message = VeilPayloads.MaskSync.CODEC.decode(buf);
            client.execute(() -> ClientVeilManager.acceptMaskSync(message));
        });
        ClientPlayNetworking.registerGlobalReceiver(VeilNetwork.MASK_DELTA, (client, handler, buf, responseSender) -> {
            VeilPayloads.MaskDelta message = VeilPayloads.MaskDelta.CODEC.decode(buf);
            client.execute(() -> ClientVeilManager.acceptMaskDelta(message));
        });
        ClientPlayNetworking.registerGlobalReceiver(VeilNetwork.RESET, (client, handler, buf, responseSender) -> {
            VeilPayloads.Reset message = VeilPayloads.Reset.CODEC.decode(buf);
            client.execute(() -> ClientVeilManager.acceptReset(message));
        });
    }

    public static void sendHello() {
        class_2540 buf = PacketByteBufs.create();
        // The Hello record carries VeilPayloads.PROTOCOL, read back by the server's HELLO receiver
        // through the same codec.
        VeilPayloads.Hello.CODEC.encode(buf, new VeilPayloads.Hello(VeilPayloads.PROTOCOL));
        ClientPlayNetworking.send(VeilNetwork.HELLO, buf);
    }

    /** True when the server accepts the re-sync request channel. */
    public static boolean canAskForResync() {
        // canSend reports whether the server has registered a receiver for the channel, so this is
        // false against a server without one.
        return ClientPlayNetworking.canSend(VeilNetwork.RECORDING);
    }

    public static void sendRecording() {
        // The body is empty, matching the server receiver, which reads nothing; this method does
        // not check canAskForResync itself.
        ClientPlayNetworking.send(VeilNetwork.RECORDING, PacketByteBufs.create());
    }
}
