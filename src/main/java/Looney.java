/*
 * The MIDlet. The first startApp records itself in GameEngine and calls startThread, and later
 * startApp calls only resume. run reads the JAD properties, builds the canvas, loads the save,
 * enters the title state and shows the canvas. pauseApp pauses and destroyApp saves.
 */
import javax.microedition.midlet.MIDlet;

public class Looney extends MIDlet implements Runnable {
    public String getProperty(String key, String def) {
        String value = getAppProperty(key);
        // A JAD attribute that is absent yields def.
        return value != null ? value : def;
    }

    protected void startApp() {
        // startApp comes again after each pauseApp
        if (GameEngine._midlet == this) {
            GameEngine.resumeGame();
            return;
        }
        GameEngine._midlet = this;
        GameEngine.startThread();
    }

    public void run() {
        GameEngine.readAppProperties(true);
        GameEngine.createCanvas();
        GameEngine.loadState();
        Stage.setState(4);
        GameEngine.display.setCurrent(GameEngine._canvas);
        GameEngine.resumeGame();
    }

    protected void pauseApp() {
        GameEngine.pauseGame(true);
    }

    protected void destroyApp(boolean unconditional) {
        GameEngine.saveState();
    }
}
