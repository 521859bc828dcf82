/*
 * Shared layout state: the small plain system font that Stage and KeyHandler draw with, plus two
 * flags.
 */
import javax.microedition.lcdui.Font;

public final class Layout {
    public static boolean fullRedraw;
    public static boolean landscape;
    public static GameFont font = new GameFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
}
