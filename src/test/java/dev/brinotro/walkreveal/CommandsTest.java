/*
 * Runs each /walkreveal subcommand at operator level 4 and checks its reply along with the config
 * file, VeilConfig or overworld veil it changes. The last test drops to level 1.
 */
package dev.brinotro.walkreveal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/** Job 5: the /walkreveal commands. */
class CommandsTest extends GameTest {
    static final Path CONFIG = DIR.resolve("config/walkreveal.json");

    @Test
    void toggleFlipsOrSetsAFlagAndSavesIt() throws IOException {
        // Given no value, toggle flips the flag, here from true to false, and writes the result to
        // the file.
        assertTrue(run("/walkreveal toggle water").contains("water = false"));
        assertTrue(Files.readString(CONFIG).contains("\"waterRevealsTerrain\": false"));
        assertTrue(run("/walkreveal toggle water true").contains("water = true"));
        assertTrue(VeilConfig.get().waterRevealsTerrain);
    }

    @Test
    void setShowsAValueStoresItRoundedAndRefusesOutOfRange() {
        assertTrue(run("/walkreveal set playerRadius").contains("playerRadius = 0.0 (0.0 to 64.0)"));
        // 2.5 is stored as 3.0. 65 is refused by the argument's 0 to 64 bound before anything
        // changes, so playerRadius stays 0.0.
        assertTrue(run("/walkreveal set animationTicks 2.5").contains("animationTicks = 3.0"));
        assertTrue(run("/walkreveal set playerRadius 65").contains("Double must not be more than 64.0, found 65.0"));
        assertEquals(0.0, VeilConfig.get().playerRadius);
    }

    @Test
    void reloadReadsTheEditedFile() throws IOException {
        // Edits the saved file's text directly, so reload has to read the value back from disk.
        Files.writeString(CONFIG, Files.readString(CONFIG).replace("\"playerRadius\": 0.0", "\"playerRadius\": 4.0"));
        assertTrue(run("/walkreveal reload").contains("configuration reloaded"));
        assertEquals(4.0, VeilConfig.get().playerRadius);
    }

    @Test
    void statusReportsTheState() {
        String status = run("/walkreveal status");
        // A fresh world with the player at 0.5, 0.5 has revealed columns in chunk 0,0 only, hence
        // one chunk.
        assertTrue(status.contains("Walk & Reveal: on, reveal all: false, chunks with revealed columns: 1, walk radius: 0.0, vehicle radius: 1.0"), status);
    }

    @Test
    void resetAndResetAllClearTheReveals() {
        run("walk 5 0");
        assertTrue(run("/walkreveal reset").contains("Reveal state cleared for this dimension."));
        assertTrue(veil().masks().isEmpty());
        run("walk 0 0");
        // The count is of dimensions cleared; one is expected here.
        assertTrue(run("/walkreveal reset all").contains("Reveal state cleared for 1 dimensions."));
        assertTrue(veil().masks().isEmpty());
    }

    @Test
    void revealAllAndRevealAroundTheSource() {
        run("/walkreveal revealall true");
        assertTrue(veil().isRevealed(500, 500));
        // With radius 3 around column 0,0, both 3,0 and 0,-3 are at distance squared 9 and so
        // inside, while 3,3 is at 18 and outside. 500,500 is hidden again once revealAll is off.
        run("/walkreveal revealall false", "/walkreveal reveal 3");
        assertTrue(veil().isRevealed(3, 0));
        assertTrue(veil().isRevealed(0, -3));
        assertFalse(veil().isRevealed(3, 3));
        assertFalse(veil().isRevealed(500, 500));
    }

    @Test
    void aSourceBelowPermissionTwoIsRefused() {
        // Level 1 is below the level 2 the commands need, so they are not found at all and
        // revealAll stays false.
        run("op 1");
        assertTrue(run("/walkreveal status").contains("Unknown or incomplete command"));
        assertTrue(run("/walkreveal revealall true").contains("Unknown or incomplete command"));
        assertFalse(veil().revealAll);
    }
}
