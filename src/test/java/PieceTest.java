/*
 * Tests Piece movement and matching on the shared static grid without the game loop, placing
 * three-cell pieces by hand. A flat piece, dir 1, covers col to col + 2 in its row; an upright
 * piece, dir -1, covers row to row + 2 in its column.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

public class PieceTest {
    private static Piece place(int type, int dir, int col, int row) {
        Piece p = Host.piece(type, dir, col, row);
        for (int i = 0; i < 3; i++) {
            BlockCanvas.grid[dir > 0 ? col + i : col][dir > 0 ? row : row + i] = p;
        }
        return p;
    }

    /**
     * The grid and matched list are static and outlive each test, so every test starts from an
     * empty board.
     */
    @Before
    public void emptyGrid() {
        for (Piece[] column : BlockCanvas.grid) {
            java.util.Arrays.fill(column, null);
        }
        BlockCanvas.matched.removeAllElements();
    }

    @Test
    public void shiftStopsAtTheWallsAndAtOtherPieces() {
        Piece flat = Host.piece(0, 1, 0, 5);
        // true shifts left; at column 0 the piece stays put.
        flat.shift(true);
        assertEquals(0, flat.col);
        for (int i = 0; i < 9; i++) {
            flat.shift(false);
        }
        // A flat piece's three cells end at column 9, so column 7 is its limit.
        assertEquals(7, flat.col);
        Piece upright = Host.piece(0, -1, 8, 5);
        upright.shift(false);
        upright.shift(false);
        assertEquals(9, upright.col);
        // This upright fills rows 7 to 9 of column 8, overlapping the moving piece at row 7.
        place(1, -1, 8, 7);
        upright.shift(true);
        assertEquals(9, upright.col);
    }

    @Test
    public void rotateNeedsRoom() {
        Piece flat = Host.piece(0, 1, 3, 5);
        // Turning upright at column 3 needs rows 5 to 7, and row 7 is taken here.
        place(1, 1, 3, 7);
        flat.rotate();
        assertEquals(1, flat.dir);
        flat.row = 2;
        flat.rotate();
        assertEquals(-1, flat.dir);
        // At column 8 the flat form would need columns 8 to 10, past the edge.
        flat.col = 8;
        flat.rotate();
        assertEquals(-1, flat.dir);
    }

    @Test
    public void dropAndFallStopOnTheFloorOrAPiece() {
        Piece flat = Host.piece(0, 1, 2, 0);
        flat.drop();
        assertEquals(19, flat.row);
        Piece upright = Host.piece(0, -1, 9, 0);
        upright.drop();
        // An upright piece's row is its top cell, so it rests at 17 with cells down to 19.
        assertEquals(17, upright.row);
        place(1, 1, 3, 12);
        Piece above = Host.piece(0, -1, 4, 0);
        above.drop();
        // The flat piece at row 12 holds the upright's cells at rows 9 to 11.
        assertEquals(9, above.row);
        assertEquals(false, above.fall());
        assertEquals(false, above.canFall());
        Piece free = Host.piece(0, -1, 0, 3);
        // canFall only tests; the row stays 3.
        assertEquals(true, free.canFall());
        assertEquals(3, free.row);
    }

    @Test
    public void joinGroupCollectsTouchingPiecesOfOneColour() {
        Piece a = place(2, 1, 0, 19);
        Piece b = place(2, -1, 3, 17);
        // c touches b's side at row 17, so the chain a, b, c makes three.
        Piece c = place(2, 1, 4, 17);
        // A piece of another colour touching a is not joined.
        place(3, 1, 0, 18);
        place(2, 1, 7, 18); // only corner to corner
        a.joinGroup();
        assertEquals(3, BlockCanvas.matched.size());
        assertEquals(true, BlockCanvas.matched.contains(c) && BlockCanvas.matched.contains(b));
    }
}
