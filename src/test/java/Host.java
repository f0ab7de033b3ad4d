import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/** Starts the real Blox MIDlet in MicroEmulator's Headless host, once per test JVM, and drives its canvas. */
final class Host {
    static BlockCanvas start() throws InterruptedException {
        if (Blox.board == null) {
            Thread host = new Thread(() -> Headless.main(new String[] {"--usesystemclassloader", "Blox"}));
            host.setDaemon(true);
            host.start();
            host.join(20000); // the host returns once it has called startApp
        }
        until(() -> Blox.board != null && Blox.board.isRunning());
        return Blox.board;
    }

    /** Starts the game and skips the intro with a key, as a player may: the title menu shows. */
    static BlockCanvas title() throws InterruptedException {
        BlockCanvas board = start();
        press(Canvas.KEY_NUM5, () -> !board.titlePending);
        return board;
    }

    /** Picks Play on the title menu and waits for the first piece. */
    static BlockCanvas play() throws InterruptedException {
        BlockCanvas board = title();
        press(Canvas.KEY_POUND, is("onTitle", false));
        until(() -> get("current") != null);
        return board;
    }

    static void until(BooleanSupplier condition) throws InterruptedException {
        if (!until(condition, 10000)) {
            throw new AssertionError("timed out");
        }
    }

    private static boolean until(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(5);
        }
        return true;
    }

    /**
     * Presses a key as the player does, after the game's 100 ms key debounce, until it shows its effect:
     * the game reads keys once a frame or once a drop tick, and a press that falls between its read and
     * its reset is lost, as on a phone.
     */
    static void press(int keyCode, BooleanSupplier effect) throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(150);
            Blox.board.keyPressed(keyCode);
            if (until(effect, 1500)) {
                return;
            }
        }
        throw new AssertionError("key " + keyCode + " had no effect");
    }

    /** Stops the game loop, once its last frame is done. */
    static void freeze() throws InterruptedException {
        Blox.board.stopLoop();
        Thread.sleep(100);
    }

    static Piece piece(int type, int dir, int col, int row) {
        Piece p = new Piece(0);
        p.type = type;
        p.dir = dir;
        p.col = col;
        p.row = row;
        return p;
    }

    /** Fills rows 1 to 19 with one piece of a colour no new piece has: the next piece lands in row 0. */
    static void fillBoard() throws InterruptedException {
        freeze();
        Piece filler = piece(9, -1, 0, 0);
        for (Piece[] column : BlockCanvas.grid) {
            Arrays.fill(column, 1, 20, filler);
        }
        Blox.board.startLoop();
    }

    /** Stops the game loop and paints one frame, returning the text it draws. */
    static String painted() throws InterruptedException {
        freeze();
        Recorder recorder = new Recorder();
        Blox.board.paint2(recorder);
        return recorder.text.toString();
    }

    static Object get(String name) {
        try {
            return field(name).get(Blox.board);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    static void set(String name, Object value) {
        try {
            field(name).set(Blox.board, value);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    static BooleanSupplier is(String name, Object value) {
        return () -> value.equals(get(name));
    }

    private static Field field(String name) {
        try {
            Field f = BlockCanvas.class.getDeclaredField(name);
            f.setAccessible(true);
            return f;
        } catch (NoSuchFieldException e) {
            throw new AssertionError(e);
        }
    }

    /** A Graphics that keeps the text drawn on it and draws nothing else. */
    static final class Recorder extends Graphics {
        final StringBuilder text = new StringBuilder();
        private Font font = Font.getDefaultFont();

        public void drawString(String s, int x, int y, int anchor) {
            text.append(s).append('\n');
        }

        public Font getFont() {
            return font;
        }

        public void setFont(Font f) {
            font = f;
        }

        public int getClipWidth() {
            return Blox.board.getWidth();
        }

        public int getClipHeight() {
            return Blox.board.getHeight();
        }

        public int getColor() {
            return 0;
        }

        public void setColor(int rgb) {
        }

        public void setClip(int x, int y, int w, int h) {
        }

        public void fillRect(int x, int y, int w, int h) {
        }

        public void drawRect(int x, int y, int w, int h) {
        }

        public void drawLine(int x1, int y1, int x2, int y2) {
        }

        public void drawImage(Image image, int x, int y, int anchor) {
        }
    }
}
