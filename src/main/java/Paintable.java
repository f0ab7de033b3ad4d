/*
 * Drawing callback; OptionMenu implements it and registers itself with its host through show.
 */
import javax.microedition.lcdui.Graphics;

public interface Paintable {
    public void paint2(Graphics g);
}
