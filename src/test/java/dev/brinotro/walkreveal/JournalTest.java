/*
 * Exercises the client's reveal journal. A session writes one file, and setting the time back
 * replays that file from the start. A missing journal is reported, and journals in an old
 * worldveil folder are moved over and played with K. A cut-off last record is dropped.
 */
package dev.brinotro.walkreveal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.brinotro.walkreveal.client.RevealJournal;
import dev.brinotro.walkreveal.client.VeilRenderState;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Job 13: the reveal journal, written live and played back in replays. */
class JournalTest extends GameTest {
    static final Path JOURNALS = DIR.resolve("walkreveal/journals");

    @Test
    void aLiveSessionWritesItsJournal() {
        // The restart ends the session, leaving one session-<digits>.wvj file with at least one
        // entry.
        run("walk 5 0", "restart");
        List<Path> journals = RevealJournal.list();
        assertEquals(1, journals.size());
        assertTrue(journals.getFirst().getFileName().toString().matches("session-\\d+\\.wvj"));
        assertFalse(RevealJournal.read(journals.getFirst()).isEmpty());
    }

    @Test
    void timeSetBackIsAReplayThatPlaysTheBestJournalFromTheStart() {
        run("walk 5 0", "restart", "tick 45");
        assertTrue(VeilRenderState.isRevealed(5, 0));
        // Setting the time to 0 counts as a replay, so the journal loads from its start. Column
        // 5,0 is hidden again until thirty more ticks have played it back.
        String out = run("time 0", "tick 1");
        assertTrue(out.contains("Loaded reveal journal session-"), out);
        assertFalse(VeilRenderState.isRevealed(5, 0));
        run("tick 30");
        assertTrue(VeilRenderState.isRevealed(5, 0));
    }

    @Test
    void aReplayWithoutAJournalSaysSo() throws IOException {
        // With journaling off and the folder deleted, there is no journal for the replay to find.
        run("/walkreveal toggle journal false", "restart");
        delete(JOURNALS);
        assertTrue(run("replay on", "tick 40").contains("No reveal journal for this replay"));
    }

    @Test
    void anOldWorldveilJournalsFolderIsAdoptedAndPlayedWithK() throws IOException {
        run("/walkreveal toggle journal false", "restart");
        delete(JOURNALS);
        Path old = DIR.resolve("worldveil/journals/old-1.wvj");
        Files.createDirectories(old.getParent());
        Files.write(old, journal(1));
        assertTrue(run("press K").contains("Playing journal old-1.wvj (1 entries)"));
        // K moves the file into walkreveal/journals and removes the emptied old folder.
        assertTrue(Files.exists(JOURNALS.resolve("old-1.wvj")));
        assertFalse(Files.exists(old.getParent()));
    }

    @Test
    void aTornLastRecordLeavesTheEntriesBeforeIt() throws IOException {
        Path file = Files.createDirectories(JOURNALS).resolve("torn-1.wvj");
        byte[] whole = journal(2);
        // Each entry is 23 bytes, so cutting 3 leaves the second entry incomplete and only the
        // first is read.
        Files.write(file, Arrays.copyOf(whole, whole.length - 3));
        assertEquals(1, RevealJournal.read(file).size());
    }

    /** A journal of entries one column each, in the format RevealJournal documents. */
    private static byte[] journal(int entries) throws IOException {
        // Two header ints come first. Each entry then holds a long, the hash of the overworld's
        // id, another long, a column count of 1 and that one column index, here i.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(0x57564A32);
        out.writeInt(1);
        for (int i = 0; i < entries; i++) {
            out.writeLong(i);
            out.writeInt("minecraft:overworld".hashCode());
            out.writeLong(0L);
            out.writeShort(1);
            out.writeByte(i);
        }
        return bytes.toByteArray();
    }
}
