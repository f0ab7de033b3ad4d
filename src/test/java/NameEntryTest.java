import static org.junit.Assert.assertEquals;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class NameEntryTest {
    private static BooleanSupplier name(String name) {
        return () -> name.equals(String.valueOf(Host.get("nameBuffer")));
    }

    @Test
    public void aQualifyingScoreTakesANameKeptInTheRecordStore() throws Exception {
        BlockCanvas board = Host.play();
        board.demo = false;
        Host.fillBoard();
        Host.until(name("AAA"));
        int score = board.score.getScore();
        Host.press(Canvas.KEY_NUM6, Host.is("nameCursor", 1));
        Host.press(Canvas.KEY_NUM8, name("ABA"));
        Host.press(Canvas.KEY_NUM8, name("ACA"));
        Host.press(Canvas.KEY_NUM2, name("ABA"));
        Host.press(Canvas.KEY_NUM4, Host.is("nameCursor", 0));
        Host.press(Canvas.KEY_POUND, Host.is("onTitle", true));
        ScoreEntry entry = (ScoreEntry) new ScoreBoard().entries.elementAt(0);
        assertEquals("ABA", entry.name);
        assertEquals(score, entry.score);
    }
}
