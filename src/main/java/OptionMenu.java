/*
 * Draws a modal box centred in the graphics clip, either a list of text items with one selected or
 * a wait message, beside a 12x16 bevelled glyph chosen by mode. show registers the menu with its
 * BlockCanvas host and dismiss clears it; each paint2 call reads host key state, moves the
 * selection, draws, then closes when the mode's key or timeout rule is met. Glyph image and box
 * width are computed on first draw and reused.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class OptionMenu implements Paintable {

	/**
	 * Array order matches setColors: background, light edge, dark edge, text.
	 */
	public final static int[] makePalette(int pBackColor, int pLightColor, int pDarkColor, int pTextColor) {
		return new int[] { pBackColor, pLightColor, pDarkColor, pTextColor };
	}

	/**
	 * Returns -1 when there is no item list.
	 */
	public final int getSelected() {
		return items == null ? -1 : selected;
	}

	/**
	 * Builds the glyph once into a cellW by cellH buffer: background fill, dark top-left and light
	 * bottom-right bevel, then the mark for the current mode. Later calls reuse the buffer, so the
	 * colors and mode seen on the first call stay in the image.
	 */
	private final void drawIndicator(int x, int y, Graphics pGC) {
		if (buffer == null) {
			buffer = Util.createImage(cellW, cellH);
			Graphics gc = buffer.getGraphics();
			gc.setColor(backColor);
			gc.fillRect(0, 0, cellW, cellH);
			int dark = darkColor, light = lightColor;
			gc.setColor(dark);
			gc.drawLine(0, 2, 0, 13);
			gc.drawLine(1, 1, 1, 1);
			gc.drawLine(2, 0, 9, 0);

			gc.setColor(light);
			gc.drawLine(11, 2, 11, 13);
			gc.drawLine(10, 14, 10, 14);
			gc.drawLine(2, 15, 9, 15);

			Font oldFont = gc.getFont();
			gc.setFont(font);
			switch (mode) {
			case MODE_OPTION:
				gc.setColor(dark);
				gc.drawLine(7, 4, 7, 5);
				gc.drawLine(7, 8, 7, 11);
				gc.drawLine(5, 6, 6, 6);
				gc.drawLine(5, 12, 6, 12);

				gc.setColor(light);
				gc.drawLine(4, 4, 4, 5);
				gc.drawLine(4, 8, 4, 11);
				gc.drawLine(5, 3, 6, 3);
				gc.drawLine(5, 7, 6, 7);

				break;
			case MODE_CANCEL:
				gc.setColor(dark);
				gc.drawLine(7, 3, 7, 7);
				gc.drawLine(7, 11, 7, 12);
				gc.drawLine(5, 8, 6, 8);
				gc.drawLine(5, 13, 6, 13);

				gc.setColor(light);
				gc.drawLine(4, 3, 4, 7);
				gc.drawLine(4, 11, 4, 12);
				gc.drawLine(5, 2, 6, 2);
				gc.drawLine(5, 10, 6, 10);
				break;
			case MODE_CONTINUE:
				gc.setColor(dark);
				gc.drawLine(3, 5, 4, 5);
				gc.drawLine(5, 4, 6, 4);
				gc.drawLine(8, 3, 8, 3);
				gc.drawLine(9, 4, 9, 6);
				gc.drawLine(8, 7, 8, 7);
				gc.drawLine(7, 8, 7, 9);
				gc.drawLine(5, 10, 6, 10);
				gc.drawLine(7, 12, 7, 12);
				gc.drawLine(5, 13, 6, 13);

				gc.setColor(light);
				gc.drawLine(2, 4, 3, 3);
				gc.drawLine(4, 2, 7, 2);
				gc.drawLine(4, 8, 7, 5);
				gc.drawLine(4, 9, 4, 9);
				gc.drawLine(5, 11, 6, 11);
				gc.drawLine(4, 12, 4, 12);
				break;
			// Wait mode leaves the mark blank here; the spinner is drawn below on every call.
			case MODE_WAIT:

			}
			gc.setFont(oldFont);
		}

		// Draws at 0,0 into the cached buffer rather than the screen, so the buffer carries the
		// current spinner frame.
		if (mode == MODE_WAIT)
			drawSpinner(0, 0, (buffer.getGraphics()));

		pGC.drawImage(buffer, x, y, 0);
	}

	/**
	 * Advances frame by one whenever idleTimer reports a tick, wrapping 3 back to 0, then redraws
	 * the bevel, a shared outline and one of four bar positions; idleTimer must be non-null when
	 * this runs.
	 */
	private final void drawSpinner(int x, int y, Graphics g) {
		final int startX = x, startY = y;
		final int dark = darkColor;
		final int light = lightColor;
		final int back = backColor;
		if (idleTimer.hasElapsed())
			frame++;
		if (frame > 3)
			frame = 0;

		g.setColor(back);
		g.fillRect(startX, startY, cellW, cellH);
		g.setColor(dark);
		g.drawLine(startX + 0, startY + 2, startX + 0, startY + 13); // 1 px
		g.drawLine(startX + 1, startY + 1, startX + 1, startY + 1); // 1 px
		g.drawLine(startX + 2, startY + 0, startX + 9, startY + 0); // 1 px
		g.setColor(light);
		g.drawLine(startX + 11, startY + 2, startX + 11, startY + 13); // 1 px
		g.drawLine(startX + 10, startY + 14, startX + 10, startY + 14); // 1 px
		g.drawLine(startX + 2, startY + 15, startX + 9, startY + 15); // 1 px
		switch (frame) {
		case 0:
			g.setColor(dark);
			g.drawLine(startX + 10, startY + 7, startX + 10, startY + 8);
			g.drawLine(startX + 9, startY + 9, startX + 9, startY + 10);
			g.drawLine(startX + 7, startY + 11, startX + 8, startY + 11);
			g.drawLine(startX + 5, startY + 12, startX + 6, startY + 12);
			g.drawLine(startX + 2, startY + 10, startX + 8, startY + 4);
			g.setColor(light);
			g.drawLine(startX + 1, startY + 7, startX + 1, startY + 8);
			g.drawLine(startX + 2, startY + 5, startX + 2, startY + 6);
			g.drawLine(startX + 3, startY + 4, startX + 4, startY + 4);
			g.drawLine(startX + 5, startY + 3, startX + 6, startY + 3);
			g.drawLine(startX + 3, startY + 11, startX + 9, startY + 5);
			break;
		case 1:
			g.setColor(dark);
			g.drawLine(startX + 10, startY + 7, startX + 10, startY + 8);
			g.drawLine(startX + 9, startY + 9, startX + 9, startY + 10);
			g.drawLine(startX + 7, startY + 11, startX + 8, startY + 11);
			g.drawLine(startX + 5, startY + 12, startX + 6, startY + 12);
			g.setColor(light);
			g.drawLine(startX + 1, startY + 7, startX + 1, startY + 8);
			g.drawLine(startX + 2, startY + 5, startX + 2, startY + 6);
			g.drawLine(startX + 3, startY + 4, startX + 4, startY + 4);
			g.drawLine(startX + 5, startY + 3, startX + 6, startY + 3);
			g.setColor(dark);
			g.drawLine(startX + 2, startY + 7, startX + 9, startY + 7);
			g.setColor(light);
			g.drawLine(startX + 2, startY + 8, startX + 9, startY + 8);
			break;
		case 2:
			g.setColor(dark);
			g.drawLine(startX + 10, startY + 7, startX + 10, startY + 8);
			g.drawLine(startX + 9, startY + 9, startX + 9, startY + 10);
			g.drawLine(startX + 7, startY + 11, startX + 8, startY + 11);
			g.drawLine(startX + 5, startY + 12, startX + 6, startY + 12);
			g.setColor(light);
			g.drawLine(startX + 1, startY + 7, startX + 1, startY + 8);
			g.drawLine(startX + 2, startY + 5, startX + 2, startY + 6);
			g.drawLine(startX + 3, startY + 4, startX + 4, startY + 4);
			g.drawLine(startX + 5, startY + 3, startX + 6, startY + 3);
			g.setColor(light);
			g.drawLine(startX + 3, startY + 6, startX + 6, startY + 9);
			g.setColor(dark);
			g.drawLine(startX + 4, startY + 6, startX + 7, startY + 9);
			break;
		case 3:
			g.setColor(dark);
			g.drawLine(startX + 10, startY + 7, startX + 10, startY + 8);
			g.drawLine(startX + 9, startY + 9, startX + 9, startY + 10);
			g.drawLine(startX + 7, startY + 11, startX + 8, startY + 11);
			g.drawLine(startX + 5, startY + 12, startX + 6, startY + 12);
			g.setColor(light);
			g.drawLine(startX + 1, startY + 7, startX + 1, startY + 8);
			g.drawLine(startX + 2, startY + 5, startX + 2, startY + 6);
			g.drawLine(startX + 3, startY + 4, startX + 4, startY + 4);
			g.drawLine(startX + 5, startY + 3, startX + 6, startY + 3);
			g.setColor(dark);
			g.drawLine(startX + 5, startY + 4, startX + 5, startY + 11);
			g.setColor(light);
			g.drawLine(startX + 6, startY + 4, startX + 6, startY + 11);
			break;
		}
	}

	/**
	 * The wait box shows while waiting is set, or while timeoutMillis is non-zero and isTimeUp is
	 * false; otherwise any items take up and down input with wraparound, so up from 0 goes to the
	 * last item, and the list is drawn.
	 */
	public final void paint2(Graphics g) {
		if (waiting) {
			drawWaitBox(g);
		} else if (timeoutMillis == 0 || isTimeUp()) {

			if (items != null) {
				// --- Update input ---
				if (menuHost.upPressed()) {
					selected--;
					if (selected < 0)
						selected = items.length - 1;
					menuHost.resetKeys();
				} else if (menuHost.downPressed()) {
					selected++;
					if (selected >= items.length)
						selected = 0;
					menuHost.resetKeys();
				}
				drawMenu(g, menuHost.keyStates[menuHost.KEY_TAP]);
			}

		} else {
			drawWaitBox(g);
		}

		// Closing rules run after drawing: continue mode closes on the tap key, wait mode when
		// time is up, option and cancel modes on any key.
		if (mode == MODE_CONTINUE && menuHost.keyStates[menuHost.KEY_TAP]) {
			dismiss();
			menuHost.resetKeys();
		} else if ((mode == MODE_WAIT && isTimeUp())
				|| (mode == MODE_OPTION || mode == MODE_CANCEL) && menuHost.anyKeyPressed()) {
			dismiss();
			menuHost.resetKeys();
		}
	}

	/**
	 * With no timer, a positive timeoutMillis counts as already up and zero or less never does.
	 */
	public final boolean isTimeUp() {
		if (timer == null) {
			return timeoutMillis < 1 ? false : true;
		}
		return timer.hasElapsed();
	}

	private boolean waiting = false;

	private long timeoutMillis = 0;

	private String[] items = null;

	private int selected = 0;

	private Countdown timer = null;

	private Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);

	private String waitMessage = null;

	private BlockCanvas menuHost = null;

	private int mode = MODE_OPTION; // default

	private int frame = 0;

	private Countdown idleTimer = null;

	private Image buffer = null;

	private int backColor = 0x54A2C4, lightColor = 0xFFFFFF, darkColor = 0x000000, textColor = 0x000000;

	// {backColor,lightColor,darkColor,textColor};
	public static final int MODE_OPTION = 0, MODE_CANCEL = 1, MODE_CONTINUE = 2, MODE_WAIT = 3;

	/**
	 * Glyph cell size; the fixed pixel coordinates in the glyph drawing assume 12 by 16.
	 */
	private int cellW = 12, cellH = 16;

	/**
	 * Box width, -1 until the first drawMenu or drawWaitBox call sets it; both share it, so
	 * whichever draws first fixes the width.
	 */
	int cachedWidth = -1;

	/**
	 * colors may be null to keep the defaults, otherwise it needs at least four entries; mode ends
	 * as continue whatever the field default.
	 */
	public OptionMenu(String[] items, BlockCanvas host, int[] colors) {
		this.items = items;
		menuHost = host;
		if (colors != null) {
			setColors(colors);
		}
		mode = MODE_CONTINUE;
	}

	private final void setColors(int[] v) {
		backColor = v[0];
		lightColor = v[1];
		darkColor = v[2];
		textColor = v[3];
	}

	/**
	 * Insets the box 5 px at each side, with light top and left edges and dark bottom and right
	 * ones, the reverse of the glyph bevel; the glyph goes 9 px in and 4 px down.
	 */
	private final void drawFrame(int x, int y, int width, int height, Graphics gc) {
		gc.setColor(backColor);
		gc.fillRect(x + 5, y, width - 10, height);
		gc.setColor(lightColor);
		gc.drawLine(x + 5, y, x + width - 5, y);
		gc.drawLine(x + 5, y, x + 5, y + height);
		gc.setColor(darkColor);
		gc.drawLine(x + 5, y + height, x + width - 5, y + height);
		gc.drawLine(x + width - 5, y, x + width - 5, y + height);
		drawIndicator(x + 9, y + 4, gc);
	}

	private final void drawMenu(Graphics gc, boolean ok) {
		Font oldFont = gc.getFont();
		gc.setFont(font);
		int oldColor = gc.getColor();
		final int border = 6;
		// One font line per item plus 8, at least the glyph height plus 8: three items with a 12
		// px font give max(44, 24) = 44.
		int menuHeight = font.getHeight() * items.length + 8;
		int h = Math.max(menuHeight, cellH + 8);
		int y = (gc.getClipHeight() >> 1) - (h >> 1);
		// --- Determine text max text width ---

		if (cachedWidth < 0) {
			int max = -1, maxIndex = 0;
			for (int i = 0; i < items.length; i++) {
				// Only a strictly wider item replaces the current widest, so ties keep the first.
				if (max < font.stringWidth(items[i])) {
					max = font.stringWidth(items[i]);
					maxIndex = i;
				}
			}
			cachedWidth = (2 * cellW) + 22 + font.stringWidth(items[maxIndex]);
		}
		int x = (gc.getClipWidth() >> 1) - (cachedWidth >> 1);
		drawFrame(x, y, cachedWidth, h, gc);

		int textX = x + 5 + cellW + border + 2; // text x right after image
		// Centre of the text column, between textX and the right edge less one cell and 4 px. With
		// x 10 and width 100: textX 35, offset 35 + ((110 - 35 - 12 - 4) >> 1) = 64.
		int offset = (textX + (((x + cachedWidth - textX - cellW - 4) >> 1)));

		// draw text
		for (int i = 0; i < items.length; i++) {
			int drawPointY = y + 6 + (i * font.getHeight());
			// The selected item gets light and dark copies one pixel up-left and down-right under
			// the normal text, giving an embossed look.
			if (selected == i) {
				gc.setColor(lightColor);
				gc.drawString(items[i], offset - 1, drawPointY - 1, Graphics.HCENTER | Graphics.TOP);
				gc.setColor(darkColor);
				gc.drawString(items[i], offset + 1, drawPointY + 1, Graphics.HCENTER | Graphics.TOP);
			}
			gc.setColor(textColor);
			gc.drawString(items[i], offset, drawPointY, Graphics.HCENTER | Graphics.TOP);
		}

		gc.setFont(oldFont);
		gc.setColor(oldColor);
	}

	private final void drawWaitBox(Graphics gc) {
		Font oldFont = gc.getFont();
		gc.setFont(font);
		int oldColor = gc.getColor();
		if (waitMessage == null)
			waitMessage = "Please Wait";
		// Box top sits one font height above the clip's vertical centre.
		int y = (gc.getClipHeight() >> 1) - (gc.getFont().getHeight());
		if (cachedWidth < 0)
			cachedWidth = font.stringWidth(waitMessage) + (2 * cellW) + 22;
		int h = Math.max(cellH + 8, gc.getFont().getHeight() + 8);
		int x = (gc.getClipWidth() >> 1) - (cachedWidth >> 1);
		drawFrame(x, y, cachedWidth, h, gc);

		gc.setColor(textColor);
		gc.drawString(waitMessage, x + cellW + 10 + 3, y + 6, Graphics.LEFT | Graphics.TOP);
		gc.setFont(oldFont);
		gc.setColor(oldColor);
	}

	/**
	 * Clears the host's listener; paint2 calls this when a closing rule is met.
	 */
	public final void dismiss() {
		menuHost.clearListener();
	}

	public final void show() {
		menuHost.setListener(this);
	}
}
