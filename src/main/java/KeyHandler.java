/*
 * Turns raw key codes from the canvas into the game's key bits. keyPressed applies the translation
 * table, maps the code to one bit and ORs it, with ANY, into pressed. update then moves the
 * gathered bits into keys for the frame loop to read. The event thread and the loop share pressed,
 * so the methods that touch it are synchronized. paint draws the two soft key labels, swapped when
 * the soft keys are reversed.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class KeyHandler {
    // bits of keys; every press sets ANY
    public static final int UP = 1;
    public static final int DOWN = 2;
    public static final int SELECT = 4;
    public static final int BACK = 8;
    public static final int ANY = 16;
    public static int backKeyCode;
    // pairs: from-code, to-code
    public static int[] keyTranslation = new int[0];
    // this frame's presses
    public static int keys;
    private static int pressed;
    private static boolean softkeysReversed;

    public static void setSoftkeysReversed(boolean reversed) {
        softkeysReversed = reversed;
    }

    public static synchronized void keyPressed(int keyCode) {
        // Only the first matching pair applies, and an odd trailing entry is skipped by the i + 1
        // bound.
        for (int i = 0; i + 1 < keyTranslation.length; i += 2) {
            if (keyTranslation[i] == keyCode) {
                keyCode = keyTranslation[i + 1];
                break;
            }
        }
        int key = 0;
        // -6 and -7 are taken as the soft keys: -6 is SELECT and -7 is BACK, the other way round
        // when softkeysReversed is set.
        if (keyCode == -6 || keyCode == -7) {
            key = (keyCode == -6) != softkeysReversed ? SELECT : BACK;
        } else if (keyCode == backKeyCode) {
            key = BACK;
        } else {
            // getGameAction throws IllegalArgumentException for a code that is not a key; the
            // press then still sets ANY.
            try {
                int action = GameEngine._canvas.getGameAction(keyCode);
                if (action == Canvas.UP) {
                    key = UP;
                } else if (action == Canvas.DOWN) {
                    key = DOWN;
                } else if (action == Canvas.FIRE) {
                    key = SELECT;
                }
            } catch (IllegalArgumentException e) {
            }
        }
        pressed |= key | ANY;
    }

    // The presses since the last frame act once, in this frame.
    public static synchronized void update() {
        keys = pressed;
        pressed = 0;
    }

    public static synchronized void reset() {
        keys = 0;
        pressed = 0;
    }

    public static void paint(Graphics g) {
        int left = Graphics.LEFT | Graphics.BOTTOM;
        int right = Graphics.RIGHT | Graphics.BOTTOM;
        // Text 1 is drawn in the bottom-left corner and text 2 in the bottom-right, swapped when
        // reversed.
        Layout.font.drawString(g, TextResources.get(1), softkeysReversed ? GameEngine.bufferWidth : 0, GameEngine.bufferHeight, softkeysReversed ? right : left);
        Layout.font.drawString(g, TextResources.get(2), softkeysReversed ? 0 : GameEngine.bufferWidth, GameEngine.bufferHeight, softkeysReversed ? left : right);
    }
}
