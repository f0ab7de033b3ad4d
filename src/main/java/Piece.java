/*
 * A falling three-cell bar on the BlockCanvas grid, which is indexed [col][row]. It moves by
 * shift, fall, drop and rotate, each checking the grid cells the bar would occupy. joinGroup
 * collects touching bars of the same type into BlockCanvas.matched. Every move sets dirty so that
 * subclasses recompute their drawn shape.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class Piece {
    public static final int BLOCK_SIZE = 7;

    // Grid position: where on the grid to draw
    public int col = 0;
    public int row = 0;

    // Pixel position: where on the screen to draw
    int pixelX = 0;
    int pixelY = 0;

    // Type: determines the color
    public int type = 0;

    // Direction: horizontal or vertical
    public int dir = 1; //1: horizontal, -1: vertical

    // True once this Piece has been added to a matched group
    public boolean processed;

    // True if the drawn shape needs to be recalculated
    public boolean dirty = true;

    public boolean animate = true;

    public Piece() {
        type = Util.nextInt(BlockCanvas.COLORS.length - 5);
        dir = Util.nextRange(-1, 2);

        spawnAt(0);
    }

    /**
     * Builds a vertical piece with type -1 and does not place it on the grid.
     */
    public Piece(int identity) {
        dir = -1;
        type = -1;
    }

    private final void updatePixels() {
        pixelX = col * BLOCK_SIZE;
        pixelY = row * BLOCK_SIZE;
    }

    public final void spawnAt(int row) {
        this.row = row;
        int max = (dir > 0 ? 3 : 1);

        // The bound drops by the piece's width in columns: 3 when horizontal, 1 when vertical.
        col = Util.nextRange(0, BlockCanvas.grid.length - max);
        updatePixels();
        dirty = true;
    }

    /**
     * Recursive flood fill. Setting processed before recursing stops revisits, so a piece reached
     * twice is added only once; recursion depth grows with the group size. blockAt's result is
     * dereferenced, even for coordinates off the grid such as x - 1 = -1, so it must never return
     * null.
     */
    public final void joinGroup() {
        if (processed) {
            return;
        }

        int x = col;
        int y = row;
        Piece b;

        processed = true;
        BlockCanvas.matched.addElement(this);

        Vector neighbors = new Vector();

        // A horizontal bar checks the cell left of it, the cells above and below each of its three
        // cells, and the cell right of it; a vertical bar checks the same around its column.
        if (dir > 0) {
            if ((b = BlockCanvas.blockAt(x - 1, y)).type == type) {
                neighbors.addElement(b);
            }
            for (int i = 0; i < 3; i++) {
                for (int j = -1; j < 2; j += 2) {
                    if ((b = BlockCanvas.blockAt(x + i, y + j)).type == type) {
                        neighbors.addElement(b);
                    }
                }
            }
            if ((b = BlockCanvas.blockAt(x + 3, y)).type == type) {
                neighbors.addElement(b);
            }
        } else {
            if ((b = BlockCanvas.blockAt(x, y - 1)).type == type) {
                neighbors.addElement(b);
            }
            for (int i = 0; i < 3; i++) {
                for (int j = -1; j < 2; j += 2) {
                    if ((b = BlockCanvas.blockAt(x + j, y + i)).type == type) {
                        neighbors.addElement(b);
                    }
                }
            }
            if ((b = BlockCanvas.blockAt(x, y + 3)).type == type) {
                neighbors.addElement(b);
            }
        }
        for (int i = 0; i < neighbors.size(); i++) {
            ((Piece) neighbors.elementAt(i)).joinGroup();
        }
    }

    /**
     * Each block is 7 pixels, so a horizontal bar fills 21 by 7 pixels.
     */
    public void paint(Graphics g) {
        updatePixels();
        g.setColor(BlockCanvas.COLORS[type].getPacked());
        if (dir > 0) {
            g.fillRect(pixelX, pixelY, BLOCK_SIZE * 3, BLOCK_SIZE);
        } else {
            g.fillRect(pixelX, pixelY, BLOCK_SIZE, BLOCK_SIZE * 3);
        }
    }

    public final void drop() {
        if (dir > 0) {
            // A horizontal bar needs all three cells under it empty; a vertical bar needs only the
            // cell under its bottom, row + 3.
            while (col < 8 && row < 19 && BlockCanvas.grid[col][row + 1] == null
                    && BlockCanvas.grid[col + 1][row + 1] == null
                    && BlockCanvas.grid[col + 2][row + 1] == null) {
                row++;
            }
        } else {
            while (row < BlockCanvas.grid[0].length - 3 && BlockCanvas.grid[col][row + 3] == null) {
                row++;
            }
        }
        
        dirty = true;
    }

    public final void shift(boolean left) {
        if (left) {
            if (col > 0) {
                if (dir > 0) {
                    if (BlockCanvas.grid[col - 1][row] == null) {
                        col--;
                    }
                } else {
                    if (BlockCanvas.grid[col - 1][row] == null
                            && BlockCanvas.grid[col - 1][row + 1] == null
                            && BlockCanvas.grid[col - 1][row + 2] == null) {
                        col--;
                    }
                }
            }
        } else if (col < BlockCanvas.grid.length - 3
                || (col < BlockCanvas.grid.length - 1 && dir <= 0)) {
            if (dir > 0) {
                if (BlockCanvas.grid[col + 3][row] == null) {
                    col++;
                }
            } else {
                if (BlockCanvas.grid[col + 1][row] == null
                    && BlockCanvas.grid[col + 1][row + 1] == null
                    && BlockCanvas.grid[col + 1][row + 2] == null) {
                    col++;
                }
            }
        }
        dirty = true;
    }

    /**
     * Tests a one-step fall and then moves the piece back, leaving row unchanged; dirty is still
     * set.
     */
    public final boolean canFall() {
        if (fall()) {
            row--;

            return true;
        }

        return false;
    }

    public final boolean fall() {
        // Both limits keep the bottom cell at row 19 or above: a horizontal bar stops at row 19,
        // and a vertical bar at row 17, covering rows 17 to 19.
        if (dir > 0) {
            if (row < 19 && BlockCanvas.grid[col][row + 1] == null
                    && BlockCanvas.grid[col + 1][row + 1] == null
                    && BlockCanvas.grid[col + 2][row + 1] == null) {
                row++;
                dirty = true;

                return true;
            } else {
                return false;
            }
        } else {
            if (row < 17 && BlockCanvas.grid[col][row + 3] == null) {
                row++;
                dirty = true;

                return true;
            } else {
                return false;
            }
        }
    }

    public final void rotate() {
        if (dir > 0) {
            int x = col;
            int y = row;

            // Rotation keeps the top-left cell: turning vertical needs the two cells below it
            // free, and turning horizontal needs the two cells to its right free. dirty is set
            // even when rotation is refused.
            if (y < 18 && y >= 0) {
                if (BlockCanvas.grid[x][y + 1] == null && BlockCanvas.grid[x][y + 2] == null) {
                    dir = -1;
                }
            }
        } else {
            int x = col;
            int y = row;

            if (x < BlockCanvas.grid.length - 2 && x >= 0) {
                if (BlockCanvas.grid[x + 1][y] == null && BlockCanvas.grid[x + 2][y] == null) {
                    dir = 1;
                }
            }
        }
        dirty = true;
    }
}
