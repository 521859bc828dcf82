import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public class GameCanvas extends Canvas implements CommandListener, Runnable {
    public GameCanvas() {
        // full screen, so the soft keys arrive as key codes
        setFullScreenMode(true);
    }

    public void run() {
        GameEngine.runLoop();
    }

    protected void paint(Graphics g) {
        GameEngine.paintFrame(g);
    }

    protected void keyPressed(int keyCode) {
        KeyHandler.keyPressed(keyCode);
    }

    protected void showNotify() {
        if (!GameEngine.ignoreNotify) {
            GameEngine.resumeGame();
        }
    }

    protected void hideNotify() {
        if (!GameEngine.ignoreNotify) {
            GameEngine.pauseGame(true);
        }
    }

    public void commandAction(Command c, Displayable d) {
    }

    // Called once the loop has stopped: the host opens url, and the MIDlet ends.
    public static void launch(MIDlet m, String url) {
        try {
            m.platformRequest(url);
        } catch (Exception e) {
        }
        m.notifyDestroyed();
    }
}
