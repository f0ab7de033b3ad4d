/*
 * Moves the title menu selection to item 4 and selects it, expecting MIDletBridge to drop its
 * context for the MIDlet.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
    @Test
    public void exitOnTheTitleMenuEndsTheMidlet() throws Exception {
        Host.title();
        // Each press waits for the next item to be selected, so a lost press is repeated rather
        // than skipped.
        for (int item = 1; item <= 4; item++) {
            Host.press(Canvas.KEY_NUM8, Host.is("menuSelection", item));
        }
        Host.press(Canvas.KEY_POUND, () -> MIDletBridge.getMIDletContext(Blox.instance) == null);
    }
}
