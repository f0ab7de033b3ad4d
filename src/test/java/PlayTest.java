import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class PlayTest {
    @Test
    public void aPieceFallsMovesTurnsDropsAndStaysInTheGrid() throws Exception {
        BlockCanvas board = Host.play();
        Piece piece = (Piece) Host.get("current");
        int row = piece.row;
        Host.until(() -> piece.row > row);
        while (piece.col > 0) {
            int col = piece.col;
            Host.press(Canvas.KEY_NUM8, () -> piece.col < col);
        }
        Host.press(board.getKeyCode(Canvas.UP), () -> piece.col == 1);
        int dir = piece.dir;
        Host.press(Canvas.KEY_NUM4, () -> piece.dir != dir);
        Host.press(board.getKeyCode(Canvas.RIGHT), () -> piece.dir == dir);
        Host.press(Canvas.KEY_POUND, () -> Host.get("current") != piece);
        assertEquals(piece.dir > 0 ? 19 : 17, piece.row);
        assertSame(piece, BlockCanvas.grid[1][piece.row]);
        assertEquals(10, board.score.getScore());
    }
}
