package dev.brinotro.walkreveal.client;

import dev.brinotro.walkreveal.WalkReveal;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import net.neoforged.fml.loading.FMLPaths;

/**
 * A record of what a session revealed, so an exploration can be replayed later.
 *
 * <p>Format: {@code walkreveal/journals/<label>-<timestamp>.wvj}, an 8-byte header (magic, version)
 * followed by big-endian records:
 * {@code [long gameTime][int dimension][long chunkKey][short length][byte[length] indices]}.
 */
public final class RevealJournal {
    private static final int MAGIC = 0x57564A32; // "WVJ2"
    private static final int VERSION = 1;
    private static final String EXTENSION = ".wvj";
    /**
     * Magic plus version, two ints. A file of exactly this size holds no records. Each record
     * after it takes 22 bytes plus its indices, so 3 indices make 25.
     */
    private static final long HEADER_BYTES = 8;

    private RevealJournal() {
    }

    /** One replayable record: columns of one chunk as the server revealed them. */
    public record Entry(long gameTime, int dimension, long chunkKey, byte[] indices) {
    }

    /** Where journals live on disk. */
    public static Path directory() {
        Path directory = FMLPaths.GAMEDIR.get().resolve("walkreveal").resolve("journals");
        // Runs on every call. adoptOldFolder returns at once unless the old folder exists and the
        // new one doesn't.
        adoptOldFolder(directory);
        return directory;
    }

    /** One-time migration of the mod's old name: existing journals follow the rename. */
    private static void adoptOldFolder(final Path directory) {
        Path old = FMLPaths.GAMEDIR.get().resolve("worldveil").resolve("journals");
        // An existing new folder is never merged with or overwritten by the old one.
        if (!Files.isDirectory(old) || Files.exists(directory)) {
            return;
        }
        try {
            // The parent must exist before the move. The journals folder itself must not, or the
            // move fails.
            Files.createDirectories(directory.getParent());
            Files.move(old, directory);
            WalkReveal.LOGGER.info("Moved the reveal journals from worldveil to walkreveal");
        } catch (IOException exception) {
            // On failure the old folder stays put and the next call tries again.
            WalkReveal.LOGGER.error("Could not move the old reveal journals into {}", directory, exception);
        }
    }

    /** An open journal being written for the current run. */
    public static final class Writer implements AutoCloseable {
        private final Path file;
        private final DataOutputStream out;
        private int sinceFlush;

        private Writer(final Path file, final DataOutputStream out) {
            this.file = file;
            this.out = out;
        }

        public Path file() {
            return file;
        }

        public void write(final long gameTime, final int dimension, final long chunkKey, final byte[] indices) {
            try {
                this.out.writeLong(gameTime);
                this.out.writeInt(dimension);
                this.out.writeLong(chunkKey);
                // Written as 16 bits and read back unsigned, so indices must hold at most 65535
                // bytes.
                this.out.writeShort(indices.length);
                this.out.write(indices);
                // Flushing every 200 records bounds what an unclean exit can lose from the buffer,
                // and read accepts the torn tail.
                if (++this.sinceFlush >= 200) {
                    this.sinceFlush = 0;
                    this.out.flush();
                }
            } catch (IOException exception) {
                WalkReveal.LOGGER.error("Could not append to the reveal journal", exception);
            }
        }

        @Override
        public void close() {
            // The stream is closed even when the flush fails.
            try (this.out) {
                this.out.flush();
            } catch (IOException exception) {
                WalkReveal.LOGGER.error("Could not close the reveal journal", exception);
            }
        }
    }

    /** Start a new journal for a run; null if the file can't be created. */
    public static Writer open(final String label) {
        try {
            Path directory = directory();
            Files.createDirectories(directory);
            Path file = directory.resolve(label + "-" + System.currentTimeMillis() + EXTENSION);
            DataOutputStream out = new DataOutputStream(new BufferedOutputStream(Files.newOutputStream(file)));
            // The header goes out at once, so a run that records nothing leaves an 8-byte file
            // that list skips.
            out.writeInt(MAGIC);
            out.writeInt(VERSION);
            // The caller owns the writer and must close it.
            return new Writer(file, out);
        } catch (IOException exception) {
            WalkReveal.LOGGER.error("Could not create a reveal journal", exception);
            return null;
        }
    }

