/*
 * Fills a shape from parallel x and y vertex arrays onto a Graphics.
 */
import javax.microedition.lcdui.Graphics;

public interface Painter {
    void draw(int[] verticesX, int[] verticesY, RgbColor color, int count, Graphics g);
}
