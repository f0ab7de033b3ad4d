import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;

import org.microemu.app.Headless;

/** Starts the real Blox MIDlet in MicroEmulator's Headless host, once per test JVM, and drives its canvas. */
final class Host {
    static BlockCanvas start() throws InterruptedException {
        if (Blox.board == null) {
            Thread host = new Thread(() -> Headless.main(new String[] {"--usesystemclassloader", "Blox"}));
            host.setDaemon(true);
            host.start();
        }
        until(() -> Blox.board != null && Blox.board.isRunning());
        return Blox.board;
    }

    static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
        }
    }

    /** Presses a key as the player does, after the game's 100 ms key debounce. */
    static void press(int keyCode) throws InterruptedException {
        Thread.sleep(150);
        Blox.board.keyPressed(keyCode);
    }

    static Object get(Object target, String name) {
        try {
            Field f = target.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
