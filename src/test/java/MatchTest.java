/*
 * Builds board positions by hand and checks matching: three or more touching pieces of one colour
 * vanish and score, and a piece left unsupported falls and can match again. The loop is frozen
 * while the grid is edited, so no frame runs on a half-built board.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class MatchTest {
    /**
     * Creates a piece and lets the game place it in the grid, as it places a landed piece.
     */
    static Piece piece(int type, int dir, int col, int row) {
        Piece p = Host.piece(type, dir, col, row);
        Blox.board.placeBlock(p);
        return p;
    }

    /** A session's first match: the last one long ago, as lastMatchTime = 0 is, gives no cascade bonus. */
    static void noRecentMatch() {
        // The long suffix keeps 35 days in milliseconds, 3,024,000,000, from overflowing int.
        Host.set("lastMatchTime", System.currentTimeMillis() - 35L * 24 * 3600 * 1000);
    }

    @Test
    public void threeOfOneColourVanishAndTheFallingPieceCascades() throws Exception {
        BlockCanvas board = Host.play();
        Host.freeze();
        Piece current = (Piece) Host.get("current");
        // The falling piece turns red and flat at column 0, so it lands in row 18 on the first red
        // piece, which touches the second red piece side by side: three reds.
        current.type = 0;
        current.dir = 1;
        current.col = 0;
        piece(0, 1, 0, 19);
        piece(0, 1, 3, 19);
        // Once the reds vanish this piece falls to row 19 between the pieces of its own colour at
        // columns 6 and 9, which is the cascade.
        piece(1, 1, 3, 18); // rests on the second red piece only
        piece(1, 1, 6, 19);
        piece(1, -1, 9, 17);
        noRecentMatch();
        board.startLoop();

        // The first match's 30 points alone do not end the wait; the cascade's points do.
        Host.press(Canvas.KEY_POUND, () -> board.score.getScore() > 40);
        assertEquals("30", BlockCanvas.messages.elementAt(0));
        Host.until(() -> BlockCanvas.messages.size() > 1);
        // The cascade's award is larger than the plain 30.
        assertTrue(Integer.parseInt((String) BlockCanvas.messages.elementAt(1)) > 30);
        for (Piece[] column : BlockCanvas.grid) {
            for (Piece cell : column) {
                assertNull(cell);
            }
        }
        // After these matches the difficulty is 2, with a 400 ms drop delay; newGame below resets
        // both.
        assertEquals(2, board.difficulty);
        assertEquals(400, ((Countdown) Host.get("dropTimer")).getDelay());

        board.newGame(); // as Quit and the game over screens do
        assertEquals(1, board.difficulty);
        assertEquals(500, ((Countdown) Host.get("dropTimer")).getDelay());
    }

    @Test
    public void moreThanThreeEarnMoreAndOtherColoursStay() throws Exception {
        BlockCanvas board = Host.start();
        Host.freeze();
        board.clearGrid();
        noRecentMatch();
        for (int col = 0; col < 4; col++) {
            piece(2, -1, col, 17);
        }
        Piece lone = piece(3, -1, 5, 17);
        // The update flags are cleared before joinGroup searches outward from the piece in column
        // 0.
        board.clearUpdateFlags();
        BlockCanvas.grid[0][17].joinGroup();
        assertEquals(4, BlockCanvas.matched.size());
        board.score.setScore(0);
        board.difficulty = 1;
        board.scoreMatches();
        // Four pieces at difficulty 1 earn 60, twice what three earned in the test above.
        assertEquals(10 * 4 + 10 * 2, board.score.getScore());
        // The matched uprights filled rows 17 to 19 of columns 0 to 3; after scoring, the bottom
        // cell of column 0 is empty.
        assertNull(BlockCanvas.grid[0][19]);
        // The upright of another colour still fills column 5.
        assertEquals(lone, BlockCanvas.grid[5][19]);
    }
}
