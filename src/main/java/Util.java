/*
 * Holds the shared LcgRandom and loads images and resource streams from under "/res", so names
 * should begin with "/". setCanvas must run before openResource, which looks resources up through
 * the canvas's class.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public final class Util {
    private static LcgRandom random = new LcgRandom();
    private static Canvas canvas = null;

    public static final int nextInt(int max) {
        return random.nextInt(max);
    }

    public static final int nextRange(int min, int max) {
        return random.nextIntRange(min, max);
    }

    public static final Image loadImage(String imageName) {
        Image image = null;

        try {
            image = Image.createImage("/res" + imageName);
            } 
        catch (IOException e) {
            e.printStackTrace();
            System.out.println(e.getMessage());

            // A missing or unreadable image gives null after the error is printed.
            return null;
        }

        return image;
    }

    public static final Image createImage(int width, int height) {
        return Image.createImage(width, height);
    }

    public static final InputStream openResource(String path) {
        return canvas.getClass().getResourceAsStream("/res" + path);
    }

    public static final void setCanvas(Canvas presenter) {
        canvas = presenter;
    }
}
