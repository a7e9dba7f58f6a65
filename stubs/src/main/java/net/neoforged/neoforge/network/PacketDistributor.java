/* Stand-in for the NeoForge class of this name: only what Walk & Reveal and the console host call. */
package net.neoforged.neoforge.network;

import io.netty.buffer.Unpooled;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Each payload is written with its channel's codec, read back with it on the other side and handed
 * to the handler there; enqueued work runs on that side's next tick.
 */
public final class PacketDistributor {
    /** Set by the console host to print each payload that crosses. */
    public static boolean trace;

    private PacketDistributor() {
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        // As NeoForge does: a channel the client did not negotiate (a client without the mod has none) is refused.
        if (!player.connection.hasChannel(payload.type().id())) {
            throw new UnsupportedOperationException("Payload " + payload.type().id() + " may not be sent to the client!");
        }
        Minecraft client = Minecraft.getInstance();
        IPayloadContext context = new IPayloadContext() {
            public void enqueueWork(Runnable task) {
                client.execute(task);
            }

            public Player player() {
                return client.player;
            }
        };
        deliver(PayloadRegistrar.TO_CLIENT, payload, context, "server -> " + player.getName().getString());
        for (CustomPacketPayload more : payloads) deliver(PayloadRegistrar.TO_CLIENT, more, context, "server -> " + player.getName().getString());
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        Minecraft client = Minecraft.getInstance();
        MinecraftServer server = client.getSingleplayerServer();
        if (server == null || client.player == null) return;
        // As NeoForge does: a channel the server did not negotiate (a server without the mod has none) is refused.
        if (!client.getConnection().hasChannel(payload.type().id())) {
            throw new UnsupportedOperationException("Payload " + payload.type().id() + " may not be sent to the server!");
        }
        ServerPlayer sender = server.getPlayerList().getPlayer(client.player.getUUID());
        IPayloadContext context = new IPayloadContext() {
            public void enqueueWork(Runnable task) {
                server.execute(task);
            }

            public Player player() {
                return sender;
            }
        };
        deliver(PayloadRegistrar.TO_SERVER, payload, context, "client -> server");
        for (CustomPacketPayload more : payloads) deliver(PayloadRegistrar.TO_SERVER, more, context, "client -> server");
    }

    @SuppressWarnings("unchecked")
    private static void deliver(Map<ResourceLocation, PayloadRegistrar.Channel<?>> channels, CustomPacketPayload payload,
            IPayloadContext context, String route) {
        ResourceLocation id = payload.type().id();
        PayloadRegistrar.Channel<CustomPacketPayload> channel = (PayloadRegistrar.Channel<CustomPacketPayload>) channels.get(id);
        if (channel == null) throw new IllegalStateException("Unregistered payload " + id);
        StreamCodec<FriendlyByteBuf, CustomPacketPayload> codec = (StreamCodec<FriendlyByteBuf, CustomPacketPayload>) channel.codec();
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        codec.encode(buf, payload);
        if (trace) System.out.println("[net] " + route + ": " + id + " (" + buf.readableBytes() + " bytes)");
        IPayloadHandler<CustomPacketPayload> handler = channel.handler();
        handler.handle(codec.decode(buf), context);
    }
}
