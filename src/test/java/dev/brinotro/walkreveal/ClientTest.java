/*
 * Drives the client through the test game's text verbs and checks the view toggle, and how hidden
 * columns mesh, light and take crosshair hits. It also checks which mobs and sounds get through,
 * the reveal animation, and the settings screen saving to the config file.
 */
package dev.brinotro.walkreveal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.brinotro.walkreveal.client.ClientVeilManager;
import dev.brinotro.walkreveal.client.VeilRenderState;

import java.io.IOException;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** Jobs 9, 11, 12, 15 and 16: the client's keys, masking, animation and settings screen. */
class ClientTest extends GameTest {

    @Test
    void jOnTheClientTickTogglesTheView() {
        // Each press of J flips between the full view, which stops masking, and the revealed-only
        // view.
        assertTrue(run("press J").contains("[action bar] Showing the whole world"));
        assertEquals(ClientVeilManager.ViewMode.FULL, ClientVeilManager.mode());
        assertFalse(VeilRenderState.isMasking());
        assertTrue(run("press J").contains("[action bar] Showing revealed ground only"));
        assertTrue(VeilRenderState.isMasking());
    }

    @Test
    void theMesherReadsAirInHiddenColumnsAndBlocksInRevealedOnes() {
        // With the walk radius at 0, walking from column 0,0 to 3,0 reveals along z 0. Column 2,0
        // therefore shows stone, while 2,5 stays hidden and reads as air.
        run("walk 3 0", "tick 20");
        assertTrue(run("mesh 2 63 0").contains("mesher reads stone"));
        assertTrue(run("mesh 2 63 5").contains("mesher reads air, fluid none"));
    }

    @Test
    void hiddenLightFollowsTheLightMode() {
        // Column 2,5 is never revealed here, so its light follows the mode alone: the default
        // gives sky light only, FULL adds block light, and VANILLA gives neither.
        assertTrue(run("mesh 2 40 5").contains("sky light 15, block light 0"));
        VeilConfig.get().revealedLighting = "FULL";
        game.tick(20);
        assertTrue(run("mesh 2 40 5").contains("sky light 15, block light 15"));
        VeilConfig.get().revealedLighting = "VANILLA";
        game.tick(20);
        assertTrue(run("mesh 2 40 5").contains("sky light 0, block light 0"));
    }

    @Test
    void theCrosshairPassesHiddenBlocksToARevealedOneOrMisses() {
        // Radius 0 reveals column 3,0 alone. The first ray passes hidden blocks and lands on it;
        // the second meets no revealed block.
        veil().revealDisc(3, 0, 0);
        game.tick(20);
        assertTrue(run("look 2 63 0").contains("target: stone at 3 62 0, face WEST"));
        assertTrue(run("look 0 63 3").contains("target: miss"));
    }

    @Test
    void mobsOverHiddenGroundAreNotDrawnUntilSeenNearRevealedGround() {
        // Spawn prevention is turned off so both mobs can be added over hidden ground. The regex
        // keeps just the zombie#N name printed for each.
        String near = run("/walkreveal toggle preventSpawns false", "mob 8 0").replaceAll("(?s).*added (zombie#\\d+).*", "$1");
        String far = run("mob 20 20").replaceAll("(?s).*added (zombie#\\d+).*", "$1");
        String frame = run("tick 20", "frame");
        assertTrue(frame.contains(near + " at"), frame);
        assertFalse(frame.contains(far + " at"), frame);
        // After twenty ticks at 20,12 and a return to 0,0, the far mob is drawn even though the
        // player is far from it again.
        run("tp 20 12", "tick 20", "tp 0 0", "tick 1");
        assertTrue(run("frame").contains(far + " at"));
    }

    @Test
    void soundsFromHiddenColumnsAreMutedUnlessNearOrExempt() {
        // Column 10,10 is hidden and muted, 0,0 is revealed, 1,2 counts as near, and the music and
        // relative hostile sounds are exempt.
        assertTrue(run("sound 10 64 10").contains("(muted)"));
        assertFalse(run("sound 0 64 0").contains("(muted)"));
        assertFalse(run("sound 1 64 2").contains("(muted)"));
        assertFalse(run("sound 10 64 10 music").contains("(muted)"));
        assertFalse(run("sound 10 64 10 hostile relative").contains("(muted)"));
    }

    @Test
    void nearRevealsDropInThenCommitWhileFarOnesCommitAtOnce() {
        // Radius 2 around column 0,0 takes in 2,0, since 2*2+0*0 is 4, not over 4. Two ticks later
        // it is still dropping in, and fifteen more commit it. Column 120,0 is far away, so it
        // commits within two ticks.
        run("/walkreveal reveal 2", "tick 2");
        String frame = run("frame 0.5");
        assertFalse(frame.contains("animated blocks drawn: 0"), frame);
        assertFalse(VeilRenderState.isRevealed(2, 0));
        run("tick 15");
        assertTrue(VeilRenderState.isRevealed(2, 0));
        assertTrue(run("frame").contains("animated blocks drawn: 0"));
        veil().revealDisc(120, 0, 0);
        game.tick(2);
        assertTrue(VeilRenderState.isRevealed(120, 0));
    }

    @Test
    void theSettingsScreenSavesAndAppliesOnClose() throws IOException {
        // Option 9 steps hidden lighting from SKY to FULL. Closing the screen writes
        // revealedLighting to the file and sets the client's light mode.
        String screen = run("press V", "screen");
        assertTrue(screen.contains("Walk & Reveal") && screen.contains("9: Hidden lighting: SKY"), screen);
        assertTrue(run("option 9 1").contains("Hidden lighting: FULL"));
        run("close");
        assertTrue(Files.readString(DIR.resolve("config/walkreveal.json")).contains("\"revealedLighting\": \"FULL\""));
        assertEquals(VeilRenderState.LIGHT_FULL, VeilRenderState.lightMode());
    }
}
