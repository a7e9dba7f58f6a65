/*
 * These are the mod's own payload records and protocol constants. Each record holds its Type,
 * built through WalkReveal.id, and a StreamCodec whose encoder writes fields in the order its
 * decoder reads them. Changing one side without the other breaks the wire format. MaskSync carries
 * a whole chunk mask, MaskDelta a bounded array of column indices for a chunk, and Session and
 * Hello carry a protocol number.
 */
package dev.brinotro.walkreveal.net;

import dev.brinotro.walkreveal.WalkReveal;
import dev.brinotro.walkreveal.util.ColumnMask;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Only nested records and constants live here; the private constructor is never called within the
 * class.
 */
public final class VeilPayloads {

    /** Wire protocol version. */
    public static final int PROTOCOL = 1;

    /** Largest index array a delta payload may carry. */
    public static final int MAX_DELTA = 1024;

    private VeilPayloads() {
    }

    /** Whether the veil is active, with the sender's protocol version. */
    public record Session(boolean active, int protocol) implements CustomPacketPayload {

        public static final Type<Session> TYPE = new Type<>(WalkReveal.id("session"));

        /**
         * The protocol travels as a varint, so values below 128 take one byte after the boolean.
         */
        public static final StreamCodec<FriendlyByteBuf, Session> CODEC = StreamCodec.of(
                (buf, session) -> {
                    buf.writeBoolean(session.active());
                    buf.writeVarInt(session.protocol());
                },
                buf -> new Session(buf.readBoolean(), buf.readVarInt()));

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /** Full column mask for one chunk, written as four longs. */
    public record MaskSync(long chunkKey, long[] mask) implements CustomPacketPayload {

        public static final Type<MaskSync> TYPE = new Type<>(WalkReveal.id("mask_sync"));

        /**
         * The size is 8 bytes of key plus 8 per mask word, with no length field; with four words
         * that makes 8 + 32 = 40 bytes.
         */
        public static final StreamCodec<FriendlyByteBuf, MaskSync> CODEC = StreamCodec.of(
                (buf, sync) -> {
                    buf.writeLong(sync.chunkKey());
                    for (int i = 0; i < ColumnMask.WORDS; i++) {
                        buf.writeLong(sync.mask()[i]);
                    }
                },
                buf -> {
                    long key = buf.readLong();
                    // Each word read from the buffer replaces the matching slot of the array from
                    // ColumnMask.empty(), for the first WORDS slots.
                    long[] mask = ColumnMask.empty();
                    for (int i = 0; i < ColumnMask.WORDS; i++) {
                        mask[i] = buf.readLong();
                    }
                    return new MaskSync(key, mask);
                });

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /** Column indices for one chunk's mask. */
    public record MaskDelta(long chunkKey, byte[] indices) implements CustomPacketPayload {

        public static final Type<MaskDelta> TYPE = new Type<>(WalkReveal.id("mask_delta"));

        /**
         * Indices are written as a varint length, then raw bytes. On reading, a declared length
         * above MAX_DELTA is refused.
         */
        public static final StreamCodec<FriendlyByteBuf, MaskDelta> CODEC = StreamCodec.of(
                (buf, delta) -> {
                    buf.writeLong(delta.chunkKey());
                    buf.writeByteArray(delta.indices());
                },
                buf -> new MaskDelta(buf.readLong(), buf.readByteArray(MAX_DELTA)));

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /** Reset of the mask state; the flag tells whether everything is revealed. */
    public record Reset(boolean revealAll) implements CustomPacketPayload {

        public static final Type<Reset> TYPE = new Type<>(WalkReveal.id("reset"));

        /**
         * The encoding is one boolean and nothing else.
         */
        public static final StreamCodec<FriendlyByteBuf, Reset> CODEC = StreamCodec.of(
                (buf, reset) -> buf.writeBoolean(reset.revealAll()),
                buf -> new Reset(buf.readBoolean()));

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /** Empty marker payload. */
    public record Recording() implements CustomPacketPayload {

        public static final Type<Recording> TYPE = new Type<>(WalkReveal.id("recording"));

        /**
         * This codec writes no bytes and decodes to a new empty record, so only the type
         * identifier carries meaning.
         */
        public static final StreamCodec<FriendlyByteBuf, Recording> CODEC = StreamCodec.of(
                (buf, payload) -> {},
                buf -> new Recording());

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /** Protocol version announced by a peer. */
    public record Hello(int protocol) implements CustomPacketPayload {

        public static final Type<Hello> TYPE = new Type<>(WalkReveal.id("hello"));

        /**
         * Only the varint protocol is written, without the active flag that Session adds before
         * it.
         */
        public static final StreamCodec<FriendlyByteBuf, Hello> CODEC = StreamCodec.of(
                (buf, hello) -> buf.writeVarInt(hello.protocol()),
                buf -> new Hello(buf.readVarInt()));

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

}
