/*
 * Fills a ScoreBoard directly and checks ordering, where ties go, admission to a full table, and
 * that a new instance reads the same table from the record store.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ScoreBoardTest {
    private static void record(ScoreBoard table, int score, String name) {
        table.setScore(score);
        table.recordName(name);
    }

    private static String names(ScoreBoard table) {
        StringBuilder names = new StringBuilder();
        for (Object entry : table.entries) {
            names.append(((ScoreEntry) entry).name).append(((ScoreEntry) entry).score).append(' ');
        }
        return names.toString().trim();
    }

    @Test
    public void theTableKeepsTheBestInOrderAndReadsBackFromItsRecordStore() throws Exception {
        // Host.start brings up the emulator whose record store ScoreBoard uses.
        Host.start();
        ScoreBoard table = new ScoreBoard();
        table.setScore(0);
        assertTrue(table.qualifies());
        record(table, 50, "MID");
        record(table, 90, "TOP");
        record(table, 10, "LOW");
        record(table, 50, "TIE");
        // TIE went in before the earlier 50, below it.
        assertEquals("LOW10 TIE50 MID50 TOP90", names(table));
        // Six entries of 20 fill the table to SIZE, with LOW10 lowest.
        for (int i = 0; i < ScoreBoard.SIZE - 4; i++) {
            record(table, 20, "PAD");
        }
        table.setScore(10);
        // A score equal to the lowest entry does not qualify; 11 does.
        assertFalse(table.qualifies());
        table.addScore(1);
        assertTrue(table.qualifies());
        record(table, 11, "NEW");
        assertEquals(ScoreBoard.SIZE, table.entries.size());
        // NEW11 went in above LOW10, which was then dropped.
        assertEquals("NEW11", names(table).substring(0, 5));
        // A new ScoreBoard loads the saved pairs back in the same order.
        assertEquals(names(table), names(new ScoreBoard()));
    }
}
