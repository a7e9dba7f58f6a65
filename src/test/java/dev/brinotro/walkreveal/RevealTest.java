/*
 * Drives a scripted game through GameTest's run and game.tick, then reads which block columns
 * veil().isRevealed(x, z) reports after settings are changed by /walkreveal commands or VeilConfig
 * fields. The last three tests check ChunkKey packing and a LevelVeil built directly, reading its
 * masks, pending queue and dirty flag.
 */
package dev.brinotro.walkreveal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.brinotro.walkreveal.server.LevelVeil;
import dev.brinotro.walkreveal.util.ChunkKey;
import dev.brinotro.walkreveal.util.ColumnMask;

import org.junit.jupiter.api.Test;

/** Job 2: what walking, touching, riding, nearby mobs, projectiles and items reveal; the veil's disc and key rules. */
class RevealTest extends GameTest {

    @Test
    void walkingEastRevealsTheWalkedLine() {
        run("walk 20 0");
        // With the default radius only row z = 0 is set, from column 0 through column 20.
        for (int x = 0; x <= 20; x++) assertTrue(veil().isRevealed(x, 0), "column " + x);
        assertFalse(veil().isRevealed(10, 1));
        assertFalse(veil().isRevealed(21, 0));
    }

    @Test
    void playerRadiusWidensTheWalkIntoABand() {
        run("/walkreveal set playerRadius 2", "walk 10 0");
        assertTrue(veil().isRevealed(5, 2));
        assertTrue(veil().isRevealed(5, -2));
        assertFalse(veil().isRevealed(5, 3));
    }

    @Test
    void touchRevealsTheNeighbourColumnOnlyWhileOn() {
        // x = 0.97 stays in column 0 near its east edge, so a set column 1 comes from touch.
        game.player().setPos(0.97, 64, 0.5);
        game.tick(1);
        assertTrue(veil().isRevealed(1, 0));
        run("/walkreveal toggle touch false");
        game.player().setPos(0.5, 64, 5.97);
        game.tick(1);
        assertTrue(veil().isRevealed(0, 5));
        assertFalse(veil().isRevealed(0, 6));
    }

    @Test
    void thePathBetweenTicksIsSteppedUpToTheCap() {
        VeilConfig.get().maxStepsPerTick = 3;
        game.player().setPos(10.5, 64, 0.5);
        game.tick(1);
        // The one-tick jump from column 0 to 10 is filled for three steps only, and the landing
        // column is set anyway.
        for (int x = 1; x <= 3; x++) assertTrue(veil().isRevealed(x, 0), "column " + x);
        for (int x = 4; x <= 9; x++) assertFalse(veil().isRevealed(x, 0), "column " + x);
        assertTrue(veil().isRevealed(10, 0));
    }

    @Test
    void aTeleportRevealsTheLandingButNoPath() {
        run("tp 100 0");
        assertTrue(veil().isRevealed(100, 0));
        assertFalse(veil().isRevealed(50, 0));
    }

    @Test
    void ridingRevealsTheVehiclesDiscUnlessItsRadiusIsZero() {
        run("ride", "tp 30 0");
        // The neighbours are set but the diagonal is not, which fits a radius-1 disc: the
        // diagonal's squared distance 2 exceeds 1.
        assertTrue(veil().isRevealed(31, 0));
        assertTrue(veil().isRevealed(30, -1));
        assertFalse(veil().isRevealed(31, 1));
        run("/walkreveal set vehicleRadius 0", "tp 40 0");
        assertFalse(veil().isRevealed(41, 0));
    }

    @Test
    void aFastVehicleLeavesNoGapsInItsBand() {
        run("ride");
        game.player().getVehicle().setPos(6.5, 64, 0.5);
        game.tick(1);
        for (int x = 1; x <= 5; x++) assertTrue(veil().isRevealed(x, 1), "column " + x);
    }

