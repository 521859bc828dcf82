/*
 * Helpers for the clip: resetClip opens it to the whole canvas, and fill paints the current clip
 * in one colour.
 */
import javax.microedition.lcdui.Graphics;

public final class Background {
    public static void resetClip(Graphics g) {
        g.setClip(0, 0, GameEngine._canvas.getWidth(), GameEngine._canvas.getHeight());
    }

    public static void fill(Graphics g, int rgb) {
        g.setColor(rgb);
        g.fillRect(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight());
    }
}
