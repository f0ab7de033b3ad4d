/*
 * Checks MIDlet startup: the level grid is scaled to the screen and the intro plays before the
 * title. It also loads a hand-written grid file of another size to check its scaling.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

public class StartTest {
    @Test
    public void startScalesTheBoardPlaysTheIntroThenShowsTheTitle() throws Exception {
        BlockCanvas board = Host.start();
        GridLoader level = BlockCanvas.level;
        // Corner [20][9] lands on the right edge and [0][0] on the bottom edge, so the grid spans
        // the whole screen.
        assertEquals(board.getWidth(), level.cells[20][9].pixelX);
        assertEquals(board.getHeight(), level.cells[0][0].pixelY);
        assertTrue(board.titlePending);
        // The intro advances frame by frame, and introFrame stops at 17 when the title takes over.
        Host.until(() -> board.introFrame >= 12);
        Host.until(() -> !board.titlePending);
        assertEquals(17, board.introFrame);
        assertEquals(Boolean.TRUE, Host.get("onTitle"));
    }

    @Test
    public void aGridOfOtherSizeIsScaledWhole() throws Exception {
        Host.start();
        // 3 rows of 2 corners, each row with its value, scaled to twice the design size
        File file = new File(StartTest.class.getResource("/").toURI().resolve("res/cells3x2"));
        file.getParentFile().mkdirs();
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            // Layout: a row count and that many row values, then the row and column counts, then
            // an x, y pair for each corner.
            out.writeInt(3);
            for (int row = 0; row < 3; row++) {
                out.writeInt(row + 1);
            }
            out.writeInt(3);
            out.writeInt(2);
            for (int row = 0; row < 3; row++) {
                for (int col = 0; col < 2; col++) {
                    out.writeInt(10 * row + 1);
                    out.writeInt(30 - 10 * col);
                }
            }
        }
        GridLoader level = new GridLoader();
        // The file's x of 10·row + 1 becomes 20·row + 2, its y of 30 - 10·col becomes 60 - 20·col,
        // and the row values double as well.
        level.loadFile("/cells3x2", 42, 60);
        for (int row = 0; row < 3; row++) {
            assertEquals(2 * (row + 1), level.rowValues[row]);
            for (int col = 0; col < 2; col++) {
                assertEquals(20 * row + 2, level.cells[row][col].pixelX);
                assertEquals(60 - 20 * col, level.cells[row][col].pixelY);
            }
        }
    }
}