    /** Saved journals, newest first. Files holding no more than the header are filtered out. */
    public static List<Path> list() {
        Path directory = directory();
        if (!Files.isDirectory(directory)) {
            return List.of();
        }
        try (Stream<Path> stream = Files.list(directory)) {
            return stream
                    .filter(path -> path.getFileName().toString().endsWith(EXTENSION))
                    .filter(path -> size(path) > HEADER_BYTES)
                    .sorted(Comparator.comparing(RevealJournal::modifiedTime).reversed())
                    .toList();
        } catch (IOException exception) {
            WalkReveal.LOGGER.error("Could not list the reveal journals", exception);
            return List.of();
        }
    }

    private static long size(final Path path) {
        try {
            return Files.size(path);
        } catch (IOException exception) {
            return 0L;
        }
    }

    /**
     * The journal that best matches the current world: entries whose game time and chunk match the
     * fingerprint weigh most, entries in nearby chunks count too, and a journal whose time span covers
     * {@code gameTime} wins ties. Without any match, the largest journal if {@code allowFallback},
     * otherwise null.
     */
    public static Path pickFor(final long gameTime, final Set<Long> nearbyChunks, final Set<Long> fingerprint,
                               final boolean allowFallback) {
        Path fallback = null;
        int fallbackSize = -1;
        Path best = null;
        long bestScore = -1L;
        for (Path path : list()) {
            // Every journal is read in full on each call.
            List<Entry> entries = read(path);
            if (entries.isEmpty()) {
                continue;
            }
            // Recorded even for journals with no match. It is strictly greater, so among equal
            // sizes the newest journal, listed first, stays the fallback.
            if (entries.size() > fallbackSize) {
                fallbackSize = entries.size();
                fallback = path;
            }
            long overlap = 0L;
            long signature = 0L;
            for (Entry entry : entries) {
                if (nearbyChunks.contains(entry.chunkKey())) {
                    overlap++;
                }
                // This key must be built exactly as the fingerprint entries are, overflow
                // included: game time 100 in chunk key 5 gives 3105.
                if (fingerprint.contains(entry.gameTime() * 31L + entry.chunkKey())) {
                    signature++;
                }
            }
            // One fingerprint match outweighs up to 999 nearby chunks: 2 matches and 7 nearby give
            // 2007.
            overlap += signature * 1000L;
            if (overlap == 0L) {
                continue;
            }
            // read sorts oldest first, so these bound the journal's time span.
            long first = entries.getFirst().gameTime();
            long last = entries.getLast().gameTime();
            boolean covers = gameTime >= first && gameTime <= last;
            // Doubling leaves the low bit to coverage, so coverage only breaks ties: 2007 becomes
            // 4014, or 4015 if covered.
            long score = overlap * 2L + (covers ? 1L : 0L);
            // Strictly greater, so equal scores keep the newer journal.
            if (score > bestScore) {
                bestScore = score;
                best = path;
            }
        }
        return best != null ? best : allowFallback ? fallback : null;
    }

    /** Delete a journal that turned out to contain nothing replayable. */
    public static void discard(final Path file) {
        try {
            Files.deleteIfExists(file);
        } catch (IOException exception) {
            WalkReveal.LOGGER.warn("Could not remove the empty reveal journal {}", file.getFileName(), exception);
        }
    }

    private static long modifiedTime(final Path path) {
        try {
            return Files.getLastModifiedTime(path).toMillis();
        } catch (IOException exception) {
            return 0L;
        }
    }

    /** Read a journal fully; a truncated tail (an unclean exit) just ends early. Empty on failure. */
    public static List<Entry> read(final Path file) {
        List<Entry> entries = new ArrayList<>();
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(Files.newInputStream(file)))) {
            // A file shorter than the header throws EOFException here, which is logged below and
            // yields an empty list.
            if (in.readInt() != MAGIC || in.readInt() != VERSION) {
                WalkReveal.LOGGER.warn("Ignoring unreadable reveal journal {}", file);
                return entries;
            }
            while (true) {
                long gameTime;
                try {
                    gameTime = in.readLong();
                } catch (EOFException end) {
                    break; // end of the file, or a record torn before its game time was complete
                }
                // From here on, an end of file means a record torn mid-way. It lands in the catch
                // below, logged as an error, and the entries read so far are still returned.
                int dimension = in.readInt();
                long chunkKey = in.readLong();
                int length = in.readUnsignedShort();
                byte[] indices = new byte[length];
                in.readFully(indices);
                entries.add(new Entry(gameTime, dimension, chunkKey, indices));
            }
        } catch (IOException exception) {
            WalkReveal.LOGGER.error("Could not read the reveal journal {}", file, exception);
        }
        // The sort is stable, so records with the same game time keep their file order.
        entries.sort(Comparator.comparingLong(Entry::gameTime)); // oldest first
        return entries;
    }
}
