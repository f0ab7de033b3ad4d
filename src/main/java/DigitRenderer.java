/*
 * Draws a digit string centred on (x, y) from a strip image loaded on first use, clipping each
 * character to a 7x13 cell and shifting the strip so its glyph lands there; white selects the
 * first ten glyphs.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DigitRenderer {

	private static Image digitsImage = null;

	public static final void drawNumber(String number, int x, int y, boolean white, Graphics g) {
		if (digitsImage == null) {
			digitsImage = Util.loadImage("/3dblox_num.png");
		}
		int WIDTH = 7;
		int HEIGHT = 13;
		// 7x13
		final int xColor = white ? 0 : WIDTH * 10;

		final int tx = x - ((number.length() * WIDTH) >> 1);
		final int ty = y - HEIGHT / 2;
		for (int i = 0; i < number.length(); ++i) {

			final int clipX = tx + i * WIDTH;
			final int clipY = ty;
			g.setClip(clipX, clipY, WIDTH, HEIGHT);
			final int digit = number.charAt(i) - '0';
			final int xImage = xColor + digit * WIDTH;
			// Other characters leave their cell blank.
			if (digit >= 0 && digit <= 9) {

				g.drawImage(digitsImage, (clipX) - xImage, clipY, 0);
			}
		}
	}
}
