/*
 * Presses keys on the title board in sequence, pairing each press with an expected field value:
 * digits 8 and 2 and the joystick step the menu selection, and fire opens options.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class TitleMenuTest {
    @Test
    public void digitsAndJoystickMoveThroughTheMenuAndFirePicks() throws Exception {
        BlockCanvas board = Host.title();
        Host.press(Canvas.KEY_NUM8, Host.is("menuSelection", 1));
        // Joystick directions are game actions, so getKeyCode converts each to the device's key
        // code before pressing.
        Host.press(board.getKeyCode(Canvas.DOWN), Host.is("menuSelection", 2));
        Host.press(Canvas.KEY_NUM2, Host.is("menuSelection", 1));
        Host.press(board.getKeyCode(Canvas.UP), Host.is("menuSelection", 0));
        Host.press(Canvas.KEY_NUM8, Host.is("menuSelection", 1));
        // Fire is pressed while the selection is 1.
        Host.press(board.getKeyCode(Canvas.FIRE), Host.is("showOptions", true));
    }
}
