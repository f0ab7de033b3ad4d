/*
 * Draws a piece as two quadrilaterals: a face in the piece's colour and a second face darkened by
 * 40 per channel. Corner positions come from BlockCanvas.level and are recomputed only while dirty
 * is set. When animate and Blox.fillObjects are both true, the faces are filled through the
 * Painter; otherwise their outlines are drawn with lines.
 */
import javax.microedition.lcdui.Graphics;

public final class Outline extends Piece {
    int[] topX = new int[4];
    int[] topY = new int[4];
    int[] lowX = new int[4];
    int[] lowY = new int[4];
    int[] scratchA = new int[4];
    int[] scratchB = new int[4];
    Painter renderer;
    
    public Outline(Painter renderer) {
        this.renderer = renderer;
        for (int i = 0; i < 4; i++) {
            scratchB[i] = (scratchA[i] = (lowY[i] = (lowX[i] = (topY[i] = (topX[i] = 0)))));
        }
    }

    public final void paint(Graphics g) {
        GlobalFlags.setVertical(dir <= 0);

        RgbColor color = BlockCanvas.COLORS[type];
        RgbColor dimmed = new RgbColor(color.red() - 40, color.green() - 40, color.blue() - 40);

        if (dirty) {
            computeEdges();
        }

        if (animate && Blox.fillObjects) {
            renderer.draw(topX, topY, color, BlockCanvas.blockCount, g);
        } else {
            g.setColor(color.getPacked());
            g.drawLine(topX[0], topY[0], topX[1], topY[1]);
            g.drawLine(topX[1], topY[1], topX[2], topY[2]);
            g.drawLine(topX[2], topY[2], topX[3], topY[3]);
            g.drawLine(topX[3], topY[3], topX[0], topY[0]);
        }

        if (animate && Blox.fillObjects) {
            renderer.draw(lowX, lowY, dimmed, BlockCanvas.blockCount, g);
        } else {
            // addClamped with zero offsets clamps each dimmed channel back into 0 to 255 before
            // packing.
            g.setColor(dimmed.addClamped(0, 0, 0));
            g.drawLine(lowX[0], lowY[0], lowX[1], lowY[1]);
            g.drawLine(lowX[1], lowY[1], lowX[2], lowY[2]);
            g.drawLine(lowX[2], lowY[2], lowX[3], lowY[3]);
            g.drawLine(lowX[3], lowY[3], lowX[0], lowY[0]);
        }
        dirty = false;
    }

    /**
     * level.cells is indexed [row][col] and read as corner points. A horizontal piece uses rows
     * row to row + 1 and columns col to col + 3; a vertical piece uses rows row to row + 3 and
     * columns col to col + 1. Both indexes must exist.
     */
    private final void computeEdges() {
        GridLoader level = BlockCanvas.level;

        if (dir > 0) {
            topX[0] = level.cells[row][col].pixelX;
            topY[0] = level.cells[row][col].pixelY;
            topX[1] = level.cells[row + 1][col].pixelX;
            topY[1] = level.cells[row + 1][col].pixelY;
            topX[2] = level.cells[row + 1][col + 3].pixelX;
            topY[2] = level.cells[row + 1][col + 3].pixelY;
            topX[3] = level.cells[row][col + 3].pixelX;
            topY[3] = level.cells[row][col + 3].pixelY;
        } else {
            topX[0] = level.cells[row][col].pixelX;
            topY[0] = level.cells[row][col].pixelY;
            topX[1] = level.cells[row + 3][col].pixelX;
            topY[1] = level.cells[row + 3][col].pixelY;
            topX[2] = level.cells[row + 3][col + 1].pixelX;
            topY[2] = level.cells[row + 3][col + 1].pixelY;
            topX[3] = level.cells[row][col + 1].pixelX;
            topY[3] = level.cells[row][col + 1].pixelY;
        }

        // The second face spans from x = level.rowValues[row] to the edge between top corners 0
        // and 3, at those corners' y values.
        lowX[0] = level.rowValues[row];
        lowY[0] = topY[0];
        lowX[1] = topX[0];
        lowY[1] = topY[0];
        lowX[2] = topX[3];
        lowY[2] = topY[3];
        lowX[3] = level.rowValues[row];
        lowY[3] = topY[3];
    }
}
