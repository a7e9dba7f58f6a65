/*
 * Checks the overworld's mask file across restarts: masks, status and revealAll come back, reset
 * removes the file, and a corrupt or truncated file loads nothing.
 */
package dev.brinotro.walkreveal;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** Job 4: masks saved per dimension, loaded with the level, deleted by reset. */
class PersistenceTest extends GameTest {
    static final Path FILE = DIR.resolve("world/walkreveal/minecraft_overworld.wvm");

    @Test
    void masksAndTheStatusSurviveARestart() {
        run("walk 20 0");
        // Walking to 20,0 crosses from chunk 0 into chunk 1, hence two chunks. Key 0 is chunk 0,0,
        // and its mask is cloned before the restart.
        long[] before = veil().maskAt(0L).clone();
        String status = run("/walkreveal status");
        assertTrue(status.contains("chunks with revealed columns: 2"), status);
        run("restart");
        assertArrayEquals(before, veil().maskAt(0L));
        assertEquals(status, run("/walkreveal status"));
    }

    @Test
    void revealAllAloneSurvivesARestart() {
        // No column changes here, so the veil needs saving only because revealAll differs from its
        // saved value.
        run("/walkreveal revealall true", "restart");
        assertTrue(veil().revealAll);
    }

    @Test
    void resetDeletesTheFileAndARestartShowsNothingOfBefore() {
        run("walk 5 0", "restart");
        assertTrue(Files.exists(FILE));
        run("/walkreveal reset", "restart");
        assertFalse(Files.exists(FILE));
        assertFalse(veil().isRevealed(3, 0));
    }

    @Test
    void anUnreadableOrTruncatedFileLoadsNothing() throws IOException {
        run("walk 5 0", "restart");
        byte[] saved = Files.readAllBytes(FILE);
        // Plain text fails the header check. Cutting 9 bytes ends the file inside the last chunk
        // record, so reading stops with an end-of-file error and every mask is cleared. In both
        // cases revealAll stays false.
        for (byte[] broken : new byte[][] {"not masks".getBytes(), Arrays.copyOf(saved, saved.length - 9)}) {
            // Written while the game is stopped, so the file read at start is the broken one.
            game.stop();
            Files.write(FILE, broken);
            game.start();
            assertFalse(veil().isRevealed(3, 0));
            assertFalse(veil().revealAll);
        }
    }
}