    @Test
    void aProjectileRevealsABandAlongItsFlightWhileItsRadiusIsSet() {
        run("/walkreveal set projectileRadius 1", "shoot 15 0");
        for (int x = 0; x <= 15; x++) {
            for (int z = -1; z <= 1; z++) assertTrue(veil().isRevealed(x, z), "column " + x + " " + z);
        }
        assertFalse(veil().isRevealed(8, 2));
        run("/walkreveal set projectileRadius 0", "shoot 0 15");
        // Radius 0 turns projectile reveals off.
        assertFalse(veil().isRevealed(0, 8));
    }

    @Test
    void itemsRevealOnlyWhenAPlayerThrewThemWhileThatIsRequired() {
        run("/walkreveal set itemRadius 2", "item 0 10", "item 0 -10 thrown");
        // The unthrown item at (0, 10) reveals nothing, while the thrown one reveals a radius-2
        // disc that reaches (2, -10) but not (3, -10).
        assertFalse(veil().isRevealed(0, 10));
        assertTrue(veil().isRevealed(2, -10));
        assertFalse(veil().isRevealed(3, -10));
        run("/walkreveal toggle itemsNeedThrower false", "tick 1");
        assertTrue(veil().isRevealed(0, 12));
    }

    @Test
    void mobsWithinRangeRevealTheirDiscOnceBothSettingsAreSet() {
        run("/walkreveal toggle preventSpawns false", "mob 10 0", "mob 30 0", "tick 1");
        assertFalse(veil().isRevealed(10, 0));
        run("/walkreveal set mobPlayerRange 16", "/walkreveal set mobRadius 2", "tick 1");
        // The mob 10 columns away is inside range 16; the one 30 columns away is not.
        assertTrue(veil().isRevealed(10, 2));
        assertFalse(veil().isRevealed(10, 3));
        assertFalse(veil().isRevealed(30, 0));
    }

    @Test
    void nothingIsRevealedWhileDisabled() {
        run("/walkreveal toggle enabled false", "walk 10 0");
        assertFalse(veil().isRevealed(5, 0));
    }

    @Test
    void chunkKeysKeepNegativeChunks() {
        long key = ChunkKey.of(-3, 7);
        assertEquals(-3, ChunkKey.x(key));
        assertEquals(7, ChunkKey.z(key));
        // Block -1 floors to chunk -1, and block 15 is still in chunk 0.
        assertEquals(ChunkKey.of(-1, 0), ChunkKey.fromBlock(-1, 15));
    }

    @Test
    void aDiscAtRadiusZeroSetsOneColumnAndQueuesIt() {
        LevelVeil veil = new LevelVeil(null);
        veil.revealDisc(-1, -1, 0);
        assertTrue(veil.isRevealed(-1, -1));
        assertFalse(veil.isRevealed(0, -1));
        assertFalse(veil.isRevealed(-1, 0));
        // Block (-1, -1) is local column (15, 15) of chunk (-1, -1), the one byte queued there.
        assertEquals((byte) ColumnMask.index(15, 15), veil.pending().get(ChunkKey.of(-1, -1)).getByte(0));
        assertTrue(veil.isDirty());
    }

    @Test
    void aDiscCrossesChunkBordersAndQueuesOnlyNewColumns() {
        LevelVeil veil = new LevelVeil(null);
        veil.revealDisc(0, 0, 2);
        // Columns -2 to 2 span chunks -1 and 0 on both axes, which makes four masks.
        assertEquals(4, veil.masks().size());
        int queued = veil.pending().values().stream().mapToInt(list -> list.size()).sum();
        // 13 columns satisfy dx² + dz² ≤ 4: the centre, 4 neighbours, 4 diagonals and the 4
        // columns two away on an axis; (-2, -1), at 5, falls outside.
        assertEquals(13, queued);
        assertTrue(veil.isRevealed(-2, 0));
        assertFalse(veil.isRevealed(-2, -1));
        veil.pending().clear();
        veil.revealDisc(0, 0, 1);
        // Every column of the radius-1 disc was already set by the first call, so nothing is
        // queued.
        assertTrue(veil.pending().isEmpty());
    }
}
