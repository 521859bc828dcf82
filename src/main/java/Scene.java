import javax.microedition.lcdui.Graphics;

// The play field: a blank placeholder, with no art or game rules. It keeps the time played.
public final class Scene {
    // milliseconds played
    public static int time;

    public static void reset() {
        time = 0;
    }

    public static void update(int delta) {
        time += delta;
    }

    public static void paint(Graphics g) {
        g.setClip(0, 0, GameEngine.bufferWidth, GameEngine.bufferHeight);
        Background.fill(g, 0x206020);
    }
}
