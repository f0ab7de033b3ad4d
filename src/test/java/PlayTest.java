/*
 * Plays one piece by keys on a running game: it falls, moves, turns and drops to the floor, where
 * it stays in the grid and scores.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class PlayTest {
    @Test
    public void aPieceFallsMovesTurnsDropsAndStaysInTheGrid() throws Exception {
        BlockCanvas board = Host.play();
        Piece piece = (Piece) Host.get("current");
        Host.freeze();
        // Set while the loop is frozen, so no frame sees a half-changed piece: flat at column 4.
        piece.col = 4;
        piece.dir = 1;
        int row = piece.row;
        board.startLoop();
        Host.until(() -> piece.row > row);
        // The key for the UP game action moves the piece right, and 8 moves it back left.
        Host.press(board.getKeyCode(Canvas.UP), () -> piece.col == 5);
        Host.press(Canvas.KEY_NUM8, () -> piece.col == 4);
        // 4 turns the piece upright, and the RIGHT key turns it flat again.
        Host.press(Canvas.KEY_NUM4, () -> piece.dir == -1);
        Host.press(board.getKeyCode(Canvas.RIGHT), () -> piece.dir == 1);
        Host.press(Canvas.KEY_POUND, () -> Host.get("current") != piece);
        assertEquals(19, piece.row);
        // The flat piece spans columns 4 to 6, so its right end sits at grid[6][19].
        assertSame(piece, BlockCanvas.grid[6][19]);
        assertEquals(10, board.score.getScore());
    }
}
