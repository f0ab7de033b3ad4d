/*
 * Ends non-demo games by filling the board and checks the end screen: a qualifying score takes a
 * three-letter name that is saved to the record store, and a score that misses a full table only
 * offers the way back with star.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** One host a class: the qualifying score goes first, before the other test fills the table. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class NameEntryTest {
    /**
     * Compares the entered name by its string form, whatever type the field holds.
     */
    private static BooleanSupplier name(String name) {
        return () -> name.equals(String.valueOf(Host.get("nameBuffer")));
    }

    @Test
    public void aQualifyingScoreTakesANameKeptInTheRecordStore() throws Exception {
        BlockCanvas board = Host.play();
        // Name entry is tested on a real game, not the demo.
        board.demo = false;
        Host.fillBoard();
        // Entry starts at AAA once the board has filled.
        Host.until(name("AAA"));
        int score = board.score.getScore();
        // 6 moves the cursor right to the second letter, 8 and 2 step that letter forward and
        // back, and 4 moves the cursor left.
        Host.press(Canvas.KEY_NUM6, Host.is("nameCursor", 1));
        Host.press(Canvas.KEY_NUM8, name("ABA"));
        Host.press(Canvas.KEY_NUM8, name("ACA"));
        Host.press(Canvas.KEY_NUM2, name("ABA"));
        Host.press(Canvas.KEY_NUM4, Host.is("nameCursor", 0));
        // # confirms the name and returns to the title.
        Host.press(Canvas.KEY_POUND, Host.is("onTitle", true));
        // A new ScoreBoard reads the table back from the record store, not from memory.
        ScoreEntry entry = (ScoreEntry) new ScoreBoard().entries.elementAt(0);
        assertEquals("ABA", entry.name);
        assertEquals(score, entry.score);
    }

    @Test
    public void aScoreBelowAFullTableIsNotRecordedAndStarGoesBackToTheTitle() throws Exception {
        BlockCanvas board = Host.start();
        // Ten entries of 1000 fill the table, so a game score must exceed 1000 to qualify.
        for (int i = 0; i < ScoreBoard.SIZE; i++) {
            board.score.setScore(1000);
            board.score.recordName("TOP");
        }
        board.score.setScore(0);
        Host.play();
        board.demo = false;
        Host.fillBoard();
        // nameBuffer turns non-null when the end screen appears, whether or not the score
        // qualifies.
        Host.until(() -> Host.get("nameBuffer") != null);
        assertTrue(Host.painted().contains("Press [*]\n"));
        board.startLoop();
        Host.press(Canvas.KEY_STAR, Host.is("onTitle", true));
        ScoreBoard table = new ScoreBoard();
        assertEquals(ScoreBoard.SIZE, table.entries.size());
        // The lowest entry is still 1000, so nothing was inserted.
        assertEquals(1000, ((ScoreEntry) table.entries.elementAt(0)).score);
    }
}
