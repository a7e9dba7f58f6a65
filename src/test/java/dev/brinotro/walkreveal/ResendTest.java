/*
 * Checks that tracked entities are sent to the player again, both by /walkreveal resend and when a
 * recording starts, and that nothing is sent without the server's channels.
 */
package dev.brinotro.walkreveal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Jobs 7 and 14: entities sent again by command and when a recording starts, which needs the server's channel. */
class ResendTest extends GameTest {

    @Test
    void resendSendsEveryTrackedEntityButThePlayerAgain() {
        // Revealed first so both zombies are allowed in. The player's own entity is skipped, which
        // leaves two.
        run("/walkreveal reveal 5", "mob 2 0", "mob 0 2");
        String out = run("/walkreveal resend");
        assertTrue(out.contains("Sent 2 entities again. A recording running now has them."), out);
        assertEquals(2, count(out, "[server] sent zombie"));
    }

    @Test
    void aRecordingStartSendsRecordingOnceAndTheServerResends() {
        run("/walkreveal reveal 5", "mob 2 0", "mob 0 2", "tick 20", "net on");
        // One recording message goes to the server, which then resends both zombies.
        String out = run("record on", "tick 41");
        assertEquals(1, count(out, "client -> server: walkreveal:recording"), out);
        assertEquals(2, count(out, "[server] sent zombie"), out);
    }

    @Test
    void onAServerWithoutTheChannelsARecordingStartSendsNothing() {
        run("channels off", "restart", "tick 20", "net on");
        String out = run("record on", "tick 41");
        assertFalse(out.contains("[net]"), out);
        assertFalse(out.contains("Exception"), out);
    }

    private static int count(String text, String part) {
        // Limit -1 keeps trailing empty pieces, so a match at the very end still counts: splitting
        // "a[x]b[x]" on [x] gives three pieces, two matches.
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }
}
