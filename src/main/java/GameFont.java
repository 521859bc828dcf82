/*
 * Wraps an LCDUI Font so that text is measured and drawn with the same font, and always drawn in
 * white.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class GameFont {
    private final Font font;

    public GameFont(Font font) {
        this.font = font;
    }

    public int stringWidth(String s) {
        return font.stringWidth(s);
    }

    public int height() {
        return font.getHeight();
    }

    public void drawString(Graphics g, String s, int x, int y, int anchor) {
        g.setFont(font);
        g.setColor(0xFFFFFF);
        // Graphics.drawString refuses VCENTER: it becomes TOP, half a line higher
        if ((anchor & Graphics.VCENTER) != 0) {
            // Example: with a 14-pixel font and y 100, a VCENTER string is drawn TOP at y 93, so
            // its middle stays near 100.
            anchor = (anchor & ~Graphics.VCENTER) | Graphics.TOP;
            y -= font.getHeight() / 2;
        }
        g.drawString(s, x, y, anchor);
    }
}
