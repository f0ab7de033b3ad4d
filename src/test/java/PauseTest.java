/*
 * Pauses a falling piece and resumes it, then opens the quit dialog twice: its first option
 * continues the game, and its second returns to the title with a fresh game.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class PauseTest {
    @Test
    public void oneStopsThePieceAndStarQuitsToTheTitleWithANewGame() throws Exception {
        BlockCanvas board = Host.play();
        Piece piece = (Piece) Host.get("current");
        Host.press(Canvas.KEY_NUM1, () -> board.paused);
        int row = piece.row;
        // 1.2 s is longer than a 500 ms drop tick, so the piece would have moved had it not been
        // paused.
        Thread.sleep(1200);
        assertEquals(row, piece.row);
        Host.press(Canvas.KEY_NUM1, () -> !board.paused);
        Host.until(() -> piece.row > row);

        Host.press(Canvas.KEY_STAR, () -> board.dialog != null);
        // Option 0 closes the dialog and play goes on.
        Host.press(Canvas.KEY_POUND, () -> board.dialog == null);
        assertEquals(Boolean.FALSE, Host.get("onTitle"));

        Host.press(Canvas.KEY_STAR, () -> board.dialog != null);
        OptionMenu dialog = board.dialog;
        Host.press(Canvas.KEY_NUM8, () -> dialog.getSelected() == 1);
        // Option 1 quits: the score resets and no piece is current.
        Host.press(Canvas.KEY_POUND, Host.is("onTitle", true));
        assertEquals(0, board.score.getScore());
        assertEquals(null, Host.get("current"));
    }
}
