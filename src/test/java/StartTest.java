import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
    @Test
    public void startScalesTheBoardPlaysTheIntroThenShowsTheTitle() throws Exception {
        BlockCanvas board = Host.start();
        GridLoader level = BlockCanvas.level;
        assertEquals(board.getWidth(), level.cells[20][9].pixelX);
        assertEquals(board.getHeight(), level.cells[0][0].pixelY);
        assertTrue(board.titlePending);
        Host.until(() -> board.introFrame >= 12);
        Host.until(() -> !board.titlePending);
        assertEquals(17, board.introFrame);
        assertEquals(Boolean.TRUE, Host.get("onTitle"));
    }
}
