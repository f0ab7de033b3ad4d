/*
 * Walks the options screen: toggles sound and filled drawing, paints an outline piece to check its
 * colours, cycles difficulty through all eight levels and leaves by the last item.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class OptionsTest {
    @Test
    public void soundFillAndDifficultyToggleThenBack() throws Exception {
        BlockCanvas board = Host.title();
        Host.press(Canvas.KEY_NUM8, Host.is("menuSelection", 1));
        Host.press(Canvas.KEY_POUND, Host.is("showOptions", true));
        // Each # on an option flips it, so two presses restore sound.
        Host.press(Canvas.KEY_POUND, () -> !Blox.soundOn);
        Host.press(Canvas.KEY_POUND, () -> Blox.soundOn);

        Host.press(Canvas.KEY_NUM8, Host.is("optionSelection", 1));
        Host.press(Canvas.KEY_POUND, () -> !Blox.fillObjects);
        // Fill objects: No draws a red piece's top in a red outline and its side in a darker red, as the shaded piece
        Image image = Image.createImage(board.getWidth(), board.getHeight());
        // Painted into an off-screen image so its pixels can be read back.
        Outline piece = new Outline(null);
        piece.type = 0;
        piece.dir = 1;
        piece.col = 2;
        piece.row = 5;
        piece.paint(image.getGraphics());
        int[] pixel = new int[1];
        int[] x = {BlockCanvas.level.cells[5][2].pixelX, BlockCanvas.level.cells[6][2].pixelX};
        // Samples the top face midway between the corners of rows 5 and 6 at column 2.
        image.getRGB(pixel, 0, 1, (x[0] + x[1]) / 2, BlockCanvas.level.cells[5][2].pixelY, 1, 1);
        // getRGB returns ARGB, so the mask drops the alpha.
        assertEquals(0xFF0000, pixel[0] & 0xFFFFFF);
        // The point midway between row 5's value and the corner's x falls on the side face.
        image.getRGB(pixel, 0, 1, (BlockCanvas.level.rowValues[5] + x[0]) / 2, BlockCanvas.level.cells[5][2].pixelY, 1, 1);
        assertEquals(0xD70000, pixel[0] & 0xFFFFFF);

        Host.press(Canvas.KEY_NUM8, Host.is("optionSelection", 2));
        // Each # raises difficulty by one; next is a copy because the lambda needs an effectively
        // final value.
        for (int level = 2; level <= 8; level++) {
            int next = level;
            Host.press(Canvas.KEY_POUND, () -> board.difficulty == next);
        }
        // Level 8 drops every 100 ms; one more press wraps to level 1 at 450 ms.
        assertEquals(100, ((Countdown) Host.get("dropTimer")).getDelay());
        Host.press(Canvas.KEY_POUND, () -> board.difficulty == 1);
        assertEquals(450, ((Countdown) Host.get("dropTimer")).getDelay());

        Host.press(Canvas.KEY_NUM8, Host.is("optionSelection", 3));
        Host.press(Canvas.KEY_POUND, Host.is("showOptions", false));
    }
}
