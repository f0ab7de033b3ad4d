/*
 * Opens the instructions from item 3 of the title menu and checks their heading, scrolling and the
 * way back.
 */
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class InstructionsTest {
    @Test
    public void theTextScrollsWithTwoAndEightAndStarGoesBack() throws Exception {
        BlockCanvas board = Host.title();
        for (int item = 1; item <= 3; item++) {
            Host.press(Canvas.KEY_NUM8, Host.is("menuSelection", item));
        }
        Host.press(Canvas.KEY_POUND, Host.is("showInstructions", true));
        assertTrue(Host.painted().startsWith("Contols:\n"));
        // Restarts the loop that painted stopped.
        board.startLoop();
        // Each 8 lowers scrollOffset by 12, and a 2 raises it by the same step.
        Host.press(Canvas.KEY_NUM8, Host.is("scrollOffset", -12));
        Host.press(Canvas.KEY_NUM8, Host.is("scrollOffset", -24));
        Host.press(Canvas.KEY_NUM2, Host.is("scrollOffset", -12));
        Host.press(Canvas.KEY_STAR, Host.is("showInstructions", false));
    }
}
