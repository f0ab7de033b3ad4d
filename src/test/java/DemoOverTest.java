/*
 * Ends the demo game once by time and once by a full board, then checks the demo-over screen and
 * that a key brings back the title with gameOver cleared.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class DemoOverTest {
    private static void demoOverThenAnyKeyStartsANewGame(String score) throws Exception {
        String text = Host.painted();
        assertTrue(text.contains("D E M O  O V E R\n"));
        assertTrue(text.contains(score));
        // painted stopped the loop, so it must run again for the key to be read.
        Blox.board.startLoop();
        Host.press(Canvas.KEY_NUM3, Host.is("onTitle", true));
        assertFalse(BlockCanvas.gameOver);
    }

    @Test
    public void theDemoIsOverAfterThreeMinutes() throws Exception {
        BlockCanvas board = Host.play();
        assertTrue(board.demo);
        // Waits for the clock to run so that startTime holds its real value before it is moved
        // back.
        Host.until(() -> board.elapsed > 0);
        // With 179 s elapsed the demo is still inside its three minutes; the extra second below
        // ends it.
        board.startTime -= 179000;
        Thread.sleep(300);
        assertFalse(BlockCanvas.gameOver);
        board.startTime -= 1000;
        Host.until(() -> BlockCanvas.gameOver);
        demoOverThenAnyKeyStartsANewGame("Score: 0\n");
    }

    @Test
    public void theDemoIsOverWhenThePiecesReachRowZero() throws Exception {
        Host.play();
        Host.fillBoard();
        Host.until(() -> BlockCanvas.gameOver);
        // The score on a filled board varies, so only the label is checked.
        demoOverThenAnyKeyStartsANewGame("Score: ");
    }
}
