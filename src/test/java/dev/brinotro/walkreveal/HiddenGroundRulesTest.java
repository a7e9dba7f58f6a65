/*
 * Checks the server's refusals and reveals around hidden columns on a fresh world: breaking, using
 * and placing mobs there, natural spawns and spawners, and the reveals made by flowing water and
 * explosions.
 */
package dev.brinotro.walkreveal;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Job 6: the server mixins' rules for hidden columns. */
class HiddenGroundRulesTest extends GameTest {

    @Test
    void breakDestroyAndUseAreRefusedInHiddenColumnsOnly() {
        // Columns 5,5 to 5,7 start hidden, so the block stays, destroy fails and use places
        // nothing above.
        String hidden = run("break 5 63 5", "destroy 5 63 6", "use 5 63 7");
        assertTrue(hidden.contains("block at 5 63 5: stone"), hidden);
        assertTrue(hidden.contains("destroyed: false, block at 5 63 6: stone"), hidden);
        assertTrue(hidden.contains("use: FAIL, block above: air"), hidden);
        // Radius 10 covers all three columns: the farthest, 5,7, is at distance squared 74, under
        // 100.
        String revealed = run("/walkreveal reveal 10", "break 5 63 5", "destroy 5 63 6", "use 5 63 7");
        assertTrue(revealed.contains("block at 5 63 5: air"), revealed);
        assertTrue(revealed.contains("destroyed: true"), revealed);
        assertTrue(revealed.contains("use: SUCCESS, block above: stone"), revealed);
    }

    @Test
    void mobsAreRefusedInHiddenColumnsUntilSpawnsAreAllowed() {
        assertTrue(run("mob 5 5").contains("refused zombie"));
        assertTrue(run("mob 0 0").contains("added zombie"));
        assertTrue(run("/walkreveal toggle preventSpawns false", "mob 5 5").contains("added zombie"));
    }

    @Test
    void naturalSpawningSkipsHiddenPositionsAndChunksWithNothingRevealed() {
        String hidden = run("naturalspawn 3 3");
        assertTrue(hidden.contains("spawn pass added 0 mobs") && hidden.contains("generation added 0 mobs"), hidden);
        // Once a radius 6 disc around the origin is revealed, both passes at 0 0 add mobs.
        String partly = run("/walkreveal reveal 6", "naturalspawn 0 0");
        assertTrue(partly.contains("spawn pass added 4 mobs"), partly);
        assertFalse(partly.contains("generation added 0 mobs"), partly);
    }

    @Test
    void aSpawnerInAHiddenColumnWaitsUntilRevealed() {
        assertTrue(run("spawner 5 64 5 25").contains("delay 20, spawned 0"));
        // Column 5,5 is at distance squared 50, within radius 8's 64, so the spawner runs.
        assertTrue(run("/walkreveal reveal 8", "spawner 5 64 5 25").contains("spawned 1"));
    }

    @Test
    void waterRevealsWhereItFlowsOnlyOutOfRevealedColumns() {
        // Water poured at hidden 20,20 reveals nothing. Water from revealed 0,0 spreads and
        // reveals columns such as 3,3 and 0,-6 within forty ticks.
        run("pour water 20 20", "pour water 0 0", "tick 40");
        assertTrue(veil().isRevealed(3, 3));
        assertTrue(veil().isRevealed(0, -6));
        assertFalse(veil().isRevealed(21, 20));
    }

    @Test
    void anExplosionRevealsItsRadiusTimesThreeCappedByTheMaximum() {
        // Radius 4 times 3 is 12, so 52,40 at 12 from the centre is revealed and 53,40 is not.
        // With the maximum at 5, -35 is 5 away and revealed, and -34 is 6 away and not.
        run("explode 40 63 40 4");
        assertTrue(veil().isRevealed(52, 40));
        assertFalse(veil().isRevealed(53, 40));
        run("/walkreveal set explosionMaxRadius 5", "explode -40 63 -40 4");
        assertTrue(veil().isRevealed(-35, -40));
        assertFalse(veil().isRevealed(-34, -40));
    }
}
