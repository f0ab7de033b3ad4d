/*
 * Runs the game as a MIDlet: the constructor builds the shared BlockCanvas and the main menu, then
 * starts a game at once. Menu choices arrive through commandAction, which starts play, lists high
 * scores from board.score or shuts down. The inMenu flag records whether the menu or the game was
 * shown last, and startApp reads it together with board.demo when the application resumes.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

public class Blox extends MIDlet implements CommandListener {
    public static boolean fillObjects = true;
    public static boolean soundOn = true;
    private Display display = Display.getDisplay(this);
    public static Blox instance = null;
    public static BlockCanvas board = null;
    private static List menuList = null;
    private static List hiscoreList = null;
    public static boolean inMenu = true;

    public Blox() {
        super();
        instance = this;
        board = new BlockCanvas(30);
        // Util.openResource finds resources through this canvas's class, so the canvas must be set
        // before any resource is loaded.
        Util.setCanvas(board);
        menuList = new List("Blox", List.IMPLICIT);
        menuList.append("Play", null);
        menuList.append("Hiscore", null);
        menuList.append("Exit", null);
        menuList.setCommandListener(this);
        // Cleared before the game starts so that the following startApp sees a game, not the menu.
        inMenu = false;
        showGame();
    }

    public final void showGame() {
        display.setCurrent(board);
        board.newGame();
        board.startLoop();
    }

    public final void showMenu() {
        if (board.isRunning()) {
            board.stopLoop();
        }
        inMenu = true;
        display.setCurrent(menuList);
    }

    public final void startApp() {
        // On resume the menu comes back if it was showing outside demo mode; otherwise a game
        // starts only when the loop is not running, so a game in play is not reset.
        if (!board.demo && inMenu) {
            display.setCurrent(menuList);
        } else if (((board.demo) || (!inMenu)) && (!board.isRunning())) {
            showGame();
        }
    }

    public final void pauseApp() {
    }

    public final void destroyApp(boolean unconditional) {
        if (board.isRunning()) {
            board.stopLoop();
        }
        menuList = null;
        hiscoreList = null;
        notifyDestroyed();
    }

    public final void commandAction(Command c, Displayable s) {
        if ((s == menuList) && (c == List.SELECT_COMMAND)) {
            switch (((List) s).getSelectedIndex()) {
                case 0:
                    inMenu = false;
                    showGame();
                    break;
                case 1:
                    inMenu = true;
                    hiscoreList = new List("Hiscore", List.IMPLICIT);
                    hiscoreList.setCommandListener(this);
                    if (board.score.entries.size() > 0) {
                        ScoreEntry h;
                        // The vector is read from its end: with three entries, elements 2, 1 and 0
                        // get ranks 1, 2 and 3.
                        for (int i = 1; i <= board.score.entries.size(); i++) {
                            h = (ScoreEntry) board.score.entries.elementAt(board.score.entries.size() - i);
                            hiscoreList.append((Integer.toString(i) + " " + h.name + " : " + h.score), null);
                        }
                    } else {
                        hiscoreList.append("No entries", null);
                    }

                    display.setCurrent(hiscoreList);
                    break;
                case 2:
                    // After destroyApp the case falls through to the empty default.
                    destroyApp(true);
                default:
                    break;
            }
        } else if (s == hiscoreList) {
            showMenu();
        }
    }
}
