/*
 * Runs the scripted game and searches the text that run returns for the lines logged for
 * walkreveal packets, joins and disconnects. The client side is checked through VeilRenderState
 * and ClientVeilManager.
 */
package dev.brinotro.walkreveal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.brinotro.walkreveal.client.ClientVeilManager;
import dev.brinotro.walkreveal.client.VeilRenderState;

import org.junit.jupiter.api.Test;

/** Jobs 3, 8 and 10: what the server streams, to whom, and what the client makes of it. */
class StreamingTest extends GameTest {

    @Test
    void loginGetsSessionAndTheClientAnswersHello() {
        String out = run("net on", "restart", "tick 2");
        int session = out.indexOf("server -> Steve: walkreveal:session");
        assertTrue(session >= 0, out);
        assertTrue(out.indexOf("client -> server: walkreveal:hello") > session, out);
    }

    @Test
    void chunksEnteringTheViewGetMaskSyncAndNewRevealsMaskDelta() {
        run("net on");
        assertTrue(run("walk 3 0").contains("walkreveal:mask_delta"));
        // A 300-column teleport brings chunks into view that the client has not had, and these
        // arrive as whole-mask syncs rather than deltas.
        assertTrue(run("tp 300 0").contains("walkreveal:mask_sync"));
        run("tp 2 0", "tick 20");
        assertTrue(VeilRenderState.isRevealed(1, 0));
        // After returning and waiting 20 ticks, the client's copy shows the walked column (1, 0)
        // but not row 1.
        assertFalse(VeilRenderState.isRevealed(1, 1));
    }

    @Test
    void aPlayerWithoutTheModIsNamedEvery600TicksOrDisconnected() {
        run("join Alex");
        assertTrue(run("tick 600").contains("Alex joined without Walk & Reveal installed"));
        VeilConfig.get().requireClientMod = true;
        // The first 600 ticks only name Alex. Once requireClientMod is set, the next 600 ticks
        // disconnect him, leaving Steve alone.
        assertTrue(run("tick 600").contains("Alex was disconnected: Walk & Reveal is required to join this server."));
        assertEquals(1, game.server().getPlayerList().getPlayers().size());
        assertEquals("Steve", game.server().getPlayerList().getPlayers().getFirst().getName().getString());
    }

    @Test
    void aLegacyResetClearsTheRenderStateAsTheCurrentOneDoes() {
        run("walk 3 0", "tick 20");
        assertTrue(VeilRenderState.isRevealed(2, 0));
        run("legacyreset false", "tick 1");
        assertFalse(VeilRenderState.isRevealed(2, 0));
        run("legacyreset true", "tick 1");
        // legacyreset false clears the revealed columns, and legacyreset true also leaves the view
        // mode at FULL.
        assertEquals(ClientVeilManager.ViewMode.FULL, ClientVeilManager.mode());
    }

    @Test
    void aReplayServerGetsNoVeilViewOrSession() {
        String out = run("net on", "replay on", "walk 5 0", "tick 20");
        assertTrue(out.contains("now on ReplayServer"), out);
        assertNull(veil());
        assertFalse(out.contains("walkreveal:session"), out);
        assertFalse(out.contains("walkreveal:mask"), out);
        // On a replay server no veil exists, so status counts zero chunks.
        assertTrue(run("/walkreveal status").contains("reveal all: false, chunks with revealed columns: 0"));
    }
}
