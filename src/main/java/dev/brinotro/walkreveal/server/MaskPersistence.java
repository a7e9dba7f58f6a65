/*
 * Reads, writes and deletes one binary file per dimension holding a LevelVeil's masks and its
 * revealAll flag. load fills the veil's mask map directly and save writes that map back, both at
 * the path from file. Each calls markSaved only after the whole file has been read or written, so
 * isDirty still reports unsaved state after any failure. delete removes the file and leaves the
 * veil in memory alone.
 */
package dev.brinotro.walkreveal.server;

import dev.brinotro.walkreveal.WalkReveal;
import dev.brinotro.walkreveal.util.ColumnMask;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Saves each dimension's veil under the world folder, in walkreveal/&lt;namespace&gt;_&lt;path&gt;.wvm:
 * magic and version, revealAll, the chunk count, then each chunk key with its four mask longs.
 */
public final class MaskPersistence {
    private static final int MAGIC = 0x57564D31; // "WVM1"
    private static final int VERSION = 1;

    private MaskPersistence() {}

    static Path file(MinecraftServer server, ServerLevel level) {
        // The dimension's namespace and path name the file, with any slash in the path turned into
        // an underscore: minecraft:overworld gives minecraft_overworld.wvm.
        ResourceLocation id = level.dimension().location();
        return server.getWorldPath(LevelResource.ROOT).resolve(WalkReveal.MOD_ID)
                .resolve(id.getNamespace() + "_" + id.getPath().replace('/', '_') + ".wvm");
    }

    /** A missing file loads nothing; an unreadable one is logged and loads nothing. */
    public static void load(MinecraftServer server, LevelVeil veil) {
        Path file = file(server, veil.level);
        if (!Files.exists(file)) return;
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(Files.newInputStream(file)))) {
            // A wrong header logs a warning and returns before anything in the veil is touched.
            if (in.readInt() != MAGIC || in.readInt() != VERSION) {
                WalkReveal.LOGGER.warn("Ignoring unreadable reveal masks {}", file);
                return;
            }
            boolean revealAll = in.readBoolean();
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                long key = in.readLong();
                long[] mask = ColumnMask.empty();
                // Reads exactly ColumnMask.WORDS longs per chunk, so save must have written masks
                // of that length for the next key to line up.
                for (int word = 0; word < ColumnMask.WORDS; word++) mask[word] = in.readLong();
                veil.masks().put(key, mask);
            }
            // revealAll is assigned only after every chunk has been read, so a file cut short
            // leaves the flag as it was.
            veil.revealAll = revealAll;
            veil.markSaved();
        } catch (IOException exception) {
            // A truncated file fails with an end-of-file error part way through. Clearing drops
            // the chunks already put, so no partial set survives, but it also drops any masks the
            // veil held before.
            veil.masks().clear();
            WalkReveal.LOGGER.error("Could not read the reveal masks {}", file, exception);
        }
    }

    public static void save(MinecraftServer server, LevelVeil veil) {
        Path file = file(server, veil.level);
        try {
            Files.createDirectories(file.getParent());
            // Opening with the default options truncates an existing file. The inner try closes
            // and flushes the stream before markSaved runs.
            try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(Files.newOutputStream(file)))) {
                out.writeInt(MAGIC);
                out.writeInt(VERSION);
                out.writeBoolean(veil.revealAll);
                out.writeInt(veil.masks().size());
                for (Long2ObjectMap.Entry<long[]> entry : veil.masks().long2ObjectEntrySet()) {
                    out.writeLong(entry.getLongKey());
                    for (long word : entry.getValue()) out.writeLong(word);
                }
            }
            veil.markSaved();
        } catch (IOException exception) {
            WalkReveal.LOGGER.error("Could not save the reveal masks {}", file, exception);
        }
    }

    public static void delete(MinecraftServer server, ServerLevel level) {
        Path file = file(server, level);
        try {
            Files.deleteIfExists(file);
        } catch (IOException exception) {
            WalkReveal.LOGGER.error("Could not delete the reveal masks {}", file, exception);
        }
    }
}
