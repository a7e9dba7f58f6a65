/*
 * Each record pairs a Type built from the legacy namespace with a StreamCodec. The encoder writes
 * the fields in declaration order, and the decoder reads them back in that same order. Only the
 * identifiers differ from the main set. Four payloads exist here: Session, MaskSync, MaskDelta and
 * Reset. MaskDelta borrows the main size cap for its index array.
 */
package dev.brinotro.walkreveal.net;

import dev.brinotro.walkreveal.util.ColumnMask;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Payloads under the legacy "worldveil" namespace, with the same wire format as their
 * {@link VeilPayloads} counterparts.
 */
public final class LegacyPayloads {

    /**
     * This namespace goes into the identifier of every type built through id below.
     */
    private static final String NAMESPACE = "worldveil";

    /**
     * The private constructor leaves the class as a holder for nested records and the id helper
     * only.
     */
    private LegacyPayloads() {
    }

    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(NAMESPACE, path);
    }

    /**
     * The wire order is the boolean, then the protocol as a varint; small protocol numbers such as
     * 1 fit in one byte.
     */
    public record Session(boolean active, int protocol) implements CustomPacketPayload {

        public static final Type<Session> TYPE = new Type<>(id("session"));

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

    /**
     * The body has a fixed size: the chunk key, then ColumnMask.WORDS longs with no length prefix,
     * so both peers must agree on WORDS.
     */
    public record MaskSync(long chunkKey, long[] mask) implements CustomPacketPayload {

        public static final Type<MaskSync> TYPE = new Type<>(id("mask_sync"));

        public static final StreamCodec<FriendlyByteBuf, MaskSync> CODEC = StreamCodec.of(
                (buf, sync) -> {
                    buf.writeLong(sync.chunkKey());
                    // The mask must hold at least WORDS entries; any entries past WORDS are not
                    // written.
                    for (int i = 0; i < ColumnMask.WORDS; i++) {
                        buf.writeLong(sync.mask()[i]);
                    }
                },
                buf -> {
                    long key = buf.readLong();
                    // Each of the first WORDS slots of the array from ColumnMask.empty() is
                    // overwritten with a word read from the buffer.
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

    /**
     * The body is the chunk key, then a length-prefixed byte array of column indices.
     */
    public record MaskDelta(long chunkKey, byte[] indices) implements CustomPacketPayload {

        public static final Type<MaskDelta> TYPE = new Type<>(id("mask_delta"));

        /**
         * The decoder caps the array at VeilPayloads.MAX_DELTA bytes, so a longer declared length
         * is rejected while reading instead of being allocated.
         */
        public static final StreamCodec<FriendlyByteBuf, MaskDelta> CODEC = StreamCodec.of(
                (buf, delta) -> {
                    buf.writeLong(delta.chunkKey());
                    buf.writeByteArray(delta.indices());
                },
                buf -> new MaskDelta(buf.readLong(), buf.readByteArray(VeilPayloads.MAX_DELTA)));

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * The whole body is the single revealAll boolean.
     */
    public record Reset(boolean revealAll) implements CustomPacketPayload {

        public static final Type<Reset> TYPE = new Type<>(id("reset"));

        public static final StreamCodec<FriendlyByteBuf, Reset> CODEC = StreamCodec.of(
                (buf, reset) -> buf.writeBoolean(reset.revealAll()),
                buf -> new Reset(buf.readBoolean()));

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }
}
