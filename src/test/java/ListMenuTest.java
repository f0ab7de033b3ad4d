/*
 * Works the MIDlet's List-based menu directly through its command handler and checks the high
 * score list, both empty and filled.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.List;

import org.junit.Test;

public class ListMenuTest {
    private Display display;

    /**
     * Fires the select command on the list as the device would, waits for the display to switch,
     * and returns the new screen.
     */
    private List choose(List list, int index) throws InterruptedException {
        list.setSelectedIndex(index, true);
        Blox.instance.commandAction(List.SELECT_COMMAND, list);
        Host.until(() -> display.getCurrent() != list);
        return (List) display.getCurrent();
    }

    @Test
    public void hiscoreListsTheTableBestFirstAndAnyCommandGoesBack() throws Exception {
        BlockCanvas board = Host.start();
        display = Display.getDisplay(Blox.instance);
        Blox.instance.showMenu();
        Host.until(() -> display.getCurrent() instanceof List);
        List menu = (List) display.getCurrent();
        assertEquals("Play", menu.getString(0));
        assertEquals("Exit", menu.getString(2));

        List scores = choose(menu, 1);
        // An empty table shows a single placeholder line.
        assertEquals("No entries", scores.getString(0));
        // Any command on the score list goes back to the very same menu object.
        assertSame(menu, choose(scores, 0));

        board.score.setScore(40);
        board.score.recordName("LOW");
        board.score.setScore(90);
        board.score.recordName("TOP");
        scores = choose(menu, 1);
        // Rank 1 is the highest score, so the list reverses the table's lowest-first order.
        assertEquals("1 TOP : 90", scores.getString(0));
        assertEquals("2 LOW : 40", scores.getString(1));
    }
}
