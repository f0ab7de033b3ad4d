/*
 * Puts two scores in the shared table, opens the high score screen from the title menu, checks its
 * painted text and leaves it with a key.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class HiscoresTest {
    @Test
    public void theTableShowsBestFirstAndAnyKeyGoesBack() throws Exception {
        BlockCanvas board = Host.title();
        board.score.setScore(40);
        board.score.recordName("LOW");
        board.score.setScore(90);
        board.score.recordName("TOP");
        // Two steps down reach item 2, the high score entry.
        Host.press(Canvas.KEY_NUM8, Host.is("menuSelection", 1));
        Host.press(Canvas.KEY_NUM8, Host.is("menuSelection", 2));
        Host.press(Canvas.KEY_POUND, Host.is("showScores", true));
        // each line is drawn twice: its shadow, then the line
        assertEquals("TOP  -:-  90\nTOP  -:-  90\nLOW  -:-  40\nLOW  -:-  40\n", Host.painted());
        // Restarts the loop that painted stopped, so the next key is read.
        board.startLoop();
        // Any key, here 7, leaves the table.
        Host.press(Canvas.KEY_NUM7, Host.is("showScores", false));
    }
}
