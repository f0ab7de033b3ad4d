/*
 * Draws a one-pixel spark on a random empty grid cell, switching between grey and white whenever
 * its Countdown elapses. Once a piece fills its cell, it moves to a new empty cell and skips
 * drawing for that frame.
 */
import javax.microedition.lcdui.Graphics;

public final class Sparkle {
    public int pixelX;
    public int pixelY;
    public int cellX;
    public int cellY;

    Countdown timer = null;
    private boolean lit = false;

    public Sparkle() {
        place();
    }

    private final void place() {
        timer = new Countdown(Util.nextRange(12000, 24000), true);

        do {
            cellX = Util.nextRange(0, 8);
            cellY = Util.nextRange(0, 18);
        } while (BlockCanvas.grid[cellX][cellY] != null);

        // The grid is indexed [x][y], but level.cells is indexed [y][x].
        pixelX = BlockCanvas.level.cells[cellY][cellX].pixelX;
        pixelY = BlockCanvas.level.cells[cellY][cellX].pixelY;
    }

    public final void paint(Graphics g) {
        if (BlockCanvas.grid[cellX][cellY] != null) {
            lit = false;
            place();
            return;
        }

        if (!lit) {
            g.setColor(100, 100, 100);
            g.fillRect(pixelX, pixelY, 1, 1);
        } else {
            g.setColor(255, 255, 255);
            g.fillRect(pixelX, pixelY, 1, 1);
        }

        if (timer.hasElapsed()) {
            lit = !lit;
        }
    }
}
