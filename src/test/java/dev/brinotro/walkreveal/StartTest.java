/*
 * Checks how /walkreveal reload treats the config files under DIR/config. An old worldveil.json is
 * moved to walkreveal.json with its values kept, and a file that fails to parse is left exactly as
 * written while the defaults apply.
 */
package dev.brinotro.walkreveal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/** Job 1: the config file at start, created or moved from its old name. */
class StartTest extends GameTest {

    @Test
    void anOldWorldveilConfigIsMovedWithItsValues() throws IOException {
        Path config = DIR.resolve("config");
        assertTrue(Files.exists(config.resolve("walkreveal.json")));
        Files.delete(config.resolve("walkreveal.json"));
        Files.writeString(config.resolve("worldveil.json"), "{\"playerRadius\": 3.0}");
        run("/walkreveal reload");
        assertFalse(Files.exists(config.resolve("worldveil.json")));
        assertEquals(3.0, VeilConfig.get().playerRadius);
        assertTrue(Files.readString(config.resolve("walkreveal.json")).contains("\"playerRadius\": 3.0"));
        // joinRadius was not in the old file, so its default 0.0 appearing shows that the
        // rewritten file includes defaults.
        assertTrue(Files.readString(config.resolve("walkreveal.json")).contains("\"joinRadius\": 0.0"));
    }

    @Test
    void aConfigWithASyntaxErrorIsKeptWhileDefaultsApply() throws IOException {
        Path config = DIR.resolve("config/walkreveal.json");
        String edited = "{\"playerRadius\": 3.0,}x";
        Files.writeString(config, edited);
        run("/walkreveal reload");
        // The trailing comma and the x make the JSON invalid, so playerRadius stays at the default
        // 0.0 instead of 3.0.
        assertEquals(0.0, VeilConfig.get().playerRadius);
        assertEquals(edited, Files.readString(config));
    }
}
